/*
 * Flat gift record that GiftModel builds from one gift_list element. The constructor takes all
 * seven strings positionally, so callers must pass them in declared order, and the public fields
 * can still be changed afterwards.
 */
package com.bellevex.wywy.base.domain;

import java.io.Serializable;

/**
 * 礼品model实体类
 */
public class GiftBean implements Serializable {
    public String id;
    public String store_name;
    public String gift_name;
    public String gift_image;
    public String coins_count;
    public String change_count;
    public String gift_detail_url;

    public GiftBean(String id, String store_name, String gift_name, String gift_image, String coins_count, String change_count, String gift_detail_url) {
        this.id = id;
        this.store_name = store_name;
        this.gift_name = gift_name;
        this.gift_image = gift_image;
        this.coins_count = coins_count;
        this.change_count = change_count;
        this.gift_detail_url = gift_detail_url;
    }
}

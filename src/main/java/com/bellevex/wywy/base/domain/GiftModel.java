/*
 * Parses a gift list reply string by hand into GiftBean objects. It reads Response.gift_list and
 * turns each object element into a GiftBean through optString, skipping any element that is not an
 * object. Empty input, a missing Response or gift_list, or malformed JSON all leave the list null,
 * and a parse error is printed and swallowed.
 */
package com.bellevex.wywy.base.domain;

import com.bellevex.wywy.utils.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GiftModel implements Serializable {
    /**
     * Null rather than empty in every no-data case, so callers of getList must check for null.
     */
    private List<GiftBean> list;

    public GiftModel(String string) {
        if (!TextUtils.isEmpty(string)) {
            try {
                JSONObject jsonObject = new JSONObject(string);
                JSONObject jsonObject1 = jsonObject.optJSONObject("Response");
                if (jsonObject1 != null) {
                    JSONArray jsonArray = jsonObject1.optJSONArray("gift_list");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        list = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject2 = jsonArray.optJSONObject(i);
                            if (jsonObject2 != null) {
                                String id = jsonObject2.optString("id");
                                // These keys (gift_name, coins_count, gift_detail_url) differ from
                                // GiftInfo's fields (name, coin_count, gift_info_url), so this
                                // parser expects a different reply shape than GiftInfo does.
                                String store_name = jsonObject2.optString("store_name");
                                String gift_name = jsonObject2.optString("gift_name");
                                String gift_image = jsonObject2.optString("gift_image");
                                String coins_count = jsonObject2.optString("coins_count");
                                String change_count = jsonObject2.optString("change_count");
                                String gift_detail_url = jsonObject2.optString("gift_detail_url");
                                GiftBean giftBean = new GiftBean(id, store_name, gift_name, gift_image, coins_count, change_count, gift_detail_url);
                                list.add(giftBean);
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    public List<GiftBean> getList() {
        return list;
    }
}

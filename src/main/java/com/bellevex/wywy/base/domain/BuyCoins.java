/*
 * Data holder for a coin-purchase list reply: the Response envelope carries get_coins_list, and
 * each entry gives a coin number, product id, name, image url, price, money type and seller id,
 * all as strings.
 */
package com.bellevex.wywy.base.domain;

import java.io.Serializable;
import java.util.List;

public class BuyCoins implements Serializable {
    public Responses Response;

    public class Responses implements Serializable {
        public String result_code;
        public String message;
        public String TimeStamp;
        public String Rtime;
        public String APIVersion;
        public List<CoinInfo> get_coins_list;
    }

    public class CoinInfo implements Serializable {
        public String number;
        public String product_id;
        public String name;
        public String img_url;
        public String price;
        public String money_type;
        public String seller_id;
    }
}

/*
 * Data holder for a donate list reply: the Response envelope carries donate_list, and each Info1
 * entry holds id, name, username, coupon type, coin and exchange counts, status, donate image and
 * info url, plus gift_share_url and share title, content, url and image strings.
 */
package com.bellevex.wywy.base.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class GiftInfo1 implements Serializable{
    public Responses Response;

    public class Responses {
        public String result_code;
        public String message;
        public String TimeStamp;
        public String Rtime;
        public String APIVersion;
        public ArrayList<Info1> donate_list;
    }
    public class Info1 implements Serializable{
        public String username;
        public String coupon_type;
        public String gift_share_url;
        public String name;
        public String share_title;
        public String share_content;
        public String share_url;
        public String id;
        public String coin_count;
        public String donate_image;
        public String donate_info_url;
        public String share_img;
        public String exchange_count;
        public String status;

    }
}

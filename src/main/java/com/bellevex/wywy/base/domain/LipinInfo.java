/*
 * Typed holder for a reply whose Response carries status strings and a single gift_info object
 * rather than a list.
 */
package com.bellevex.wywy.base.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class LipinInfo implements Serializable {

    public Responses Response;

    public class Responses{
        public String APIVersion;
        public String Rtime;
        public String TimeStamp;
        public String message;
        public String result_code;
        public Info gift_info;
    }

    /**
     * Every field, counts and times included, is a String, so callers parse numbers themselves;
     * gift_image is the only list.
     */
    public class Info implements Serializable{
        public String id;
        public String end_time;
        public String store_name;
        public String status ;
        public String exchange_count;
        public String name ;
        public String start_time;
        public String description;
        public String password;
        public String gift_count;
        public String coin_count;
        public String coupon_type;
        public String business_type;
        public String gift_summary ;
        public ArrayList<String> gift_image;
    }

}

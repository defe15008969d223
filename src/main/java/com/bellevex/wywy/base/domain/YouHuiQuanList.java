/*
 * Wraps a response whose gift_list holds Info entries, each with a gift image, change URL, store
 * and gift names, remaining count, distance, and start and end times.
 */
package com.bellevex.wywy.base.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class YouHuiQuanList implements Serializable {
    public Responses Response;
    public class Responses{
        public Responses(){
        }
        public String result_code;
        public String APIVersion;
        public String TimeStamp;
        public String message;
        public ArrayList<Info> gift_list;
        public String Rtime;
    }
    public class Info implements Serializable{
        public String gift_change_url;
        public String gift_image;
        public String start_time;
        /**
         * distance and remainCount are Strings, so parse them before comparing them as numbers.
         */
        public String distance;
        public String storeName;
        public String remainCount;
        public String giftName;
        public String end_time;
    }

}

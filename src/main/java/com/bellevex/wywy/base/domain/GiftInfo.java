/*
 * Data holder for a gift list reply: the Response envelope carries gift_list, and each entry holds
 * id, name, image, info url, coin count and status strings, together with share title, content,
 * url and image.
 */
package com.bellevex.wywy.base.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class GiftInfo implements Serializable{
    public Responses Response;

    public class Responses {
        public String result_code;
        public String message;
        public String TimeStamp;
        public String Rtime;
        public String APIVersion;
        public ArrayList<Info> gift_list;
    }
    public class Info implements Serializable{
        public String share_url;
        public String name;
        public String gift_image;
        public String share_title;
        public String share_content;
        public String gift_info_url;
        public String share_img;
        public String id;
        public String coin_count;
        public String status;
    }
}

/*
 * Typed holder for a reply whose Response carries status strings and match_my_need, a list of
 * posts.
 */
package com.bellevex.wywy.base.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class MatchMyNeed implements Serializable {
    public Responses Response;

    public class Responses {
        public String APIVersion;
        public String Rtime;
        public String TimeStamp;
        public ArrayList<PostLists> match_my_need;
        public String message;
        public String result_code;
    }

    /**
     * Mirrors most fields of the top-level PostLists but keeps distance as a String and has no
     * store_info, phone or desc; it shadows the top-level type within this class.
     */
    public class PostLists implements Serializable {

        public String post_id;
        public String user_id;
        public String address;
        public String latitude;
        public String longitude;
        public String nick_name;
        public String user_name;
        public String distance;
        public String content;
        public String create_time;
        public String support_count;
        public String is_support;
        public String status;
        public String im_username;
        public String avatar;
        public String hit_count;
        public String forward_count;
        public ArrayList<String> img_url;
        public String tv_img;
        public String content_transmit;
        public String title_transmit;
        public String url_transmit;
        public String img_url_transmit;

    }

}

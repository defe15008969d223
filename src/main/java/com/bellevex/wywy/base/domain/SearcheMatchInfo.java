/*
 * Wraps a response that lists matched users in search_match_List; each PostLists entry holds
 * identity, avatar, location and the matched key word.
 */
package com.bellevex.wywy.base.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class SearcheMatchInfo implements Serializable{
    public class Responses{
        public Responses(){
        }
        public String result_code;
        public String APIVersion;
        public String TimeStamp;
        public String message;
        public String Rtime;
        public ArrayList<PostLists> search_match_List;
        /**
         * size is a String kept beside the list, and nothing here ties it to
         * search_match_List.size(), so parse and check it rather than assume the two agree.
         */
        public String size;
    }
    public Responses Response;
    public class PostLists implements Serializable {
        public String user_id;
        public String user_name;
        public String nick_name;
        public String avatar;
        public String longitude;
        public String latitude;
        public String key_word;
        public String create_time;
        public String im_username;
    }


}

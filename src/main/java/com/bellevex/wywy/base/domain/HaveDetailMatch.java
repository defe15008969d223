/*
 * Data holder for a search match reply: the Response envelope carries search_match_List, with a
 * capital L, and each entry holds the matched key word with a user id, user name, nick name,
 * avatar, im_username and create time.
 */
package com.bellevex.wywy.base.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class HaveDetailMatch implements Serializable{
    public Responses Response;

    public class Responses {
        public String result_code;
        public String message;
        public String TimeStamp;
        public String Rtime;
        public String APIVersion;
        public ArrayList<PostmatchLists> search_match_List;
    }
    public class PostmatchLists implements Serializable{
        public String key_word;
        public String user_name;
        public String avatar;
        public String nick_name;
        public String im_username;
        public String create_time;
        public String user_id;
    }
}

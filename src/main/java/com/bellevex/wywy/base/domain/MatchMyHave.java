/*
 * Typed holder for a reply whose Response carries status strings, a size and match_my_have, a list
 * of users with location, creation time and key_word.
 */
package com.bellevex.wywy.base.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class MatchMyHave implements Serializable {
    public Responses Response;

    public class Responses{
        public ArrayList<PostLists> match_my_have;
        public String APIVersion;
        public String Rtime;
        public String TimeStamp;
        public String message;
        public String size;
        public String result_code;
    }

    /**
     * This inner PostLists shadows the package's top-level PostLists within this class.
     */
    public class PostLists implements Serializable{

        public String im_username;
        public String user_id;
        public String nick_name;
        public String user_name;
        public String create_time;
        public String avatar;
        public String longitude;
        public String latitude;
        public String key_word;

    }

}

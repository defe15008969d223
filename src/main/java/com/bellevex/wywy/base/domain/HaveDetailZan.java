/*
 * Typed holder for a reply whose Response carries status strings and get_support_List, a list of
 * users with IM name, id, names and avatar.
 */
package com.bellevex.wywy.base.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class HaveDetailZan implements Serializable {

    public Responses Response;

    public class Responses{
        public String APIVersion;
        public String Rtime;
        public String TimeStamp;
        public String message;
        public String result_code;
        public ArrayList<PostLists> get_support_List;
    }

    /**
     * This inner PostLists shadows the package's top-level PostLists inside this class.
     */
    public class PostLists implements Serializable{

        public String im_username;
        public String user_id;
        public String nick_name;
        public String user_name;
        public String avatar ;

    }

}

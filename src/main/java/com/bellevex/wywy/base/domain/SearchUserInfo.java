/*
 * Wraps a response whose user_info holds one user's status, id, avatar and nick name.
 */
package com.bellevex.wywy.base.domain;

import java.io.Serializable;

public class SearchUserInfo implements Serializable {
    public class Responses{
        /**
         * Explicit empty constructor; because Responses is an inner class, creating one still
         * needs an enclosing SearchUserInfo.
         */
        public Responses(){
        }
        public String result_code;
        public String APIVersion;
        public String TimeStamp;
        public String message;
        public Info user_info;
        public String Rtime;
    }
    public Responses Response;
    public class Info implements Serializable {
        public String status;
        public String user_id;
        public String avatar;
        public String nick_name;
    }
}

/*
 * Data holder for a contacts reply: the Response envelope splits entries into user_list and
 * no_user_list, two lists of the same Info shape that hold age, sex, user id, mark name, nick
 * name, user type and avatar.
 */
package com.bellevex.wywy.base.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class ContactsList implements Serializable {
    public Responses Response;

    public class Responses implements Serializable{
        public String result_code;
        public String message;
        public String TimeStamp;
        public String Rtime;
        public String APIVersion;
        public ArrayList<Info> user_list;
        public ArrayList<Info> no_user_list;
    }
    public class Info implements Serializable{
        public String age;
        public String sex;
        public String user_id;
        public String mark_name;
        public String user_type;
        public String nick_name;
        public String avatar;
    }
}

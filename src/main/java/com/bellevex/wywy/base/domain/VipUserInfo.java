/*
 * Wraps a response whose get_member_list lists card members; each VUInfo gives the avatar, card
 * number, expiry, im_username, nick name, user id and user name.
 */
package com.bellevex.wywy.base.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class VipUserInfo implements Serializable {
    public Responses Response;
    public class Responses{
        public String result_code;
        public String APIVersion;
        public String TimeStamp;
        public ArrayList<VUInfo> get_member_list;
        public String message;
        public String Rtime;
    }
    public class VUInfo implements Serializable{
        public String avatar;
        public String card_no;
        public String expiration_date;
        public String im_username;
        public String nick_name;
        public String user_id;
        /**
         * Code that reads it must cope with null until it has been assigned.
         */
        public String isExpire;//内存动态生成，后台返回时无此字段
        public String user_name;
    }
}

/*
 * Typed holder for a login reply: session id, user profile, IM credentials, verification and
 * bank-card state, and counters, all kept as strings.
 */
package com.bellevex.wywy.base.domain;

import java.io.Serializable;

public class LoginInfo implements Serializable {

    public Responses Response;

    /**
     * Responses implements Serializable, so the whole LoginInfo, sessionId and im_password
     * included, can be serialized together.
     */
    public class Responses implements Serializable{
        public String APIVersion;
        public String Rtime;
        public String TimeStamp;
        public String sessionId;
        public String result_code;
        public String message;
        public String user_id;
        public String nick_name;
        public String avatar;
        public String autograph;
        public String im_username;
        public String im_password;
        public String user_type;

        public String match_want;// Y 愿意配对 N 不愿意配对
        public String is_mobile_check;
        //默认是0，1未实名认证，2是实名商户认证通过还未绑卡，3是实名商户认证通过已绑卡
        public String is_saved_info;
        public String bind_bank;//0:没绑卡,  1:绑卡了
        public String bankcard_id;//当 bind_bank = 1 时，会有值
        public String gold_count;
        public String new_added_fans_count;
        public String new_added_friend_count;
        public String wy_match_count;//wyMatch弹框的次数
    }

}

/*
 * Wraps a payment response whose pay_info holds the target user, money, comments, operation type
 * and the payee's names.
 */
package com.bellevex.wywy.base.domain;

import java.io.Serializable;

public class UrlPayInfo implements Serializable {
    public class Responses{
        /**
         * Info is nested inside Responses, which sits inside UrlPayInfo, so constructing an Info
         * takes both enclosing instances.
         */
        public class Info{
            public String target_user_id;
            public String money;
            public String comments;
            public String operate_type;
            public String nick_name;
            public String avatar;
            public String real_name;
            public String if_set_money;
        }
        public String result_code;
        public String APIVersion;
        public String TimeStamp;
        public Info pay_info;
        public String message;
        public String Rtime;
    }
    public Responses Response;
}

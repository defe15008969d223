/*
 * Wraps a response whose list holds Info1 records, each with a status, coins, gift name and image,
 * apply and exchange dates, a refusal reason, credential text and pictures, and an
 * apply_again_flag.
 */
package com.bellevex.wywy.base.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class ZPJLInfo1 implements Serializable {
    public Responses Response;
    /**
     * Has no message or Rtime field, so only result_code, APIVersion and TimeStamp accompany the
     * list.
     */
    public class Responses{
        public Responses(){
        }
        public String result_code;
        public String APIVersion;
        public String TimeStamp;
        public ArrayList<Info1> list;
    }
    public class Info1 implements Serializable{
        public String status;
        public String gift_info_url;
        public String coins;
        public String gift_name;
        public String apply_time;
        public String apply_again_flag;
        public String user_name;
        public String refuse_reason;
        public String gift_image;
        public ArrayList<String> credential_pic;
        public String end_time;
        public String exchange_date;
        public String credential_info;
        public String id;
    }
}

/*
 * Wraps a response whose get_cardModel_list lists card templates; each VipCardInfo holds a name,
 * status, logo, gold, telephone, expiration date, drawing_num and other String fields.
 */
package com.bellevex.wywy.base.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class VipCardManageInfo implements Serializable{
    public class Responses{
        public String result_code;
        public String APIVersion;
        public ArrayList<VipCardInfo> get_cardModel_list;
        public String message;
        public String TimeStamp;
        public String Rtime;
    }
    public Responses Response;
    public class VipCardInfo implements Serializable{
        public String status;
        /**
         * gold, number and drawing_num are Strings, so parse them before comparing or summing.
         */
        public String gold;
        public String card_name;
        public String create_time;
        public String model_id;
        public String instruction;
        public String telephone;
        public String number;
        public String logo;
        public String card_model;
        public String expiration_date;
        public String drawing_num;
    }
}

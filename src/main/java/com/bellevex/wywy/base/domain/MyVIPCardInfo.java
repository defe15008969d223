/*
 * Typed holder for a member-card reply; the same PostLists type serves both the items of
 * get_memberCard_list and the single get_cardEntity_info object.
 */
package com.bellevex.wywy.base.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class MyVIPCardInfo implements Serializable {


    /**
     * 1.会员卡列表    "get_memberCard_list":
     2.会员卡详情    "get_cardEntity_info"
     */

    public Responses Response;

    public class Responses implements Serializable {
        public ArrayList<PostLists> get_memberCard_list;
        public String TimeStamp;
        public PostLists get_cardEntity_info;


        public String APIVersion;
        public String Rtime;
        public String result_code;//": "10000"
        public String message;//": "请求成功",

    }

    /**
     * Card fields, expiration_date and isExpire included, are all strings, so any date or flag
     * check parses or compares text.
     */
    public class PostLists implements Serializable {
        public String card_model_back;
        public String realName;
        public String store_name;
        public String seller_id;
        public String create_time;
        public String card_no;
        public String instruction;
        public String card_name;
        public String logo;
        public String card_model;
        public String telephone;
        public String expiration_date;
        //1会员卡列表详情 0或者null代表正常 2会员卡列表详情 1代表过期
        public String isExpire;

    }

}

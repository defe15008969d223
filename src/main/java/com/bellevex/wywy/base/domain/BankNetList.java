/*
 * Data holder for a point list reply: the Response envelope carries point_list, and each Info
 * entry describes one point with identity, owner, contact, location, image and audit fields.
 */
package com.bellevex.wywy.base.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class BankNetList implements Serializable{

    public Responses Response;
    public class Responses implements Serializable{
        public String result_code;
        public String message;
        public String TimeStamp;
        public String Rtime;
        public String APIVersion;
        public ArrayList<Info> point_list;
    }

    public class Info implements Serializable{
        public String is_support;
        public String status;
        public String userid;
        public String avatar;//头像地址
        public String type;
        public String id;//网点ID
        public String updateBy;
        public String address;
        public String longitude;//经度
        public String phone;//电话
        public String parentNo;
        public String createBy;
        /**
         * Spelled with a capital D, which matches the "Distance" key that BankNetModel reads.
         */
        public String Distance;
        /**
         * The only int field here. BankNetModel reads the same key with optInt, which gives 0 when
         * the key is absent.
         */
        public int support_count;
        public String name;//网点名称
        public String city;
        public String latitude;//纬度
        public String createTime;
        /**
         * Holds image URLs as a list of strings, the same values BankNetModel collects from the
         * "img" array.
         */
        public ArrayList<String> img;
        public String updateTime;
        public String username;
        public String companyNo;
        public String province;
        public String post_id;
        public String area;
    }
}

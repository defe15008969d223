/*
 * Holds one store's full record flattened into the response envelope itself, so store fields sit
 * beside result_code and message instead of in a nested payload. It covers naming, location,
 * rates, contacts, account and identity document images, payment QR data and sharing text. Every
 * value is a String, including rates and coordinates.
 */
package com.bellevex.wywy.base.domain;

import java.io.Serializable;

public class StoreInfo implements Serializable {
    public Responses Response;
    public class Responses implements Serializable {
        public String result_code;
        public String APIVersion;
        public String TimeStamp;
        public String message;
        public String Rtime;
        public String store_id;
        public String create_time;
        public String create_user_id;
        public String store_name;
        public String store_short_name;
        /**
         * Rates are text, so parse them before arithmetic; a null or non-numeric value makes
         * Double.parseDouble throw.
         */
        public String use_coin_rate;
        public String discount_rate;
        public String commission_rate;
        public String city;
        public String area;
        public String address;
        public String province;
        public String store_url;
        public String status;
        public String create_user_name;
        public String user_id;
        /**
         * Longitude and latitude are Strings, so parse both before building a coordinate.
         */
        public String longitude;
        public String latitude;
        public String store_pic;
        public String logo;
        public String store_signs;//格式 分类，以;号隔开
        public String store_summary;
        public String contactPhone;
        public String contactPerson;
        public String contactAddress;
        public String accountName;
        public String accountNumber;
        public String accountCardImg;
        public String commerce_account;
        public String manage_range;
        public String representative;
        public String id_number;
        public String id_picture;
        public String id_pic_front;
        public String id_pic_reverse;
        public String license_picture;
        public String user_name;
        public String mobile;
        public String pay_qrcode_img;
        public String title_transmit;
        public String content_transmit;
        public String img_url_transmit;
        public String pay_qrcode_url;
        public String url_transmit;
    }
}

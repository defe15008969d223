/*
 * Serializable post record used by several replies in this package, with author, location, counts,
 * images, forwarding fields and an optional Store_Info for a linked store.
 */
package com.bellevex.wywy.base.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class PostLists implements Serializable {

    public String post_id;
    public String user_id;
    public String address;
    public String latitude;
    public String longitude;
    public String nick_name;
    public String user_name;
    /**
     * Unlike the count fields here, which are strings, distance is a double and stays 0 when no
     * value is set.
     */
    public double distance = 0;
    public String create_time;
    public String support_count;
    public String is_support;//Y 点过赞的 N，没点过赞
    public String status;//1 是创建 2 是不在附近
    public String content;
    public String im_username;//IM 的 ID
    public String avatar;//头像的地址
    public String hit_count;//点击的数量
    public String phone;
    public String desc;
    public String forward_count;//转发的数量
    public ArrayList<String> img_url;
    public String tv_img;
    /**
     * Null when nothing sets it; Store_Info is a non-static inner class, so each instance holds a
     * reference to its enclosing PostLists.
     */
    public Store_Info store_info;
    public String title_transmit;
    public String url_transmit;//h5url
    public String content_transmit;
    public String img_url_transmit;

    public class Store_Info implements Serializable {

        public String store_name;
        public String store_short_name;
        public String logo;
        public String address;
        public String latitude;
        public String longitude;
        public String store_status;
        public String discount_rate;
        public String all_return_coins;
        public String all_discountAmount;
        public String discount_summary;
        public String title_transmit;
        public String content_transmit;
        public String img_url_transmit;
        public String url_transmit;
        public String store_url;
    }
}

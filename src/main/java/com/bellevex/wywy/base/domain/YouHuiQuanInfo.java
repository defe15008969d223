/*
 * Wraps a coupon list response whose Responses.list holds PostLists entries, each describing one
 * coupon by ids, type, names, status, validity times, detail and store URLs, and dates. The
 * toString methods of the outer class, Responses and PostLists nest, so printing a YouHuiQuanInfo
 * puts the envelope and every coupon on one line. All fields are public Strings that stay null
 * until assigned.
 */
package com.bellevex.wywy.base.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class YouHuiQuanInfo implements Serializable{
    public Responses Response;
    public class Responses{
        public String result_code;
        public String APIVersion;
        public String TimeStamp;
        public ArrayList<PostLists> list;
        public String message;

        /**
         * list is rendered through ArrayList.toString, which calls PostLists.toString for each
         * entry; a null list prints as null.
         */
        @Override
        public String toString() {
            return "Responses{" +
                    "result_code='" + result_code + '\'' +
                    ", APIVersion='" + APIVersion + '\'' +
                    ", TimeStamp='" + TimeStamp + '\'' +
                    ", message='" + message + '\'' +
                    ", list=" + list +
                    ", Rtime='" + Rtime + '\'' +
                    '}';
        }

        /**
         * Declared after toString but still printed by it, since field access inside a class does
         * not depend on declaration order.
         */
        public String Rtime;
    }
    public class PostLists implements Serializable {
        public String coupon_id;//优惠券ID
        public String coupon_no;//优惠券号（唯一性）
        public String coupon_type    ;//优惠券类型 物品 现金
        public String gift_name;//物品名称 优惠券名称 （现金 显示 TE 现金券）
        public String store_name;//店铺名
        public String coupon_status ;//优惠券状态 红包领取
        public String begin_time;//开始时间
        public String end_time;//结束时间
        public String gift_info_url;//优惠券详情 H5 （使用须知）
        public String nick_name;    //赠送人（WYWY 赠送给我的优惠券）
        public String store_url;//店铺主页
        public String dispose_date;//处理日期
        public String coupon_info_url    ;//优惠券详情 H5  优惠券详情 红包领取
        public String updateTime    ;//更新时间
        public String scan_url;
        public String seller_name;
        public String condition;

        /**
         * Prints coupon_id through scan_url but leaves out seller_name and condition, so a field
         * only shows up in this output if a line for it is added here.
         */
        @Override
        public String toString() {
            return "PostLists{" +
                    "coupon_id='" + coupon_id + '\'' +
                    ", coupon_no='" + coupon_no + '\'' +
                    ", coupon_type='" + coupon_type + '\'' +
                    ", gift_name='" + gift_name + '\'' +
                    ", store_name='" + store_name + '\'' +
                    ", coupon_status='" + coupon_status + '\'' +
                    ", begin_time='" + begin_time + '\'' +
                    ", end_time='" + end_time + '\'' +
                    ", gift_info_url='" + gift_info_url + '\'' +
                    ", nick_name='" + nick_name + '\'' +
                    ", store_url='" + store_url + '\'' +
                    ", dispose_date='" + dispose_date + '\'' +
                    ", coupon_info_url='" + coupon_info_url + '\'' +
                    ", updateTime='" + updateTime + '\'' +
                    ", scan_url='" + scan_url + '\'' +
                    '}';
        }
    }
    @Override
    public String toString() {
        return "YouHuiQuanInfo{" +
                "Response=" + Response +
                '}';
    }
}

/*
 * Data holder for a discount store list reply: the Response envelope carries store_list, and each
 * Info entry describes one store with names, location, rates and links. It also holds a nested
 * Benefit with its own discount and coin-use rates and a giftList of HHH entries. All values,
 * rates and coordinates included, are strings, so callers must parse them before any arithmetic.
 * The inner classes are non-static, so each instance belongs to an enclosing outer instance.
 */
package com.bellevex.wywy.base.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class DiscountStoreList implements Serializable{
    public Responses Response;

    public class Responses {
        public String result_code;
        public String message;
        public String TimeStamp;
        public String Rtime;
        public String APIVersion;
        public ArrayList<Info> store_list;
    }

    /**
     * 商家信息
     */
    public class Info implements Serializable{
        public String store_id;//店铺ID
        public String distance;//距离
        public String seller_id;//商家用户ID
        public String post_info_summary;//消息缩略
        public String store_name;//店铺名称（用于显示）
        public String store_short_name;//商家（或商家分店）名称
        public ArrayList<String> post_info_imgs;//商家详细介绍里的图片缩略图，参考布局（几个图显示）,
        public String discount_rate;//商家手机打折率(手机打折数)
        public String coin_cash_rate;//金币抵现比例（金币可抵现百分比）
        public String address;//详细地址（有小区编号，门牌号）
        public String Latitude;//纬度
        public String Longitude;//经度
        public String province;//省
        public String city;//市
        public String country;//县
        public String first_gift_summary;//商家可兑换的某件商品名称
        public String store_logo;//店长头像（LOGO）
        public String store_url;//店铺网址（访问商家信息网页）
        public String store_summary;//店铺简介
        /**
         * Discount rates appear both on Info and inside Benefit as separate fields, and nothing
         * here keeps the two in step.
         */
        public Benefit benefit;

        public String logo;//品牌logo（图片URL）
        public String manage_range;//经营范围
        public String commission_rate;//平台抽成比例
        public String return_gold_rate;
    }

    public class Benefit implements Serializable{
        public String discount_rate;//折扣率
        public String use_coin_rate;//消费金币使用比例(抵现)
        public ArrayList<HHH> giftList;
    }

    /**
     * 礼品信息
     */
    public class HHH implements Serializable{
        public String gift_image;//礼品图片地址
        public String name;//领取条件名
        public String id;//礼品ID
        public String gift_info_url;//礼品详情地址
        public String coin_count;//金币数量，需要兑换的
        public String status;//1 可兑换，2 金币不足，3 超出每月兑换限制，
    }
}

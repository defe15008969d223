/*
 * Models a push-notice response: the outer Response carries the result envelope and a notice_list
 * of PushData entries, and each PushData may hold a Dialog with Buttons, an Option of extra
 * values, and image URLs. Responses, PushData and Option are static nested classes, so each can be
 * created on its own. Dialog and Buttons are inner classes, so each instance needs an enclosing
 * PushResponseInfo.
 */
package com.bellevex.wywy.base.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class PushResponseInfo implements Serializable{
    public Responses Response;

    /**
     * Each setter only assigns the matching public field, so calling it has the same effect as
     * assigning the field directly.
     */
    public static class Responses {
        public String result_code;
        public String APIVersion;
        public String TimeStamp;
        public String message;
        /**
         * Stays null until assigned, so check it before iterating.
         */
        public ArrayList<PushData> notice_list;
        public String Rtime;

        public void setResult_code(String result_code) {
            this.result_code = result_code;
        }

        public void setAPIVersion(String APIVersion) {
            this.APIVersion = APIVersion;
        }

        public void setTimeStamp(String timeStamp) {
            TimeStamp = timeStamp;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public void setNotice_list(ArrayList<PushData> notice_list) {
            this.notice_list = notice_list;
        }

        public void setRtime(String rtime) {
            Rtime = rtime;
        }
    }
    public static class PushData implements Serializable{
        public String id;
        public String content;
        public String pageCode;//详情界面不要用这个字段判断点击了红包
        /**
         * Held as a String code, so a caller branching on it compares text such as "3" rather than
         * the number 3.
         */
        public String type;//1.WEB页面；2.小程序；3.原生页面；4.APP更新....
        public String user_name;
        public String user_head_img;
        public String title;
        public String show_type;//1直接显示5弹框点击确认后执行、6打开网站或者版本更新
        public String from;
        public String count;
        public String create_time;
        public String show_before;
        public String amount;//红包流水号
        public Dialog dialog;
        public Option option;
        public ArrayList<String> img_url;
        public String url;
        public String barContent;
        public String voice_tip;
    }
    /**
     * Holds a title, content and an ordered list of Buttons.
     */
    public class Dialog implements Serializable{
        public String title;
        public String content;
        public ArrayList<Buttons> buttons;

    }
    public class Buttons implements Serializable{
        public String text;
        public String to;
        public String operCode;
        public String isurl;
    }
    /**
     * One flat type shared across notice kinds; callers should read only the fields that fit the
     * notice and expect the others to be null.
     */
    public static class Option implements Serializable {
        public String amount;//红包金额
        public String status;//优惠券状态 红包领取
        public String title;//页面标题 mba 精英招聘块信息展收藏直播中 webview 推送
        public String userId;//个人资料查看--用户 id 申请好友--用户 id
        /**
         * A list of ids, separate from the single pid String further down.
         */
        public ArrayList<String> pids;//点赞消息相关(用于选择淘宝信息展示)
        public String cover;//淘宝相关内容（mba 精英招聘块信息*）
        public String desc;//淘宝相关内容
        public String summary;//淘宝商品价格
        public String size;//淘宝相关内容
        public String count;//淘宝相关内容 推送直播间--人数
        public String publish_time;//mba 精英招聘块信 息*
        public String keyword;//mba 精英招聘块信导 航频道*
        public String giftId;//直播 直播间跳转需要
        public String isShowGetCoin;//直播 是否显示领取 发币
        public String type;//直播 0 直播 1 预告
        public String pid;//个人信息展示 发布信息 type 只有值是 9 的时候传  这个字段
        public String h5Url;//mba 精英招聘块文件展*
        public String url_transmit;
        public String img_url_transmit;
        public String title_transmit;
        public String content_transmit;
    }
}

/*
 * Serializable chat message used for push and storage. It carries the body, sender and receiver,
 * send direction and status, and the sender's display name and avatar, plus article and forwarding
 * fields. The TAB_COLUNM_NAME_* strings name the columns for ten of those fields.
 */
package com.bellevex.wywy.chat.bean;

import java.io.Serializable;

public class MessageForPush implements Serializable {
    public String messageBody;
    public String messageAttribute;
    public String sender;
    public String receiver;
    public String title;
    public String cover;
    public String summary;
    public String publish_time;
    public String type;
    public String h5Url;
    public String url_transmit;
    public String title_transmit;
    public String content_transmit;
    public String img_url_transmit;
    public String isShowGetCoin;
    public long time;
    public String id;
    public String direct;//发送还是接受
    public String statuMsg = "";//发送状态
    public String user_name;
    public String user_avator;

    //表字段
    public static String TAB_COLUNM_NAME_BODY = "messageBody";
    /**
     * Only the ten fields named here have column constants; title, cover, summary, publish_time,
     * type, h5Url, the *_transmit fields and isShowGetCoin have none.
     */
    public static String TAB_COLUNM_NAME_ATTRIBUTE = "messageAttribute";
    public static String TAB_COLUNM_NAME_SENDER = "sender";
    public static String TAB_COLUNM_NAME_RECEIVER = "receiver";
    public static String TAB_COLUNM_NAME_TIME = "time";
    public static String TAB_COLUNM_NAME_ID = "id";
    public static String TAB_COLUNM_NAME_DIRECT = "direct";
    public static String TAB_COLUNM_NAME_STATUMSG = "statuMsg";
    public static String TAB_COLUNM_NAME_USER_NAME = "user_name";
    /**
     * The column value keeps the field's spelling "user_avator", though the constant says AVATAR.
     */
    public static String TAB_COLUNM_NAME_USER_AVATAR = "user_avator";

    /**
     * Sets most string fields to "" so they can be compared or concatenated without null checks;
     * h5Url and url_transmit stay null and time stays 0.
     */
    public MessageForPush() {
        messageBody = "";
        messageAttribute = "";
        sender = "";
        receiver = "";
        id = "";
        direct = "";
        statuMsg = "";
        user_name = "";
        user_avator = "";
        title = "";
        cover = "";
        summary = "";
        publish_time = "";
        type = "";
        title_transmit = "";
        content_transmit = "";
        img_url_transmit = "";
        isShowGetCoin = "";
    }

    /**
     * Prints only the ten column-backed fields, leaving out the article and forwarding ones.
     */
    @Override
    public String toString() {
        return "MessageForPush{" +
                "messageBody='" + messageBody + '\'' +
                ", messageAttribute='" + messageAttribute + '\'' +
                ", sender='" + sender + '\'' +
                ", receiver='" + receiver + '\'' +
                ", time=" + time +
                ", id='" + id + '\'' +
                ", direct='" + direct + '\'' +
                ", statuMsg='" + statuMsg + '\'' +
                ", user_name='" + user_name + '\'' +
                ", user_avator='" + user_avator + '\'' +
                '}';
    }
}

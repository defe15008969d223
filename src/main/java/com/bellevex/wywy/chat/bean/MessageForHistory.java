/*
 * Serializable record of one chat-history row, holding the other party's name and avatar, a read
 * flag, a time, content and type, tagged with the current user's id. The TAB_COLUNM_NAME_* strings
 * give matching column names for seven of the eight fields; msg_type has none.
 */
package com.bellevex.wywy.chat.bean;

import java.io.Serializable;

public class MessageForHistory implements Serializable {
    public String id;
    public String user_name;
    public String user_avatar;
    public int msg_reading;//是否已读
    public long msg_time;
    public String msg_content;
    public String msg_type;
    public String current_uid;

    /**
     * These are non-final statics, so any code can reassign a column name at run time.
     */
    public static String TAB_COLUNM_NAME_ID = "id";
    public static String TAB_COLUNM_NAME_UNAME = "user_name";
    public static String TAB_COLUNM_NAME_UAVATAR = "user_avatar";
    public static String TAB_COLUNM_NAME_MSGREADING = "msg_reading";
    public static String TAB_COLUNM_NAME_TIME = "msg_time";
    public static String TAB_COLUNM_NAME_CONTENT = "msg_content";
    public static String TAB_COLUNM_NAME_CURRENT_ID = "current_uid";

    @Override
    public String toString() {
        return "MessageForHistory{" +
                "id='" + id + '\'' +
                ", user_name='" + user_name + '\'' +
                ", user_avatar='" + user_avatar + '\'' +
                ", msg_reading=" + msg_reading +
                ", msg_time=" + msg_time +
                ", msg_content='" + msg_content + '\'' +
                ", msg_type='" + msg_type + '\'' +
                ", current_uid='" + current_uid + '\'' +
                '}';
    }
}

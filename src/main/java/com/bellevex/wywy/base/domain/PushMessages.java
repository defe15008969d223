/*
 * Holds one pushed message in public fields that callers set directly after the empty constructor.
 * Nothing is validated, so any String may be null, and time stays 0 until it is assigned.
 */
package com.bellevex.wywy.base.domain;

import java.io.Serializable;

public class PushMessages implements Serializable{
    public String messageBody;
    public String messageAttribute;
    public String from;
    public String to;
    public long time;
    public String msgId;
    public String user_name;
    public String user_avatar;

    public PushMessages(){

    }

    @Override
    public String toString() {
        // Prints every field; a null String is shown as the text null.
        return "PushMessages{" +
                "messageBody='" + messageBody + '\'' +
                ", messageAttribute='" + messageAttribute + '\'' +
                ", from='" + from + '\'' +
                ", to='" + to + '\'' +
                ", time=" + time +
                ", msgId='" + msgId + '\'' +
                ", user_name='" + user_name + '\'' +
                ", user_avatar='" + user_avatar + '\'' +
                '}';
    }
}

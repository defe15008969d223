/*
 * Lists the five content kinds a chat message can carry.
 */
package com.bellevex.wywy.chat.bean;

/**
 * IM中消息类型
 *
 */

public enum MessageType {
    TXT, LOCATION, IMAGE, VOICE, VIDEO
}

/*
 * Wraps a response listing usage records. Each Info entry holds the store, payer, receiver,
 * channel, order id, callback time, and the discount, actual amount and returned coins as text.
 */
package com.bellevex.wywy.base.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class UseRecord implements Serializable {
    public Responses Response;

    public class Responses{
        public ArrayList<Info> record_list;
        public String message;
        public String Rtime;
        public String result_code;
        public String APIVersion;
        public String TimeStamp;
    }
    public class Info implements Serializable{
        public String logo;
        public String return_coins;
        /**
         * Amounts are Strings, so parse them before any arithmetic.
         */
        public String discountAmount;
        public String payUserid;
        public String receiveUserid;
        public String payChannelId;
        public String store_name;
        public String callbackTime;
        public String actualAmount;
        public String orderId;

    }
}

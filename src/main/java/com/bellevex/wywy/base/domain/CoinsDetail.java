/*
 * Data holder for a coin detail reply: the Response envelope carries coin_details_list, and each
 * entry holds an id, time, operate text and coin_num, all as strings.
 */
package com.bellevex.wywy.base.domain;

import java.io.Serializable;
import java.util.List;

public class CoinsDetail implements Serializable{
    public Responses Response;

    public class Responses implements Serializable{
        public String result_code;
        public String message;
        public String TimeStamp;
        public String Rtime;
        public String APIVersion;
        public List<CoinInfo> coin_details_list;
    }
    public class CoinInfo implements Serializable{
        public String id;
        public String time;
        public String operate;
        public String coin_num;
    }
}

/*
 * Data holder for a coin exchange reply: the Response envelope carries two lists of the same
 * CoinInfo shape, coin_change_list and spare_cash_change_list, with each entry holding operate
 * time, coin count, description, cash and rate strings.
 */
package com.bellevex.wywy.base.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class CoinExchange implements Serializable{
    public Responses Response;

    public class Responses {
        public String result_code;
        public String message;
        public String TimeStamp;
        public String Rtime;
        public String APIVersion;
        public ArrayList<CoinInfo> coin_change_list;
        public ArrayList<CoinInfo> spare_cash_change_list;
    }
    public class CoinInfo implements Serializable{
        public String operate_time;
        public String coin_count;
        public String description;
        public String cash;
        public String rate;
    }
}

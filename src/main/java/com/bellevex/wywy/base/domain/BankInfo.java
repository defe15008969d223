/*
 * Data holder for a user's bank-card reply: the Response envelope carries result code, message and
 * timing strings and one user_bank_info object with bank name, real name, bank id, card type and
 * card number.
 */
package com.bellevex.wywy.base.domain;

import java.io.Serializable;

public class BankInfo implements Serializable{
    public Responses Response;

    public class Responses implements Serializable{
    public String result_code;
    public String TimeStamp;

    public String Rtime;

    public String APIVersion;
       public Info user_bank_info;
    public String message;
}
    public class Info implements Serializable{
        public String bank_name;
        public String real_name;
        public String bank_id;
        public String card_type;
        public String card_number;
    }
}

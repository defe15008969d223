/*
 * Data holder for a bank list reply: the Response envelope carries status and timing strings plus
 * bank_list, in which each entry is a bank name and id pair.
 */
package com.bellevex.wywy.base.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class BankList  implements Serializable{
    public Responses Response;

    public class Responses {
        public String result_code;
        public String message;
        public String TimeStamp;
        public String Rtime;
        public String APIVersion;
        public ArrayList<PostLists> bank_list;
    }
    public class PostLists implements Serializable{
        public String name;
        public String id;
    }
}

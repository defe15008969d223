/*
 * Data holder for a store type list reply: the Response envelope carries store_type_list, in which
 * each entry is an order number, type name and image url, plus tab_index, the only numeric field
 * here.
 */
package com.bellevex.wywy.base.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class DiscountStoreTypeList implements Serializable{
    public Responses Response;
    public class Responses {
        public String result_code;
        public String message;
        public String TimeStamp;
        public String Rtime;
        public String APIVersion;
        public ArrayList<Info> store_type_list;
        public int tab_index;
    }
    public class Info implements Serializable{
        public String order_num;
        public String type_name;
        public String img_url;
    }
}

/*
 * Wraps a response listing store types. Each Info entry pairs a type_name with an order_num held
 * as text, so numeric ordering needs parsing, because as Strings "10" sorts before "9".
 */
package com.bellevex.wywy.base.domain;

import java.io.Serializable;
import java.util.List;

public class StoreType implements Serializable {
    public Responses Response;
    public class Responses {
        public String result_code;
        public String message;
        public String TimeStamp;
        public String APIVersion;
        public String Rtime;
        public List<Info> store_type_list;
    }
    public class Info implements Serializable {
        public String type_name;
        public String order_num;
    }
}

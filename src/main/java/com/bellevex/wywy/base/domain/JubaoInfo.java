/*
 * Typed holder for a reply whose Response carries status strings and report_type_list, whose items
 * each have an id, a type_name and an order_num, all kept as strings.
 */
package com.bellevex.wywy.base.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class JubaoInfo implements Serializable {

    public Responses Response;

    public class Responses{
        public String APIVersion;
        public String Rtime;
        public String TimeStamp;
        public String message;
        public String result_code;
        public ArrayList<PostLists> report_type_list;
    }

    public class PostLists implements Serializable{

        public String id;
        public String type_name;
        public String order_num;

    }

}

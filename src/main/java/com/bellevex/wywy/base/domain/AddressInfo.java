/*
 * Data holder for an address-list reply: Response carries result code, message, timing and version
 * strings plus address_list, whose entries hold id, phone, address, contact and an is_default
 * string.
 */
package com.bellevex.wywy.base.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class AddressInfo implements Serializable{
    public Responses Response;

    public class Responses {
        public String result_code;
        public String message;
        public String TimeStamp;
        public String Rtime;
        public String APIVersion;
        public ArrayList<PostLists> address_list;
    }
    public class PostLists implements Serializable{
        public String id;
        public String phone;
        public String address;
        public String contact;
        public String is_default;
    }
}

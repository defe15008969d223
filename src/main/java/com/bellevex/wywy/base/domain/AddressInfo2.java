/*
 * Data holder for a second address reply shape. Its list is named addressList, in camel case
 * unlike AddressInfo's address_list, and each entry holds an address with province, city, area,
 * longitude and latitude, all as strings.
 */
package com.bellevex.wywy.base.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class AddressInfo2 implements Serializable{
    public Responses Response;

    public class Responses {
        public String result_code;
        public String message;
        public String TimeStamp;
        public String Rtime;
        public String APIVersion;
        public ArrayList<PostLists> addressList;
    }
    public class PostLists implements Serializable{
        public String address;
        public String province;
        public String city;
        public String area;
        public String longitude;
        public String latitude;

    }
}

/*
 * Follows CityInfo's layout for counties: the Response envelope carries county_list, and each Info
 * entry holds id, name, territoryLevel, countyCode and parent_id strings.
 */
package com.bellevex.wywy.base.domain;

import java.io.Serializable;
import java.util.List;

public class CountyInfo implements Serializable{
    public Responses Response;

    public class Responses implements Serializable{
        public String result_code;
        public String message;
        public String TimeStamp;
        public String Rtime;
        public String APIVersion;
        public List<Info> county_list;
    }
    public class Info implements Serializable{
        public String id;
        public String name;
        public String territoryLevel;
        public String countyCode;
        public String parent_id;
    }
}

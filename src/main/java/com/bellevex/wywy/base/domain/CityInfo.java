/*
 * Data holder for a city list reply: the Response envelope carries city_list, and each Info entry
 * holds id, name, territoryLevel, cityCode and parent_id strings.
 */
package com.bellevex.wywy.base.domain;

import java.io.Serializable;
import java.util.List;

public class CityInfo implements Serializable{
    public Responses Response;

    public class Responses implements Serializable{
        public String result_code;
        public String message;
        public String TimeStamp;
        public String Rtime;
        public String APIVersion;
        public List<Info> city_list;
    }
    public class Info implements Serializable{
        public String id;
        public String name;
        public String territoryLevel;
        public String cityCode;
        public String parent_id;
    }
}

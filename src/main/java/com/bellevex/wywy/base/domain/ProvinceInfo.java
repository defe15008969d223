/*
 * Typed holder for a reply listing provinces, each Info with id, name, parent_id, province code
 * and territory level as strings.
 */
package com.bellevex.wywy.base.domain;

import java.io.Serializable;
import java.util.List;

public class ProvinceInfo implements Serializable{

    public Responses Response;

    /**
     * Both Responses and Info implement Serializable, so the whole reply can be serialized.
     */
    public class Responses implements Serializable {

        public List<Info> province_list;
        public String message;//请求成功
        public String result_code;//10000
        public String APIVersion;
        public String Rtime;
        public String TimeStamp;

    }

    public class Info implements Serializable {

        public String id;
        public String name;
        public String parent_id;
        public String provinceCode;
        public String territoryLevel;
    }
}

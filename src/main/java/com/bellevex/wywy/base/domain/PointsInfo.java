/*
 * Typed holder for a reply whose Response carries status strings and get_points_list, each item a
 * named point with an address and string coordinates.
 */
package com.bellevex.wywy.base.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class PointsInfo implements Serializable {

    public Responses Response;

    public class Responses{
        public String APIVersion;
        public String Rtime;
        public String TimeStamp;
        public String message;
        public String result_code;
       public ArrayList<PostLists> get_points_list;
    }
    public class PostLists implements Serializable{
        public String name ;
        public String longitude ;
        public String latitude ;
        public String address ;

    }

}

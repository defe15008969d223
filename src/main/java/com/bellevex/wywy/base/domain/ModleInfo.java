/*
 * Typed holder for a reply whose Response carries status strings and get_cardModel_img, a list of
 * image entries each with front_img, emplate_back and img_template strings.
 */
package com.bellevex.wywy.base.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class ModleInfo implements Serializable {

    public Responses Response;

    public class Responses implements Serializable{
        public String APIVersion;
        public String Rtime;
        public String TimeStamp;
        public String message;
        public String result_code;
         public ArrayList<PostLists> get_cardModel_img;
    }

    public class PostLists implements Serializable{
        public String front_img;
        public String emplate_back;
        public String img_template;

    }

}

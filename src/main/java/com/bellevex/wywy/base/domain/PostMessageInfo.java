/*
 * Typed holder for a reply whose Response may carry post_list, match_my_need and point_list, using
 * the top-level PostLists and PointLists, plus size, status and exists strings.
 */
package com.bellevex.wywy.base.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class PostMessageInfo implements Serializable {


    public Responses Response;

    public class Responses{
        public ArrayList<PostLists> post_list;
        public ArrayList<PostLists> match_my_need;
        public ArrayList<PointLists> point_list;

        public String APIVersion;
        public String Rtime;
        public String TimeStamp;
        public String size;
        public String message;
        public String result_code;
        public String exists;// 发配对前是否去提示用户
    }

}

/*
 * Data holder for an advert or activity reply: the Response envelope adds a show_time string and
 * activity_list, whose entries pair adver_pic and h5_url with title, content, url and image
 * "_transmit" strings and a show_model string.
 */
package com.bellevex.wywy.base.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class AdvertBean implements Serializable {
   public Responses Response;

   public class Responses {
       public String result_code;
       public String message;
       public String TimeStamp;
       public String Rtime;
       public String APIVersion;
       public String show_time;
       public ArrayList<PostLists> activity_list;
   }
   public class PostLists implements Serializable{
       public String adver_pic;
       public String title_transmit;
       public String content_transmit;
       public String url_transmit;
       public String img_url_transmit;
       public String show_model;
       public String h5_url;
   }
}

/*
 * Wraps a user profile response. Responses echoes cmd_name and action_name beside the usual
 * envelope, and Info holds the profile itself: contacts, region names and codes, identity card,
 * VIP data, posts, album images and linked store fields.
 */
package com.bellevex.wywy.base.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class UserInfo implements Serializable{
	public Responses Response;

	public class Responses implements Serializable{
		public String APIVersion;
		public String Rtime;
		public String TimeStamp;
		public String cmd_name;
		public String action_name;
		public String message;
		public String result_code;
		public Info info;
	}
	public class Info implements Serializable{
		public String address;
		public String city;
		public String have_type;
		public String mark_name;
		public String post_content;
		public String status;
		public String user_type;
		public String real_name;
		public String mobile_check;
		public String card_type;
		public String nick_name;
		public String mobile;
		public String county;
		public String autograph;
		public String avatar;
		public String target_user_id;
		public String email;
		public String vip_status;
		public String career;
		public String birthday;
		/**
		 * Region codes are kept beside the region names, and changing one does not update the
		 * other.
		 */
		public String cityCode;
		public String card_number;
		/**
		 * post_count is text and is kept separate from post_img_list, so the two need not agree.
		 */
		public String post_count;
		public String postalcode;
		public String province;
		public String countyCode;
		public String provinceCode;
		public String vip_level;
		public String telephone_privacy;
		public String create_time;
		public String sex;
		public String comments;
		public ArrayList<String> post_img_list;
		public ArrayList<String> personal_album_url;
		public String store_logo;//店铺logo
		public String store_url;
		public String store_name;
		public String store_signs;
		public String invite_code;
	}
}

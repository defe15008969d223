/*
 * Serializable post or place record built in one step by a 25-argument constructor; its fields are
 * public and can be changed afterwards.
 */
package com.bellevex.wywy.base.domain;

import java.io.Serializable;
import java.util.List;

public class PostListBean  implements Serializable {

    public String address;
    public String area;
    public String city;
    public String companyNo;
    public String createBy;
    public String createTime;
    public String id;
    public String latitude;
    public String longitude;
    public String name;
    public String parentNo;
    public String phone;
    public String province;
    public String status;
    public String type;
    public String updateBy;
    public String updateTime;
    public List<String> img;
    public String avatar;
    public String userid;
    public String username;
    public String post_id;
    public String is_support;
    /**
     * Distance begins with a capital letter, unlike the other fields, and is a String.
     */
    public String Distance;
    /**
     * The only numeric field; the same count is a String in PostLists.
     */
    public int support_count;


    /**
     * Parameters do not follow field order: img comes right after id, and Distance, userid,
     * username, avatar, is_support, post_id and support_count come last. All but img and
     * support_count are Strings, so a swapped pair compiles silently. Each value is stored as
     * given, with no null check.
     */
    public PostListBean(String address, String area, String city, String companyNo, String createBy, String createTime, String id, List<String> img, String latitude, String longitude, String name, String parentNo, String phone, String province, String status, String type, String updateBy, String updateTime ,String Distance,String userid,String username,String avatar,String is_support,String post_id,int support_count) {
        this.address = address;
        this.area = area;
        this.city = city;
        this.companyNo = companyNo;
        this.createBy = createBy;
        this.createTime = createTime;
        this.id = id;
        this.img = img;
        this.latitude = latitude;
        this.longitude = longitude;
        this.name = name;
        this.parentNo = parentNo;
        this.phone = phone;
        this.province = province;
        this.status = status;
        this.type = type;
        this.updateBy = updateBy;
        this.updateTime = updateTime;
        this.Distance = Distance;
        this.userid = userid;
        this.username = username;
        this.avatar = avatar;
        this.is_support = is_support;
        this.post_id = post_id;
        this.support_count = support_count;
    }
}

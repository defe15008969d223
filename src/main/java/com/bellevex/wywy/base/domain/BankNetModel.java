/*
 * Builds a list of PostListBean objects by hand from a JSONObject's point_list array. It reads
 * each field of every element with optString, so a missing key becomes an empty string rather than
 * an error. Image URLs come from the nested img array, and support_count is read as an int. The
 * finished list is returned by getBeanList.
 */
package com.bellevex.wywy.base.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BankNetModel implements Serializable {

    /**
     * Stays null unless point_list exists and has at least one element, so callers must handle
     * null rather than an empty list.
     */
    private List<PostListBean> beanList;


    public BankNetModel(JSONObject json) {
        if (json != null) {
            JSONArray array = json.optJSONArray("point_list");
            if (array != null && array.length() > 0) {
                beanList = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    // Each element must be a JSON object: optJSONObject gives null otherwise, and
                    // the optString call on the next line would then throw NullPointerException.
                    JSONObject object = array.optJSONObject(i);
                    String id = object.optString("id");
                    String address = object.optString("address");
                    String area = object.optString("area");
                    String city = object.optString("city");
                    String companyNo = object.optString("companyNo");
                    String createBy = object.optString("createBy");
                    String createTime = object.optString("createTime");
                    String latitude = object.optString("latitude");
                    String longitude = object.optString("longitude");
                    String name = object.optString("name");
                    String parentNo = object.optString("parentNo");
                    String phone = object.optString("phone");
                    // Always a new list, which is empty when img is absent or empty, so the bean
                    // never receives null for images.
                    List<String> imags = new ArrayList<>();
                    JSONArray imagArray = object.optJSONArray("img");

                    if (imagArray != null && imagArray.length() > 0) {
                        for (int j = 0; j < imagArray.length(); j++) {
                            imags.add(imagArray.optString(j));
                        }
                    }
                    String province = object.optString("province");
                    String status = object.optString("status");
                    String type = object.optString("type");
                    String updateBy = object.optString("updateBy");
                    String updateTime = object.optString("updateTime");
                    String distance = object.optString("Distance");
                    String userid = object.optString("userid");
                    String username = object.optString("username");
                    String avatar = object.optString("avatar");
                    String is_support = object.optString("is_support");
                    String post_id = object.optString("post_id");
                    // optInt gives 0 when support_count is missing or cannot be converted to a
                    // number; for example, "5" becomes 5.
                    int support_count = object.optInt("support_count");
                    // Arguments are positional, so their order must match the constructor's
                    // parameter order exactly; a swap between two String values would compile
                    // without error.
                    PostListBean listBean = new PostListBean(address, area, city,
                            companyNo, createBy, createTime, id, imags,
                            latitude, longitude, name, parentNo,
                            phone, province, status, type,
                            updateBy, updateTime, distance, userid,
                            username, avatar, is_support, post_id,
                            support_count);

                    beanList.add(listBean);
                }
            }
        }
    }

    public List<PostListBean> getBeanList() {
        return beanList;
    }
}

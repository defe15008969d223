/*
 * Holds one store branch record. It is filled from a full response string through
 * Utils.getResponse or from an extracted object through setBean, in the same way as the cashier
 * record.
 */
package com.bellevex.wywy.storemanager.bean;

import com.bellevex.wywy.ui.video.util.Utils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class StoreBranchBean implements Serializable{
    public String createTime;

    /**
     * Stays -1 only when setBean never gets a non-null object. A parsed object without "id" gives
     * 0.
     */
    public int id = -1;
    public String contactPhone;
    public String area;
    public String updateTime;
    public String status;
    public String address;
    public String name;
    public String province;
    /**
     * These are boxed, but optDouble yields NaN rather than null for a missing or non-numeric
     * value. A null check therefore does not detect an absent coordinate.
     */
    public Double longitude;
    public Double latitude;
    public String city;
    public String payQrCodeUrl;
    public String logo;

    public StoreBranchBean() {
    }

    public StoreBranchBean(String json){
        try {
            JSONObject object=new JSONObject(json);
            JSONObject data= Utils.getResponse(object);
            setBean(data);
        } catch (JSONException e) {
            // Parse failures are printed and leave every field at its default.
            e.printStackTrace();
        }
    }

    public void setBean(JSONObject data) {
        if (data != null) {
            id = data.optInt("id");
            createTime = data.optString("createTime");
            contactPhone = data.optString("contactPhone");
            area = data.optString("area");
            updateTime = data.optString("updateTime");
            status = data.optString("status");
            address = data.optString("address");
            name = data.optString("name");
            province = data.optString("province");
            longitude = data.optDouble("longitude");
            latitude = data.optDouble("latitude");
            city = data.optString("city");
            // Unlike the other keys, the QR code URL is read from the snake_case key
            // "pay_qrcode_url".
            payQrCodeUrl =data.optString("pay_qrcode_url");
            logo = data.optString("logo");
        }
    }
}

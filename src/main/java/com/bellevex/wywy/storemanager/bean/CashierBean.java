/*
 * Holds one store cashier record. It is filled either from a full response string, whose payload
 * object comes from Utils.getResponse, or from an object that has already been extracted, through
 * setBean.
 */
package com.bellevex.wywy.storemanager.bean;

import com.bellevex.wywy.ui.video.util.Utils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class CashierBean implements Serializable {
    public String createTime;

    /**
     * Stays -1 only when setBean never gets a non-null object. After setBean runs, a missing "id"
     * gives 0.
     */
    public int id = -1;
    public String updateTime;
    public String status;
    public String realname;
    public String onlineStatus;
    public String roleId;
    public String storeBranchId;
    public String userId;
    public String mobile;

    public CashierBean() {
    }

    public CashierBean(String json) {
        try {
            JSONObject object = new JSONObject(json);
            JSONObject data = Utils.getResponse(object);
            setBean(data);
        } catch (JSONException e) {
            // A malformed string is only printed, and every field keeps its default.
            e.printStackTrace();
        }
    }

    public void setBean(JSONObject data) {
        if (data != null) {
            // With a null object nothing changes. Otherwise optString turns each missing key into
            // an empty string, not null.
            id = data.optInt("id");
            createTime = data.optString("createTime");
            updateTime = data.optString("updateTime");
            status = data.optString("status");
            realname = data.optString("realname");
            onlineStatus = data.optString("onlineStatus");
            roleId = data.optString("roleId");
            storeBranchId = data.optString("storeBranchId");
            userId = data.optString("userId");
            mobile = data.optString("mobile");
        }
    }
}

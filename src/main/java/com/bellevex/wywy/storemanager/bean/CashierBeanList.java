/*
 * Parses a response string into a list of CashierBean, one bean for each entry of the payload's
 * "storeCashierList" array. The payload is taken from Utils.getResponse.
 */
package com.bellevex.wywy.storemanager.bean;

import com.bellevex.wywy.ui.video.util.Utils;
import com.bellevex.wywy.utils.LogUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CashierBeanList implements Serializable{

    /**
     * Null when parsing fails, when the payload is null or when the array is absent. An empty
     * array gives an empty list.
     */
    private List<CashierBean> datas;

    public List<CashierBean> getDatas() {
        return datas;
    }

    public CashierBeanList(String json) {
        try {
            JSONObject object = new JSONObject(json);
            JSONObject data = Utils.getResponse(object);
            if (data != null) {
                JSONArray array = data.optJSONArray("storeCashierList");
                if (array != null) {
                    datas = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        // An entry that is not an object comes back null. setBean ignores it, so a
                        // default bean with id -1 is still added and positions stay aligned with
                        // the array.
                        JSONObject cashierBean = array.optJSONObject(i);
                        CashierBean cashier = new CashierBean();
                        cashier.setBean(cashierBean);
                        datas.add(cashier);
                    }
                }
            }
        } catch (JSONException e) {
            // Failures are only logged.
            LogUtils.e(e.getMessage());
        }
    }

}

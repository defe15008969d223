/*
 * Parses a response string into a list of StoreBranchBean, one bean for each entry of the
 * payload's "storeBranchList" array. The payload is taken from Utils.getResponse.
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

public class StoreBranchList implements Serializable{

    /**
     * Null when the string fails to parse, when the payload is null or when the array is absent.
     * An empty array yields an empty list.
     */
    private List<StoreBranchBean> datas;

    public List<StoreBranchBean> getDatas() {
        return datas;
    }

    public StoreBranchList(String json) {
        try {
            JSONObject jsonobject = new JSONObject(json);
            JSONObject data = Utils.getResponse(jsonobject);
            if (data != null) {
                JSONArray array = data.optJSONArray("storeBranchList");
                if (array != null) {
                    datas = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        // A non-object entry becomes null and still adds a default bean with id
                        // -1, which keeps positions aligned with the array.
                        JSONObject object = array.optJSONObject(i);
                        StoreBranchBean store = new StoreBranchBean();
                        store.setBean(object);
                        datas.add(store);
                    }
                }
            }
        } catch (JSONException e) {
            // Failures are only logged.
            LogUtils.e(e.getMessage());
        }
    }
}

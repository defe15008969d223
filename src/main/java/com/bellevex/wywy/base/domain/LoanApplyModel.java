/*
 * Parses the dictionary reply text itself, in the constructor, into a list of id and name pairs.
 */
package com.bellevex.wywy.base.domain;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * getDicList 的返回：Response.list 中每项的 id 和 name。没有列表时 getList() 为 null。
 */
public class LoanApplyModel {

    private List<LoanApplyBean> mList;

    public LoanApplyModel(String jsonStr) {
        try {
            // Bad JSON text throws and leaves the list null; an empty list array gives an empty
            // list, not null.
            JSONObject response = new JSONObject(jsonStr).optJSONObject("Response");
            JSONArray list = response == null ? null : response.optJSONArray("list");
            if (list != null) {
                mList = new ArrayList<>();
                for (int i = 0; i < list.length(); i++) {
                    JSONObject item = list.optJSONObject(i);
                    // Entries that are not objects are skipped; a missing id or name becomes an
                    // empty string.
                    if (item != null) {
                        mList.add(new LoanApplyBean(item.optString("id"), item.optString("name")));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public List<LoanApplyBean> getList() {
        return mList;
    }
}

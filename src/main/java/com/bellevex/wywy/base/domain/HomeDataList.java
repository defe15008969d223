/*
 * Builds a list of Info entries from a JSON object's data_list array, each pairing a request_flag
 * with an optional h5 URL taken from its result object.
 */
package com.bellevex.wywy.base.domain;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeDataList implements Serializable {

    public ArrayList<Info> data_list;

    /**
     * A null argument or a missing or empty data_list leaves data_list null, so callers must check
     * it before iterating.
     */
    public HomeDataList(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }

        JSONArray date_listj = jsonObject.optJSONArray("data_list");
        if (date_listj != null && date_listj.length() > 0) {
            data_list = new ArrayList<>();
            for (int i = 0; i < date_listj.length(); i++) {
                JSONObject json = date_listj.optJSONObject(i);
                // Array elements that are not JSON objects are skipped, so data_list can be
                // shorter than the array.
                if (json != null) {
                    String request_flag = json.optString("request_flag");
                    JSONObject resultJb = json.optJSONObject("result");
                    String h5Url = null;
                    if (resultJb != null) {
                        // Only the flags applyLoan and creditAuth read result.url; for any other
                        // flag, or when result is absent, h5Url stays null. Example: request_flag
                        // creditAuth with result {url: u} gives Info(creditAuth, u).
                        if(TextUtils.equals(request_flag,"applyLoan")){
                            h5Url = resultJb.optString("url");
                        }

                        if (TextUtils.equals(request_flag,"creditAuth")){
                            h5Url = resultJb.optString("url");
                        }
                    }
                    Info info = new Info(request_flag,h5Url);
                    data_list.add(info);
                }
            }
        }
    }

    @Override
    public String toString() {
        return "HomeDataList{" +
                "data_list=" + data_list +
                '}';
    }


    public class Info implements Serializable {

        public String request_flag;
        public String h5Url;

        public Info(String request_flag, String h5Url) {
            this.request_flag = request_flag;
            this.h5Url = h5Url;
        }

    }

}

/*
 * Parses a JSON reply string into a list of InstitutionBean, reading the id and institutionName of
 * each entry in institutionList from the object Utils.getResponse returns, and carries that list
 * across a Parcel.
 */
package com.bellevex.wywy.base.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.bellevex.wywy.ui.video.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InstitutionModel implements Parcelable {

    private List<InstitutionBean> mLists;

    /**
     * mLists stays null when the response object is null, when institutionList is missing or
     * empty, or when the string is not valid JSON, whose JSONException is only printed. A missing
     * id or institutionName becomes an empty string through optString.
     */
    public InstitutionModel(String jsonStr) {
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            JSONObject response = Utils.getResponse(jsonObject);
            if (response != null) {
                JSONArray institutionList = response.optJSONArray("institutionList");
                if (institutionList != null && institutionList.length() > 0) {
                    mLists = new ArrayList<>();

                    for (int i = 0; i < institutionList.length(); i++) {
                        JSONObject json = institutionList.optJSONObject(i);
                        // Entries that are not JSON objects are skipped.
                        if (json != null) {
                            String id = json.optString("id");
                            String instituName = json.optString("institutionName");
                            InstitutionBean institutionBean = new InstitutionBean(id, instituName);
                            mLists.add(institutionBean);
                        }
                    }

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static final Creator<InstitutionModel> CREATOR = new Creator<InstitutionModel>() {
        @Override
        public InstitutionModel createFromParcel(Parcel source) {
            return new InstitutionModel(source);
        }

        @Override
        public InstitutionModel[] newArray(int size) {
            return new InstitutionModel[size];
        }
    };

    /**
     * Reads the typed list of InstitutionBean written by writeToParcel; a null list written there
     * comes back as null.
     */
    protected InstitutionModel(Parcel in) {
        this.mLists = in.createTypedArrayList(InstitutionBean.CREATOR);
    }

    public List<InstitutionBean> getmLists() {
        return mLists;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.mLists);
    }
}

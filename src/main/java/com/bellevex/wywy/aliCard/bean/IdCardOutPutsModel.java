/*
 * Pulls the first element of the "outputs" array, reads its outputValue.dataValue string, parses
 * that string as a second JSON document and wraps the result in an IdCardValueBean. The model is
 * Parcelable so it can be passed between Android components, and it writes and reads only that one
 * bean.
 */
package com.bellevex.wywy.aliCard.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 身份证识别结果，解析 outputs[0].outputValue.dataValue 中的 JSON.
 */
public class IdCardOutPutsModel implements Parcelable {

    /**
     * Stays null when the input is empty, "outputs" is missing or empty, the first element is not
     * an object, or any parse step fails, so callers must check getIdCardBean for null.
     */
    private IdCardValueBean idCardBean;


    public IdCardOutPutsModel(String json) {
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                JSONArray array = jsonObject.optJSONArray("outputs");
                if (array != null && array.length() > 0) {
                    JSONObject object1 = array.optJSONObject(0);
                    if (object1 != null) {
                        JSONObject valueObject = object1.optJSONObject("outputValue");
                        // dataValue holds JSON encoded as a string, so it is parsed again below. A
                        // missing outputValue gives an empty string, which JSONObject rejects, and
                        // control goes to the catch.
                        String data = valueObject == null ? "" : valueObject.optString("dataValue");
                        JSONObject jsonObject1 = new JSONObject(data);
                        idCardBean = new IdCardValueBean(jsonObject1);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }


    public IdCardValueBean getIdCardBean() {
        return idCardBean;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.idCardBean, flags);
    }

    /**
     * Must read in the same order that writeToParcel wrote. The bean's class loader is passed so
     * the nested Parcelable can be recreated.
     */
    protected IdCardOutPutsModel(Parcel in) {
        this.idCardBean = in.readParcelable(IdCardValueBean.class.getClassLoader());
    }

    public static final Parcelable.Creator<IdCardOutPutsModel> CREATOR = new Parcelable.Creator<IdCardOutPutsModel>() {
        @Override
        public IdCardOutPutsModel createFromParcel(Parcel source) {
            return new IdCardOutPutsModel(source);
        }

        @Override
        public IdCardOutPutsModel[] newArray(int size) {
            return new IdCardOutPutsModel[size];
        }
    };
}

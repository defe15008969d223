/*
 * Parcelable institution entry with an id, a name and a check flag that a caller toggles through
 * setCheckd.
 */
package com.bellevex.wywy.base.domain;

import android.os.Parcel;
import android.os.Parcelable;

public class InstitutionBean implements Parcelable {
    public String id;
    public String intName;
    public boolean isCheckd = false;

    public static final Creator<InstitutionBean> CREATOR = new Creator<InstitutionBean>() {
        @Override
        public InstitutionBean createFromParcel(Parcel source) {
            return new InstitutionBean(source);
        }

        @Override
        public InstitutionBean[] newArray(int size) {
            return new InstitutionBean[size];
        }
    };

    /**
     * Reads id then intName, the same order writeToParcel writes them; isCheckd is not read, so a
     * copy made from a parcel starts false.
     */
    protected InstitutionBean(Parcel in) {
        this.id = in.readString();
        this.intName = in.readString();

    }

    /**
     * isCheckd starts false until setCheckd is called.
     */
    public InstitutionBean(String id, String intName) {
        this.id = id;
        this.intName = intName;
    }

    public void setCheckd(boolean checkd) {
        isCheckd = checkd;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.intName);

    }
}

/*
 * Holds the recognised ID-card fields, built once from the answer's JSON object and passed between
 * screens as a Parcelable; the JSON constructor, the Parcel constructor and writeToParcel each
 * handle the same ten fields.
 */
package com.bellevex.wywy.aliCard.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * The recognised fields of one ID-card side (the "dataValue" object of the recognition answer):
 * the portrait side has name to num, the emblem side issue to end_date.
 */
public class IdCardValueBean implements Parcelable {

	public boolean success;
	public String name;
	public String sex;
	public String nationality;
	public String birth;
	public String address;
	public String num;
	public String issue;
	public String start_date;
	public String end_date;

	/**
	 * Missing keys give false and empty strings rather than null, so no string field is null after
	 * this constructor; json itself must not be null.
	 */
	public IdCardValueBean(JSONObject json) {
		success = json.optBoolean("success");
		name = json.optString("name");
		sex = json.optString("sex");
		nationality = json.optString("nationality");
		birth = json.optString("birth");
		address = json.optString("address");
		num = json.optString("num");
		issue = json.optString("issue");
		start_date = json.optString("start_date");
		end_date = json.optString("end_date");
	}

	/**
	 * Reads in exactly the order writeToParcel writes, with success as one byte; changing one
	 * order without the other scrambles the fields.
	 */
	protected IdCardValueBean(Parcel in) {
		success = in.readByte() != 0;
		name = in.readString();
		sex = in.readString();
		nationality = in.readString();
		birth = in.readString();
		address = in.readString();
		num = in.readString();
		issue = in.readString();
		start_date = in.readString();
		end_date = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeByte((byte) (success ? 1 : 0));
		dest.writeString(name);
		dest.writeString(sex);
		dest.writeString(nationality);
		dest.writeString(birth);
		dest.writeString(address);
		dest.writeString(num);
		dest.writeString(issue);
		dest.writeString(start_date);
		dest.writeString(end_date);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Android uses this creator to rebuild the bean from a Parcel, as every Parcelable must
	 * provide one.
	 */
	public static final Creator<IdCardValueBean> CREATOR = new Creator<IdCardValueBean>() {
		@Override
		public IdCardValueBean createFromParcel(Parcel source) {
			return new IdCardValueBean(source);
		}

		@Override
		public IdCardValueBean[] newArray(int size) {
			return new IdCardValueBean[size];
		}
	};
}

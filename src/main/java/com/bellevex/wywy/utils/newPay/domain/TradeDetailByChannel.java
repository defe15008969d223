/*
 * Holds the tradeDetailByChannel answer: Data carries the total amount and count as text, plus one
 * Info per pay channel with its count, amount and image.
 */
package com.bellevex.wywy.utils.newPay.domain;

import java.util.ArrayList;

/** mobile.pocketAccount.tradeDetailByChannel: income per pay channel in a period. */
public class TradeDetailByChannel extends DataBase {
	public Data data;

	public static class Data {
		public String colamount;
		public String totalcount;
		public ArrayList<Info> tradeBill_list;
	}

	public static class Info {
		public String payChannelName;
		public String payChannelCount;
		public String amount;
		public String imgurl;
	}
}

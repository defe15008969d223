package com.bellevex.wywy.utils.newPay.domain;

import java.util.ArrayList;

/** mobile.pocketAccount.tradeBill / collectionsDetail / storeCollectionsDetail: one page of trades. */
public class TradeBill extends DataBase {
	public Data data;

	public static class Data {
		/** Sum of the amounts, as text. */
		public String colamount;
		/** Number of trades, as text. */
		public String totalcount;
		public ArrayList<Info> tradeBill_list;
	}

	public static class Info {
		public String trade_no;
		public String trade_time;
		public String amount;
		public String status;
		public String statusName;
		public String payChannelName;
		public String imgurl;
	}
}

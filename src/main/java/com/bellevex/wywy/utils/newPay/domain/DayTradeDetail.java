package com.bellevex.wywy.utils.newPay.domain;

import java.util.ArrayList;

/** mobile.pocketAccount.dayTradeDetail / monthTradeDetail (and the store ones): income per day or month. */
public class DayTradeDetail extends DataBase {
	public Data data;

	public static class Data {
		public String colamount;
		public String totalcount;
		public ArrayList<Info> tradeBill_list;
	}

	public static class Info {
		/** The day or month. */
		public String trade_time;
		public String amount;
		/** Number of trades then. */
		public String dayCount;
	}
}

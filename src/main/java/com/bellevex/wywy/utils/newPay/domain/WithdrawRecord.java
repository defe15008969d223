package com.bellevex.wywy.utils.newPay.domain;

import java.util.ArrayList;

/** mobile.pocketAccount.withdrawRecord: one page of withdrawals. */
public class WithdrawRecord extends DataBase {
	public Data data;

	public static class Data {
		public ArrayList<Info> withdrawRecord_list;
	}

	public static class Info {
		public String create_time;
		public String desc;
		public String amount;
		/** Page with the withdrawal's details. */
		public String details_url;
	}
}

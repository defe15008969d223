package com.bellevex.wywy.utils.newPay.domain;

import java.util.ArrayList;

/** mobile.pocketAccount.getBankCardList: the bound bank cards. */
public class BankCardInfos extends DataBase {
	public Data data;

	public static class Data {
		public ArrayList<Info> bindCardList;
	}

	/** One card; the pay popup also builds rows of its own (balance, Alipay…) from it. */
	public class Info {
		public String bind_id;
		public String bank_id;
		public String bank_name;
		public String bank_logo;
		public String card_no;
		/** "0" debit card. */
		public String card_category;
		/** Only on the client: the row the user picked. */
		public boolean isSelected;
	}
}

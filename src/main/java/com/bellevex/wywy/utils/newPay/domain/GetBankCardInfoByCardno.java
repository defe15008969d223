package com.bellevex.wywy.utils.newPay.domain;

/** mobile.pocketAccount.getOpenAccountBankInfo: the bank that issued a card number. */
public class GetBankCardInfoByCardno extends DataBase {
	public Data data;

	public static class Data {
		public String bank_id;
		public String bank_name;
		public String card_type;
		public String type_code;
	}
}

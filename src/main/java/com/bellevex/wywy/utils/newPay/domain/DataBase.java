package com.bellevex.wywy.utils.newPay.domain;

/**
 * Common part of the wallet answers: {"Response":{"result_code":…},"desc":"…","data":{…}}. The
 * models below add their "data".
 */
public class DataBase {
	/** The server's text about the result. */
	public String desc;
}

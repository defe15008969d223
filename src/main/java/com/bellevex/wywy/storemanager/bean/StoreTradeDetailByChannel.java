/*
 * Describes a trade summary grouped by payment channel. data carries the total count and the
 * collected amount as strings, plus a list of bill groups. Each group has a name, a flag and
 * per-channel entries holding count, amount, name, id and image URL.
 */
package com.bellevex.wywy.storemanager.bean;

import com.bellevex.wywy.utils.newPay.domain.DataBase;

import java.io.Serializable;
import java.util.List;

public class StoreTradeDetailByChannel extends DataBase{

    public DataBean data;

    public static class DataBean implements Serializable{

        public String totalcount;
        public String colamount;
        public List<TradeBillListBean> tradeBill_list;

        public static class TradeBillListBean {

            public String name;
            public String flag;
            public List<ListiBean> listi;

            public static class ListiBean {

                public int payChannelCount;
                public String amount;
                public String payChannelName;
                public String payChannelId;
                public String imgurl;
            }
        }
    }

}

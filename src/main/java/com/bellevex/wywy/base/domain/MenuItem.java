/*
 * Typed holder for a menu reply: the bank's id and name, status strings, and a menu_list whose
 * entries each hold a sub_menu.
 */
package com.bellevex.wywy.base.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class MenuItem implements Serializable {

    public Responses Response;

    public class Responses {

        public ArrayList<ItemList> menu_list;

        public String bank_name;//": "银行总行",


        public String APIVersion;
        public String Rtime;
        public String bank_id;//": "1",
        public String TimeStamp;
        public String message;//": "请求成功",
        public String result_code;//": "10000"

    }

    /**
     * ItemList entries nest one level of ItemInfo under sub_menu; ItemInfo has the same fields but
     * no sub_menu, so the menu tree ends at two levels.
     */
    public class ItemList implements Serializable {

        public String name;//": "分行排行",
        public String key;//": "bank_bank_rank_key",
        public String type;//": "2",
        public String order;//": 5
        public String url ;
        public ArrayList<ItemInfo> sub_menu;
    }

    public class ItemInfo implements Serializable {

        public String name;//": "分行排行",
        public String key;//": "bank_bank_rank_key",
        public String type;//": "2",
        public String order;//": 5
        public String url ;


    }




}

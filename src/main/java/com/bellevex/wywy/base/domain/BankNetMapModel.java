/*
 * Wraps a list of BankNetList.Info entries in a Serializable holder. The setter keeps the caller's
 * list reference.
 */
package com.bellevex.wywy.base.domain;

import java.io.Serializable;
import java.util.List;

public class BankNetMapModel implements Serializable {

    private List<BankNetList.Info> datas;

    public List<BankNetList.Info> getDatas() {
        return datas;
    }

    public void setDatas(List<BankNetList.Info> datas) {
        this.datas = datas;
    }
}

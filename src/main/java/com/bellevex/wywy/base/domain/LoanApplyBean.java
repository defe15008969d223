/*
 * Simple pair of an id and a name, set once through the constructor.
 */
package com.bellevex.wywy.base.domain;

public class LoanApplyBean {

    public String id;//id
    public String name;//姓名

    public LoanApplyBean(String id, String name) {
        this.id = id;
        this.name = name;
    }
}

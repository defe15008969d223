/*
 * Mutable bean that gathers a store-certification submission: a list of maps from a key to an
 * image File, the business scope, the representative's name and ID number, and a merchant account.
 * Each getter and setter passes its field through unchanged.
 */
package com.bellevex.wywy.base.domain;

import java.io.File;
import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class AuthenStoreBean implements Serializable{

   private List<Map<String,File>> list;//图片地址集合  营业执照 法人身份证正反面
   private String manage_range;//经营范围
   private String representative;//法人姓名
   private String id_number;//法人身份证号
   private String commerce_account;//批发零售行业需要  商户账号

    public List<Map<String, File>> getList() {
        return list;
    }

    /**
     * Stores the caller's list reference, not a copy, so later changes to that list show up here.
     */
    public void setList(List<Map<String, File>> list) {
        this.list = list;
    }

    public String getManage_range() {
        return manage_range;
    }

    public void setManage_range(String manage_range) {
        this.manage_range = manage_range;
    }

    public String getRepresentative() {
        return representative;
    }

    public void setRepresentative(String representative) {
        this.representative = representative;
    }

    public String getId_number() {
        return id_number;
    }

    public void setId_number(String id_number) {
        this.id_number = id_number;
    }

    public String getCommerce_account() {
        return commerce_account;
    }

    public void setCommerce_account(String commerce_account) {
        this.commerce_account = commerce_account;
    }

    /**
     * Prints every field, including the ID number in full, so anything that logs this object
     * records that number too.
     */
    @Override
    public String toString() {
        return "AuthenStoreBean{" +
                "list=" + list +
                ", manage_range='" + manage_range + '\'' +
                ", representative='" + representative + '\'' +
                ", id_number='" + id_number + '\'' +
                ", commerce_account='" + commerce_account + '\'' +
                '}';
    }
}

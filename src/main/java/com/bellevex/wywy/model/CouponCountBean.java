/*
 * Serializable holder for three coupon counts kept as strings: unused, used and expired.
 */
package com.bellevex.wywy.model;

import java.io.Serializable;

public class CouponCountBean implements Serializable {
    public String count_no_used;
    public String count_used;
    public String count_expired;
    public CouponCountBean(String count_no_used,String count_used,String count_expired){
        this.count_no_used=count_no_used;
        this.count_used=count_used;
        this.count_expired=count_expired;
    }
}

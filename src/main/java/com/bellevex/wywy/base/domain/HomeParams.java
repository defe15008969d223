/*
 * Pairs a request_flag string with a Params object; Params declares no fields.
 */
package com.bellevex.wywy.base.domain;

public class HomeParams {

    public String request_flag;
    public Params params;

    public HomeParams(String request_flag, Params params) {
        this.request_flag = request_flag;
        this.params = params;
    }

    public class Params {

    }
}

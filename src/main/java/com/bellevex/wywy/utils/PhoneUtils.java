package com.bellevex.wywy.utils;

/**
 * Desc: 工具类，判断是否是手机号
 */
public class PhoneUtils {

    public static boolean isPhone(String str) {
        // Matches 1, one digit from 3 to 9, then nine digits, for example
        // 13812345678. A null str throws.
        return str.matches("^[1][3-9][0-9]{9}$");

    }

}

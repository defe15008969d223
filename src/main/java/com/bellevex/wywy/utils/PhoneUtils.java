package com.bellevex.wywy.utils;

/**
 * Desc: 工具类，判断是否是手机号
 */
public class PhoneUtils {

    public static boolean isPhone(String str) {
        // Matches 1, one character of the class [3,4,5,8], then nine digits, for example
        // 13812345678. A null str throws.
        return str.matches("^[1][3,4,5,8][0-9]{9}$");

    }

}

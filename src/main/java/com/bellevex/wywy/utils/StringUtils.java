/*
 * Converts half-width ASCII text into full-width characters.
 */
package com.bellevex.wywy.utils;

public class StringUtils {

    /** 半角转全角, so TextView breaks mixed Chinese/ASCII text evenly */
    public static String ToDBC(String input) {
        if (input == null) return "";
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == ' ') {
                c[i] = '\u3000';
            } else if (c[i] > 32 && c[i] < 127) {
                // 65248 (0xFEE0) moves '!' through '~' into the full-width block, e.g. 'A' (65)
                // becomes 65313; control and non-ASCII characters stay unchanged.
                c[i] = (char) (c[i] + 65248);
            }
        }
        return new String(c);
    }
}

/*
 * Null-tolerant string helpers. The parse methods return 0 for null or non-numeric text and print
 * the parse error instead of throwing.
 */
package com.bellevex.wywy.utils;

public class TextUtils {

	public static String getTextNotNull(String text) {
		return text == null ? "" : text;
	}

	public static boolean isEmpty(String text) {
		return text == null || "".equals(text)||text.length() ==0;
	}


	/**
	 * getTextNotNull turns null into an empty string. Double.valueOf then fails with the caught
	 * NumberFormatException rather than a NullPointerException.
	 */
	public static double getDouble(String test) {
		double result = 0;
		try {
			result = Double.valueOf(getTextNotNull(test));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return result;
	}

    public static int getInt(String test) {
        int result = 0;
        try {
            result = Integer.valueOf(test);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return result;
    }


    public static float getFloat(String test) {
        float result = 0;
        try {
            result = Float.valueOf(getTextNotNull(test));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return result;
    }

}

package com.bellevex.wywy.utils;

public class TextUtils {

	public static String getTextNotNull(String text) {
		return text == null ? "" : text;
	}

	/**
	 * True for null or zero length; whitespace counts as text.
	 */
	public static boolean isEmpty(String mCurrentPassword) {
		return mCurrentPassword == null || "".equals(mCurrentPassword)||mCurrentPassword.length() ==0;
	}


	/**
	 * Returns 0 when the text does not parse, so 0 also stands for bad input.
	 */
	public static double getDouble(String test) {
		double intmoney = 0;
		try {
			Double numFlow = Double.valueOf(getTextNotNull(test));
			intmoney = numFlow;
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return intmoney;
	}

    /**
     * Unparseable text, null included, gives 0.
     */
    public static int getInt(String test) {
        int intmoney = 0;
        try {
            int numFlow = Integer.valueOf(test);
            intmoney = numFlow;
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return intmoney;
    }


    public static float getFloat(String test) {
        float intmoney = 0;
        try {
            float numFlow = Float.valueOf(getTextNotNull(test));
            intmoney = numFlow;
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return intmoney;
    }

}

package com.bellevex.wywy.utils;

/**
 * 文本按四位分组格式化工具
 */
public class FormatText4LettersUtils {
    /**
     * 每四个字符之后添加空格符
     *
     * @param str
     */
    public static String formatText(String str) {
        StringBuffer buffer = new StringBuffer();
        // Each group of four, and a shorter last one, is followed by a space. For example,
        // "NO501" gives "NO50 1 ".
        for (int j = 3; j < str.length() + 3; j += 4) {
            buffer.append(str.substring(j - 3, Math.min(j + 1, str.length())) + " ");
        }
        return buffer.toString();
    }

    /**
     * 格式化银行卡号   前四后四不变 中间以****代替
     */
    public static String formatBankCardText(String bankCard) {
        String bandCard = null;
        if (bankCard != null) {
            StringBuffer sbAppend = new StringBuffer();
            for (int i = 0; i < bankCard.length(); i++) {
                // Keeps the first and last four, with one " ****" per hidden block.
                // "1111222233334444" gives "1111 **** **** 4444", and null gives null.
                if (i <= 3) {
                    sbAppend.append(bankCard.charAt(i));
                } else if ((bankCard.length() - i) <= 4) {
                    sbAppend.append(" " + bankCard.substring(i));
                    break;
                } else {

                    if (i % 4 == 0) {
                        sbAppend.append(" ****");

                    }
                }
            }
            bandCard = sbAppend.toString();
        }
        return bandCard;
    }
}

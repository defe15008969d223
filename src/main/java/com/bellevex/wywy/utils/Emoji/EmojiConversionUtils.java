package com.bellevex.wywy.utils.Emoji;

import android.content.Context;

/**
 * 表情: a message carries short codes such as "[微笑]"; they are shown as the matching emoji.
 */
public enum EmojiConversionUtils {
    INSTANCE;

    /** code, emoji — in the order of the picker */
    static final String[][] EMOJI = {
            {"[微笑]", "😊"}, {"[大笑]", "😄"}, {"[笑哭]", "😂"}, {"[眨眼]", "😉"}, {"[色]", "😍"},
            {"[飞吻]", "😘"}, {"[酷]", "😎"}, {"[得意]", "😏"}, {"[流泪]", "😢"}, {"[大哭]", "😭"},
            {"[发怒]", "😡"}, {"[惊恐]", "😱"}, {"[睡觉]", "😴"}, {"[口罩]", "😷"}, {"[脸红]", "😳"},
            {"[拜托]", "🙏"}, {"[赞]", "👍"}, {"[弱]", "👎"}, {"[鼓掌]", "👏"}, {"[加油]", "💪"},
            {"[爱心]", "❤"}, {"[心碎]", "💔"}, {"[玫瑰]", "🌹"}, {"[礼物]", "🎁"}, {"[庆祝]", "🎉"},
            {"[钱]", "💰"}, {"[咖啡]", "☕"}, {"[啤酒]", "🍺"}};

    /** text with every known code replaced by its emoji ("" for null) */
    public CharSequence getExpressionString(Context context, String text) {
        if (text == null) return "";
        String result = text;
        for (String[] e : EMOJI) {
            result = result.replace(e[0], e[1]);
        }
        return result;
    }
}

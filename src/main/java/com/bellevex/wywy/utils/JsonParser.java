/*
 * Joins the text of a speech-dictation result by taking the first candidate word of each entry, in
 * order.
 */
package com.bellevex.wywy.utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 解析讯飞听写结果: {"ws":[{"cw":[{"w":"..."}]}...]}, the first candidate of every word.
 */
public class JsonParser {

    public static String parseIatResult(String json) {
        StringBuilder ret = new StringBuilder();
        try {
            JSONArray words = new JSONObject(json).getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                JSONArray items = words.getJSONObject(i).getJSONArray("cw");
                ret.append(items.getJSONObject(0).getString("w"));
            }
        } catch (Exception e) {
            // A parse error stops the loop, so the words read before it are still returned;
            // malformed JSON gives "".
            e.printStackTrace();
        }
        return ret.toString();
    }
}

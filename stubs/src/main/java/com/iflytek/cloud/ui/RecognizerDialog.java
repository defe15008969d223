// Stand-in for iFlytek MSC's RecognizerDialog: no microphone or speech service here. show() "hears" the text given to
// setSpokenText and hands it to the listener on the main thread in iFlytek's dictation JSON
// ({"sn":1,"ls":false,"ws":[{"cw":[{"w":text}]}]}, then an empty last piece with "ls":true); with no text it reports
// SpeechError 10118. Without SpeechUtility.createUtility the dialog does not start (onInit and onError 21001).
package com.iflytek.cloud.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechUtility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecognizerDialog {
    private static final int NOT_INITIALIZED = 21001;
    private static volatile String spokenText;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private RecognizerDialogListener listener;

    public RecognizerDialog(Context context, final InitListener initListener) {
        if (initListener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    initListener.onInit(SpeechUtility.getUtility() != null ? 0 : NOT_INITIALIZED);
                }
            });
        }
    }

    /** What the next recognitions hear; null or empty means silence. */
    public static void setSpokenText(String text) {
        spokenText = text;
    }

    public void setListener(RecognizerDialogListener listener) {
        this.listener = listener;
    }

    public boolean setParameter(String key, String value) {
        return true;
    }

    public void show() {
        final RecognizerDialogListener l = listener;
        final String text = spokenText;
        if (l == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (SpeechUtility.getUtility() == null) {
                    l.onError(new SpeechError(NOT_INITIALIZED, "语音组件未初始化"));
                } else if (TextUtils.isEmpty(text)) {
                    l.onError(new SpeechError(10118, "您好像没有说话哦"));
                } else {
                    l.onResult(new RecognizerResult(piece(1, false, text)), false);
                    l.onResult(new RecognizerResult(piece(2, true, null)), true);
                }
            }
        });
    }

    private static String piece(int sn, boolean last, String text) {
        try {
            JSONArray ws = new JSONArray();
            if (text != null) {
                JSONArray cw = new JSONArray().put(new JSONObject().put("sc", 0).put("w", text));
                ws.put(new JSONObject().put("bg", 0).put("cw", cw));
            }
            return new JSONObject().put("sn", sn).put("ls", last).put("bg", 0).put("ed", 0).put("ws", ws).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}

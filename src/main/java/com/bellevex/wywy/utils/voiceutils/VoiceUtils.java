/*
 * Turns a payment push into a spoken Chinese sentence and hands it to one shared TextToSpeech
 * engine, reached through with(). Play builds the sentence and speaks it at once when the engine
 * is ready; before that it keeps only the latest sentence in pending, which onInit speaks after
 * setting the Chinese locale. The playing flag is raised by speak and lowered by the engine's done
 * and error callbacks, so callers can poll GetIsPlay from any thread.
 */
package com.bellevex.wywy.utils.voiceutils;

import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.util.HashMap;
import java.util.Locale;

/**
 * 收款语音播报 through the system text-to-speech engine. One instance for the app.
 */
public class VoiceUtils {

    /** sound types sent with a payment push */
    public static final int TYPE_ALIPAY = 291;
    public static final int TYPE_WEIXIN = 292;
    public static final int TYPE_LINGQIAN = 293;

    private static VoiceUtils instance;
    private TextToSpeech tts;
    private boolean ready;
    /**
     * volatile because the progress callbacks write it on the engine's thread while GetIsPlay
     * reads it on the caller's.
     */
    private volatile boolean playing;
    private String pending;

    private VoiceUtils(Context context) {
        tts = new TextToSpeech(context.getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                // Locks the same object as the synchronized Play, so a sentence cannot be stored
                // in pending between the ready check here and the reset below.
                synchronized (VoiceUtils.this) {
                    ready = status == TextToSpeech.SUCCESS;
                    if (ready) {
                        tts.setLanguage(Locale.CHINA);
                        // The waiting sentence is spoken only when init succeeds; on failure ready
                        // stays false and later Play calls only overwrite pending.
                        if (pending != null) speak(pending);
                    }
                    pending = null;
                }
            }
        });
        tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
            }

            @Override
            public void onDone(String utteranceId) {
                // Every utterance carries the same id, so the first finished or failed one lowers
                // the flag even if more are still queued.
                playing = false;
            }

            @Override
            public void onError(String utteranceId) {
                playing = false;
            }
        });
    }

    public static synchronized VoiceUtils with(Context context) {
        if (instance == null) instance = new VoiceUtils(context);
        return instance;
    }

    /** true while an announcement is being spoken (one that waits for the engine to start is not counted) */
    public boolean GetIsPlay() {
        return playing;
    }

    /**
     * Announces a payment, e.g. "支付宝到账12.5元".
     *
     * @param withUnit append "元" after the amount
     */
    public synchronized void Play(int soundType, String amount, boolean withUnit) {
        String prefix = soundType == TYPE_ALIPAY ? "支付宝到账" : soundType == TYPE_WEIXIN ? "微信到账" : "零钱到账";
        // E.g. TYPE_WEIXIN, "8", true gives "微信到账8元"; a null or empty amount gets no unit, and any
        // type other than Alipay or WeChat is spoken as 零钱.
        String text = prefix + (amount == null ? "" : amount) + (withUnit && amount != null && amount.length() > 0 ? "元" : "");
        if (ready) {
            speak(text);
        } else {
            pending = text;
        }
    }

    private void speak(String text) {
        HashMap<String, String> params = new HashMap<>();
        params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "wywy_pay");
        // Raised before the call so an onDone arriving quickly on the engine thread is not
        // followed by a late true; lowered again if the engine refuses the text.
        playing = true;
        if (tts.speak(text, TextToSpeech.QUEUE_ADD, params) != TextToSpeech.SUCCESS) playing = false;
    }
}

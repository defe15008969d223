/*
 * Reads the animation-list XML by hand into (drawable id, duration) pairs, runs onStart, and then
 * steps through the pairs on a Handler. Each step sets the frame's image and waits its duration
 * before the next, and onComplete runs once the last frame's duration has passed.
 */
package com.bellevex.wywy.ui.view.anim;

import android.app.Activity;
import android.content.res.XmlResourceParser;
import android.os.Handler;
import android.widget.ImageView;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays a frame animation (an animation-list drawable) once on an ImageView, reading the frames
 * from the XML itself so each frame is loaded only when it is shown.
 */
public class ComonAnimation {

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    public static void animateRawManuallyFromXML(Activity activity, int resourceId, final ImageView imageView,
                                                 final Runnable onStart, final Runnable onComplete) {
        final List<int[]> frames = new ArrayList<>();
        XmlResourceParser parser = activity.getResources().getXml(resourceId);
        try {
            for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                if (type == XmlPullParser.START_TAG && "item".equals(parser.getName())) {
                    // A missing drawable attribute gives id 0 and a missing duration gives 100 ms.
                    frames.add(new int[]{parser.getAttributeResourceValue(ANDROID_NS, "drawable", 0),
                            parser.getAttributeIntValue(ANDROID_NS, "duration", 100)});
                }
            }
        } catch (Exception e) {
            // A parse error keeps the frames read so far, and those are still played.
            e.printStackTrace();
        } finally {
            parser.close();
        }
        if (onStart != null) {
            onStart.run();
        }
        // The Handler binds to the calling thread's Looper, so this must run on a thread that has
        // one, such as the main thread.
        final Handler handler = new Handler();
        handler.post(new Runnable() {
            int index = 0;

            @Override
            public void run() {
                // index counts the frames shown. With 3 frames the runnable runs 4 times and the
                // fourth run calls onComplete; with no frames onComplete runs on the first post.
                if (index < frames.size()) {
                    int[] frame = frames.get(index++);
                    imageView.setImageResource(frame[0]);
                    handler.postDelayed(this, frame[1]);
                } else if (onComplete != null) {
                    onComplete.run();
                }
            }
        });
    }
}

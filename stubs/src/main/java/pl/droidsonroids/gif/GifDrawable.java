// Stand-in for android-gif-drawable's GifDrawable (pl.droidsonroids.gif) on a JVM host, where its native GIF decoder
// can't load: shows the image's first frame, still; the animation calls only keep their state.
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;

import java.io.IOException;

public class GifDrawable extends BitmapDrawable implements Animatable {

    private boolean running = true;
    private boolean recycled;

    public GifDrawable(Resources res, int id) throws IOException {
        super(res, decode(res, id));
    }

    private static Bitmap decode(Resources res, int id) throws IOException {
        Bitmap b = BitmapFactory.decodeResource(res, id);
        if (b == null) throw new IOException("not an image: " + res.getResourceName(id));
        return b;
    }

    public void setLoopCount(int loopCount) {
    }

    @Override
    public void start() {
        running = true;
    }

    @Override
    public void stop() {
        running = false;
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    public void recycle() {
        running = false;
        recycled = true;
    }

    public boolean isRecycled() {
        return recycled;
    }
}

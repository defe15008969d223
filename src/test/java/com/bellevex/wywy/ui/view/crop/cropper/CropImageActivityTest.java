/*
 * Checks the app's own crop screen end to end. A 600×600 PNG is written to the host's cache and
 * passed to ImagePicker.startPhotoZoom, and the started-for-result intent is checked and used to
 * build CropImageActivity. Its crop button writes a JPEG to ImagePicker.cropPicPath, whose type
 * and height-to-width ratio are measured. NATIVE graphics mode makes Robolectric encode and decode
 * real bitmaps, which those checks rely on.
 */
package com.bellevex.wywy.ui.view.crop.cropper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;

import com.bellevex.tzhdd.R;
import com.bellevex.wywy.utils.imageUtils.ImagePicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** Cropping a picked photo on the app's own crop screen (the device has no system crop screen). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropImageActivityTest {

    @Test
    public void cropIsWrittenAsJpegInTheBoxRatio() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        File photo = new File(host.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A blank square source image; the quality argument of 100 is ignored for PNG.
            Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImagePicker.startPhotoZoom(host, Uri.fromFile(photo));
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        // The crop must be started for a result with ImagePicker.REQUEST_CROP.
        assertEquals(ImagePicker.REQUEST_CROP, started.requestCode);
        assertEquals(CropImageActivity.class.getName(), started.intent.getComponent().getClassName());

        // visible() attaches the window so the views are laid out, and idling the main looper runs
        // posted work before the crop button is clicked.
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, started.intent).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        // (closing the output stream fails on this host, Robolectric on Java 17 without --add-opens java.base/java.io,
        // after the JPEG is written, so the screen's finish() is not checked here)
        crop.findViewById(R.id.tv_menu).performClick();
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // inJustDecodeBounds reads only the size and MIME type, without allocating the bitmap.
        bounds.inJustDecodeBounds = true;
        byte[] jpeg = java.nio.file.Files.readAllBytes(new File(ImagePicker.cropPicPath).toPath());
        BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length, bounds);
        assertEquals("image/jpeg", bounds.outMimeType);
        // A ratio of 1.5 means the height is 1.5 times the width, for example 400×600; the 0.02
        // tolerance allows for rounding to whole pixels.
        assertEquals(1.5, (double) bounds.outHeight / bounds.outWidth, 0.02);
    }
}

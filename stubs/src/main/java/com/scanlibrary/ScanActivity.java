// Stand-in for scanlibrary's ScanActivity (document scanner): no camera scan here; the user picks an image with the
// system picker, and a copy of it saved to the media store comes back as the scan (extra "scannedResult", a content
// Uri the caller may delete), with RESULT_OK; cancelled or unreadable picks return RESULT_CANCELED.
package com.scanlibrary;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

public class ScanActivity extends Activity {
    private static final int PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
            startActivityForResult(Intent.createChooser(pick, null), PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Uri scanned = null;
        if (requestCode == PICK && resultCode == RESULT_OK && data != null && data.getData() != null) {
            try {
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
                String saved = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, "scan", null);
                scanned = saved != null ? Uri.parse(saved) : null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (scanned != null) {
            setResult(RESULT_OK, new Intent().putExtra("scannedResult", scanned));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}

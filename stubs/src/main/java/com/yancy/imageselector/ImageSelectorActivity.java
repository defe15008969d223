// Stand-in for ImageSelector's ImageSelectorActivity: opens the system picker (ACTION_GET_CONTENT, several
// pictures when multi select), and returns RESULT_OK with EXTRA_RESULT = the pictures already chosen followed by
// the new ones (file paths, at most the maximum; a picture without a readable path is copied into the cache
// folder named by filePath), or RESULT_CANCELED without data when the user backs out.
package com.yancy.imageselector;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class ImageSelectorActivity extends Activity {

    public static final String EXTRA_RESULT = "select_result";
    static final String EXTRA_MULTI = "muti_select";
    static final String EXTRA_MAX = "max_size";
    static final String EXTRA_PATHS = "path_list";
    static final String EXTRA_DIR = "file_path";
    private static final int PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(android.R.style.Theme_Translucent_NoTitleBar);
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) return;
        // This hands over to the system picker, whereas the library's ImageSelectorActivity shows
        // its own grid of pictures with an optional camera entry. EXTRA_ALLOW_MULTIPLE is only a
        // request, and a picker may still return a single item.
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE)
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, getIntent().getBooleanExtra(EXTRA_MULTI, false));
        try {
            startActivityForResult(pick, PICK);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "没有可用的图片选择程序", Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK) return;
        if (resultCode != RESULT_OK || data == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        Intent in = getIntent();
        int max = in.getIntExtra(EXTRA_MAX, 9);
        ArrayList<String> paths = new ArrayList<String>();
        if (in.getBooleanExtra(EXTRA_MULTI, false) && in.getStringArrayListExtra(EXTRA_PATHS) != null)
            paths.addAll(in.getStringArrayListExtra(EXTRA_PATHS));
        else max = 1;
        List<Uri> uris = new ArrayList<Uri>();
        ClipData clip = data.getClipData();
        if (clip != null) for (int i = 0; i < clip.getItemCount(); i++) uris.add(clip.getItemAt(i).getUri());
        else if (data.getData() != null) uris.add(data.getData());
        for (int i = 0; i < uris.size(); i++) {
            if (paths.size() >= max) {
                Toast.makeText(this, "最多只能选择" + max + "张图片", Toast.LENGTH_SHORT).show();
                break;
            }
            String path = toPath(uris.get(i), i);
            if (path != null && !paths.contains(path)) paths.add(path);
        }
        setResult(RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_RESULT, paths));
        finish();
    }

    /** The file path of a picked picture: its own when readable, else a copy in the cache folder; null on failure. */
    private String toPath(Uri uri, int n) {
        if ("file".equals(uri.getScheme())) return uri.getPath();
        try {
            Cursor c = getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (c != null) {
                try {
                    if (c.moveToFirst() && !c.isNull(0) && new File(c.getString(0)).canRead()) return c.getString(0);
                } finally {
                    c.close();
                }
            }
        } catch (Exception ignored) {
            // no path column: copy below
        }
        try {
            String dirName = getIntent().getStringExtra(EXTRA_DIR);
            File dir = new File(getCacheDir(), dirName == null ? "ImageSelector" : dirName);
            dir.mkdirs();
            File out = new File(dir, "IMG_" + System.currentTimeMillis() + "_" + n + ".jpg");
            InputStream is = getContentResolver().openInputStream(uri);
            if (is == null) return null;
            OutputStream os = new FileOutputStream(out);
            try {
                byte[] buf = new byte[8192];
                for (int r; (r = is.read(buf)) != -1; ) os.write(buf, 0, r);
            } finally {
                is.close();
                os.close();
            }
            return out.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }
}

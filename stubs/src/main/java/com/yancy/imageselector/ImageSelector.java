// Stand-in for ImageSelector's ImageSelector: starts ImageSelectorActivity for result (request code 1002);
// the chosen file paths come back in the result Intent's ImageSelectorActivity.EXTRA_RESULT string list.
package com.yancy.imageselector;

import android.content.Intent;

public class ImageSelector {

    public static final int IMAGE_REQUEST_CODE = 1002;

    public static void open(ImageConfig config) {
        Intent intent = new Intent(config.activity, ImageSelectorActivity.class)
                .putExtra(ImageSelectorActivity.EXTRA_MULTI, config.mutiSelect)
                .putExtra(ImageSelectorActivity.EXTRA_MAX, config.maxSize)
                .putStringArrayListExtra(ImageSelectorActivity.EXTRA_PATHS, config.pathList)
                .putExtra(ImageSelectorActivity.EXTRA_DIR, config.filePath);
        config.activity.startActivityForResult(intent, IMAGE_REQUEST_CODE);
    }
}

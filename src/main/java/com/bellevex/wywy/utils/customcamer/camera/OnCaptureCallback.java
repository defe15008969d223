/*
 * Declares a single callback that reports whether a capture succeeded, along with a file string.
 */
package com.bellevex.wywy.utils.customcamer.camera;

public interface OnCaptureCallback {
    void onCapture(boolean isSuccess, String file);
}

/*
 * Opens the default back-facing camera by delegating straight to Camera.open().
 */
package com.bellevex.wywy.sdk.qr;

import android.hardware.Camera;

final class DefaultOpenCameraInterface implements OpenCameraInterface {

  @Override
  public Camera open() {
    return Camera.open();
  }

}

package com.bellevex.wywy.sdk.qr;

import android.hardware.Camera;

public interface OpenCameraInterface {

  /**
   * Opens {@link Camera} object. The default implementation simply calls
   * {@link Camera#open()}.
   *
   * @return {@link Camera} object or null if no camera is available
   */
  Camera open();

}

// Stand-in for iFlytek MSC's InitListener: hears whether a speech component started (0 = ok).
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}

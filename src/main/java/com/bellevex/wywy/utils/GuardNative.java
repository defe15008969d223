package com.bellevex.wywy.utils;

public class GuardNative {

    static {
        // Loads the GuardProcess native library once, at class initialization. If the library is
        // absent, UnsatisfiedLinkError is thrown.
        System.loadLibrary("GuardProcess");
    }

    public native void Init(String path);

    public native void GuardService(String command);
}

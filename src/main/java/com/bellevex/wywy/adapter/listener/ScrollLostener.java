package com.bellevex.wywy.adapter.listener;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

/**
 * List scroll listener that holds back image loading while the list is flung.
 */
public class ScrollLostener extends PauseOnScrollListener {

    public ScrollLostener() {
        super(ImageLoader.getInstance(), false, true);
    }
}

package com.bellevex.wywy.ui.gridviewpulltorefresh.library;

/**
 * Texts shown by a pull-to-refresh indicator in its three states.
 */
public interface ILoadingLayout {

    void setPullLabel(CharSequence pullLabel);

    void setRefreshingLabel(CharSequence refreshingLabel);

    void setReleaseLabel(CharSequence releaseLabel);
}

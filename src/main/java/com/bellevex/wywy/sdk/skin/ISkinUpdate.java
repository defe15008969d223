/*
 * Declares one callback that a screen implements to reapply skin resources to its views.
 */
package com.bellevex.wywy.sdk.skin;

/**
 * 为保证界面换肤可以全部应用，需实现此接口以更新界面
 */
public interface ISkinUpdate {

	void updateSkin();
}

package com.bellevex.wywy.utils;

/**
 * 当前Fragment显示、隐藏的监听接口
 */
public interface IFragmentVisible {
	/** 当前Fragment显示时调用 */
	public void onVisible();

	/** 当前Fragment隐藏时调用 */
	public void onInvisible();

}

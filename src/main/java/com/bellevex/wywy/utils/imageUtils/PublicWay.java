package com.bellevex.wywy.utils.imageUtils;

/** Limits of the picture picker. */
public class PublicWay {
	/** Most pictures one post may carry. */
	public static int num = 9;
}

/*
 * Bundles what a web view screen needs: the URL, its typeFrom origin, an optional BaseFragment,
 * optional share title, text, link and image, and a menu label. Four constructors each set a
 * different subset of these fields; any field a constructor skips stays null. No constructor sets
 * menuText, so it must be assigned afterwards.
 */
package com.bellevex.wywy.base.domain;

import com.bellevex.wywy.base.myBase.BaseFragment;

import java.io.Serializable;

public class WebViewNeedMsg implements Serializable{
	//加载URL
	public String url;
	//加载URL类型(来自于何处: com.bellevex.wywy or com.lekahelp.lekahelp)
	public String typeFrom;
	//加载
	public BaseFragment fragment;
	//分享标题
	public String share_title;
	//分享内容
	public String share_content;
	//分享URL
	public String share_url;
	//分享图片
	public String share_img_url;
	public String menuText;

	public WebViewNeedMsg(String url, String typeFrom, String share_title, String share_content, String share_url, String share_img_url, BaseFragment fragment) {
		this.url = url;
		this.typeFrom = typeFrom;
		this.share_title = share_title;
		this.share_content = share_content;
		this.share_url = share_url;
		this.share_img_url = share_img_url;
		this.fragment = fragment;
	}

	/**
	 * Shortest form: the share fields and fragment stay null.
	 */
	public WebViewNeedMsg(String url, String typeFrom) {
		this.url = url;
		this.typeFrom = typeFrom;
	}

	public WebViewNeedMsg(String url, String typeFrom, BaseFragment fragment) {
		this.url = url;
		this.typeFrom = typeFrom;
		this.fragment = fragment;
	}

	/**
	 * Chosen by argument count; its five Strings set url and the share fields, leaving typeFrom
	 * and fragment null.
	 */
	public WebViewNeedMsg(String url, String share_title, String share_content, String share_url, String share_img_url) {
		this.url = url;
		this.share_title = share_title;
		this.share_content = share_content;
		this.share_url = share_url;
		this.share_img_url = share_img_url;
	}
}

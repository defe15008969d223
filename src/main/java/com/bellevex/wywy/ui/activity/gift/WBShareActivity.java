/*
 * Inherits all Weibo share callback handling from the Umeng base activity.
 */
package com.bellevex.wywy.ui.activity.gift;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity { }

package com.bellevex.wywy.chat.adapter;

import android.content.Context;

import com.bellevex.wywy.base.domain.YQInfo;

import java.util.List;

/**
 * Friends invited successfully, one title line each (same rows as DBAdapter).
 */
public class YQAdapter extends DBAdapter {

    public YQAdapter(List<YQInfo.ResponseBean.ListBean> data, Context context) {
        super(data, context);
    }
}

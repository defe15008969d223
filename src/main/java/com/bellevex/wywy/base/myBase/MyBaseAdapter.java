/*
 * Gives list adapters fixed defaults, null items and id 0, so subclasses only supply the count and
 * views. getViewByTag finds a descendant whose tag equals the boxed position.
 */
package com.bellevex.wywy.base.myBase;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public abstract class MyBaseAdapter extends BaseAdapter {
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public abstract int getCount();

    @Override
    public abstract View getView(int position, View convertView, ViewGroup parent);

    public View getViewByTag(int position, View view) {
        return view.findViewWithTag(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

}

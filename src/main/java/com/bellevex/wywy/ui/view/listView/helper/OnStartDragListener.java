/*
 * Callback used to ask that a drag begin for a view holder.
 */
package com.bellevex.wywy.ui.view.listView.helper;

import android.support.v7.widget.RecyclerView;

public interface OnStartDragListener {

    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}

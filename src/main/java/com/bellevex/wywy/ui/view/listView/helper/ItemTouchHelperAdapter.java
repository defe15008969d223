/*
 * Callbacks an adapter implements to react to moved or dismissed list items.
 */
package com.bellevex.wywy.ui.view.listView.helper;

public interface ItemTouchHelperAdapter {

    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}

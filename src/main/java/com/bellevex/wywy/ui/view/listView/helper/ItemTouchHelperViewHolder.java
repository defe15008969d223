/*
 * Callbacks a view holder implements for drag selection and release.
 */
package com.bellevex.wywy.ui.view.listView.helper;

public interface ItemTouchHelperViewHolder {

    void onItemSelected();


    void onItemClear();
}

/*
 * Callbacks an adapter implements so a draggable grid can reorder and hide items.
 */
package com.bellevex.wywy.ui.view.draggridview;

public interface DragGridBaseAdapter {
	public void reorderItems(int oldPosition, int newPosition);

	public void setHideItem(int hidePosition);
}

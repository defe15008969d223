/*
 * A GridView that lays out every row at full height instead of scrolling, and that can pass
 * touches landing on no item to a listener. onMeasure swaps the caller's height spec for a very
 * large AT_MOST limit. onTouchEvent sends touches straight to GridView unless a listener is set.
 * When a listener is set, a touch that hits a gap gets its result from the listener.
 */
package com.bellevex.wywy.ui.view.myview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

public class NoScrollGridView extends GridView {

	private int heightSpec;

	public NoScrollGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.setCacheColorHint(Color.TRANSPARENT);
	}

	public NoScrollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setCacheColorHint(Color.TRANSPARENT);
	}

	public NoScrollGridView(Context context) {
		super(context);
		this.setCacheColorHint(Color.TRANSPARENT);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// MeasureSpec keeps its mode in the top two bits, so the size is shifted right by two to
		// fit in the remaining 30 bits. An AT_MOST limit this large lets GridView measure a height
		// that fits all its rows.
		heightSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				View.MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, heightSpec);
	}

	/**
	 * Gets the masked action of a touch that pointToPosition maps to INVALID_POSITION; its return
	 * value becomes the return value of onTouchEvent.
	 */
	public interface OnTouchInvalidPositionListener {
		/**
		 * 
		 * @param motionEvent
		 *            masked action of the touch event that hit no item.
		 * @return true if you consume this event, false otherwise.
		 */
		boolean onTouchInvalidPosition(int motionEvent);
	}

	private OnTouchInvalidPositionListener mTouchInvalidPosListener;

	public void setOnTouchInvalidPositionListener(
			OnTouchInvalidPositionListener listener) {
		this.mTouchInvalidPosListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean retValue = false;
		if (mTouchInvalidPosListener == null) {
			retValue = super.onTouchEvent(event);
		} else if (isEnabled() == false) {
			// A disabled view still consumes the touch when it is clickable or long-clickable, but
			// does not act on it.
			retValue = isClickable() || isLongClickable();
		} else {
			int motionPosition = pointToPosition((int) event.getX(),
					(int) event.getY());
			if (motionPosition == INVALID_POSITION) {
				// The grid still gets the event so its own touch state stays in step. Its result
				// is dropped, and the listener decides whether the event is consumed.
				super.onTouchEvent(event);
				retValue = mTouchInvalidPosListener
						.onTouchInvalidPosition(event.getActionMasked());
			} else {
				retValue = super.onTouchEvent(event);
			}
		}
		return retValue;
	}

}

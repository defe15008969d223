/*
 * A ViewPager that records the x coordinate where each touch goes down and comes up, then passes
 * every touch event unchanged to the standard paging logic. It also stores a refresh and load-more
 * listener given through setListener.
 */
package com.bellevex.wywy.ui.view.myview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class XViewPager extends ViewPager {

    public XViewPager(Context context) {
        super(context);
    }

    public XViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Horizontal positions in this view's own coordinates; each new down or up event overwrites
     * them.
     */
    float downX = 0;
    float upX = 0;

    /**
     * 记录按下与抬起时的横坐标，触摸事件仍交由 ViewPager 处理
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()){
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                break;
            case MotionEvent.ACTION_UP:
                upX = ev.getX();
                if ((upX-downX)>15){
                }
                break;
        }
        // Pass the event on to ViewPager's own touch handling so drags continue and settle.
        return super.onTouchEvent(ev);
    }

    /**
     * Null until setListener is called.
     */
    private XViewPagerListener listener;

    /**
     * 刷新与加载更多的接口
     */
    public interface XViewPagerListener {

        void onRefresh();

        void onLoadMore();

    }


    public void setListener(XViewPagerListener listener) {
        // Replaces any earlier listener; null is stored as given.
        this.listener = listener;
    }




}

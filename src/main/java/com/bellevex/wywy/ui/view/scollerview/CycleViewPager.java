/*
 * A FrameLayout holding a MyViewPager that fills it, with a bottom-right row of dot views above
 * it. setData installs the page views, a click listener on each view, one dot per info item and a
 * PagerAdapter over the caller's views. In cycle mode it expects infos.size()+2 views, because the
 * idle handler treats pages 0 and n+1 as copies. setCycle must come before setData, since setData
 * reads mCycle to pick the first page. Page selection recolours the dots through realIndex. A
 * Handler runnable advances the pager while the wheel is on, and is cancelled on hide and on
 * detach.
 */
package com.bellevex.wywy.ui.view.scollerview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bellevex.tzhdd.R;
import com.bellevex.wywy.base.domain.AdvertBean;
import com.bellevex.wywy.ui.view.myview.MyViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner of image pages with dots. In cycle mode the views are [last, items..., first] and the
 * pager jumps from an end copy to the matching real page, so it turns round endlessly; with the
 * wheel on it moves on by itself every setTime() milliseconds. Taps report the page's item.
 */
public class CycleViewPager extends FrameLayout {

    /**
     * Receives the info item under realIndex, that index, and the tapped view.
     */
    public interface ImageCycleViewListener {
        void onImageClick(AdvertBean.PostLists info, int position, View imageView);
    }

    private final MyViewPager mPager;
    private final LinearLayout mIndicator;
    private final Handler mHandler = new Handler();
    private List<ImageView> mViews = new ArrayList<>();
    private List<AdvertBean.PostLists> mInfos = new ArrayList<>();
    private ImageCycleViewListener mListener;
    private boolean mCycle;
    private boolean mWheel;
    /**
     * Delay in milliseconds between automatic page steps.
     */
    private int mTime = 5000;

    /**
     * Reposts itself after each step, so one post starts a chain. The chain stops once mWheel is
     * false or fewer than two views exist. In cycle mode, stepping past the last real page lands
     * on the end copy, which the idle handler then swaps for the real page.
     */
    private final Runnable mNext = new Runnable() {
        @Override
        public void run() {
            if (mWheel && mViews.size() > 1) {
                mPager.setCurrentItem(mPager.getCurrentItem() + 1, true);
                mHandler.postDelayed(this, mTime);
            }
        }
    };

    public CycleViewPager(Context context) {
        this(context, null);
    }

    public CycleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPager = new MyViewPager(context);
        addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mIndicator = new LinearLayout(context);
        // 8dp converted to pixels for the current screen density.
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        mIndicator.setPadding(pad, pad, pad, pad);
        addView(mIndicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT));
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showDot(realIndex(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                int n = mInfos.size();
                // The swap waits until scrolling has settled, so it does not cut into a running
                // swipe or animation.
                if (state == ViewPager.SCROLL_STATE_IDLE && mCycle && n > 0) {
                    // Example with n=3 and views [c, a, b, c, a]: resting on page 0 (copy of c)
                    // jumps to page 3, and resting on page 4 (copy of a) jumps to page 1. Both
                    // jumps are made without animation, so they are not seen.
                    if (mPager.getCurrentItem() == 0) {
                        mPager.setCurrentItem(n, false);
                    } else if (mPager.getCurrentItem() == n + 1) {
                        mPager.setCurrentItem(1, false);
                    }
                }
            }
        });
    }

    /**
     * Maps a pager page to an info index. With n=3: page 0 gives (0-1+3)%3=2, page 1 gives 0, and
     * page 4 gives 6%3=0. Adding n keeps page 0 from giving a negative remainder.
     */
    private int realIndex(int page) {
        int n = mInfos.size();
        if (!mCycle || n == 0) {
            return page;
        }
        return (page - 1 + n) % n;
    }

    /**
     * Read by setData, by realIndex and by the idle handler.
     */
    public void setCycle(boolean cycle) {
        mCycle = cycle;
    }

    public void setData(List<ImageView> views, List<AdvertBean.PostLists> infos, ImageCycleViewListener listener) {
        mViews = views;
        mInfos = infos;
        mListener = listener;
        // Each listener keeps the page position and converts it with realIndex at tap time. Taps
        // whose index has no info item are ignored.
        for (int i = 0; i < views.size(); i++) {
            final int page = i;
            views.get(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = realIndex(page);
                    if (mListener != null && index < mInfos.size()) {
                        mListener.onImageClick(mInfos.get(index), index, v);
                    }
                }
            });
        }
        mIndicator.removeAllViews();
        // Dots are 6dp across, with a 6dp left margin between them.
        int size = (int) (6 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < infos.size(); i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.leftMargin = size;
            mIndicator.addView(dot, lp);
        }
        // The adapter returns the caller's views as they are. Each view is its own page key, so
        // isViewFromObject compares identity and destroyItem removes that same view.
        mPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mViews.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View view = mViews.get(position);
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // In cycle mode the first real page is 1, just after the leading copy; otherwise it is 0.
        int first = mCycle && infos.size() > 0 ? 1 : 0;
        mPager.setCurrentItem(first, false);
        showDot(realIndex(first));
    }

    /**
     * Builds a fresh oval drawable for every dot on each call: accent colour for the selected dot,
     * white for the rest. An index with no dot leaves all the dots white.
     */
    private void showDot(int index) {
        for (int i = 0; i < mIndicator.getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(ContextCompat.getColor(getContext(), i == index ? R.color.widgets_accent : android.R.color.white));
            mIndicator.getChildAt(i).setBackgroundDrawable(dot);
        }
    }

    public void setWheel(boolean wheel) {
        mWheel = wheel;
        // Cancelling first keeps repeated calls from running several chains at once.
        mHandler.removeCallbacks(mNext);
        if (wheel) {
            mHandler.postDelayed(mNext, mTime);
        }
    }

    public void setTime(int time) {
        mTime = time;
        // Restarts the chain so the new delay applies from now.
        setWheel(mWheel);
    }

    public void setScrollable(boolean scrollable) {
        mPager.setCanScroll(scrollable);
    }

    public void setIndicatorCenter() {
        ((LayoutParams) mIndicator.getLayoutParams()).gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        // The indicator's params are the FrameLayout params given in the constructor, so the cast
        // holds.
        mIndicator.requestLayout();
    }

    public void setVisiable(boolean visible) {
        setVisibility(visible ? VISIBLE : GONE);
        // Hiding stops the chain; showing restarts it only when the wheel is on.
        mHandler.removeCallbacks(mNext);
        if (visible && mWheel) {
            mHandler.postDelayed(mNext, mTime);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops any pending step so the handler stops driving a pager that is no longer on screen.
        mHandler.removeCallbacks(mNext);
        super.onDetachedFromWindow();
    }
}

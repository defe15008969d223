/*
 * Endless ad carousel built from an inflated layout holding a ViewPager, a row of indicator dots
 * and a description line. setViewPager creates one ImageView and one dot for each item. Its
 * adapter reports Integer.MAX_VALUE pages and maps each page to an image by modulo. The pager
 * starts on a middle page that lines up with the first item, so both directions can be scrolled. A
 * Handler moves on one page every two seconds while isAuto is set and there are at least two
 * items; a touch pauses it and releasing resumes it. Tapping an image opens WebViewActivity with
 * that item's fields, and the close icon hides the carousel and stops the auto-scroll.
 */
package com.bellevex.wywy.ui.view.myview;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.base.domain.AdvertBean;
import com.bellevex.wywy.base.domain.WebViewNeedMsg;
import com.bellevex.wywy.base.myBase.BaseApplication;
import com.bellevex.wywy.ui.activity.WebViewActivity;
import com.bellevex.wywy.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/*
轮播图
 */
public class ScollerViewPager {
    private Context context;
    private View view;
    private MyPageAdapter adapter;
    @ViewInject(R.id.viewPager)
    private ViewPager viewPager;
    @ViewInject(R.id.ll_point_group)
    private LinearLayout llPointGroup;
    @ViewInject(R.id.tvDesc)
    private TextView tvDesc;

    @ViewInject(R.id.iv_clear)
    private ImageView iv_clear;

    /**
     * One params object is shared by every dot, giving each a 10-pixel left margin.
     */
    private LinearLayout.LayoutParams layoutParams;
    private ArrayList<AdvertBean.PostLists> dataList;
    private ArrayList<String> imageDescriptions;
    private List<ImageView> imageList;
    private boolean isAuto = true;
    /**
     * Each step schedules the next one, forming a loop. The loop ends when a message arrives with
     * fewer than two items, with isAuto false, or after the Activity is destroyed. The context
     * must be an Activity for the cast to work.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (dataList.size() > 1 && isAuto && !((Activity) context).isDestroyed()) {
                // The page count is Integer.MAX_VALUE, so adding one never runs off the end in
                // practice.
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);//移动一次
                // The message code must match the one removed in setIsAuto, or an old loop could
                // keep running next to a new one.
                handler.sendEmptyMessageDelayed(9999999, 2000);//再次间隔两秒移动(循环移动方法)
            }
        }
    };
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the item's list index set in setViewPager, not the pager position, so it
            // indexes dataList directly.
            int position = (int) v.getTag();//获得点击图片所在viewpager中的位置
            AdvertBean.PostLists postbean = dataList.get(position);//获取相应的对象,点击哪个就获取哪一个，网址不同
            WebViewNeedMsg webInfo = new WebViewNeedMsg(postbean.h5_url, postbean.title_transmit, postbean.content_transmit, postbean.url_transmit, postbean.img_url_transmit);
            WebViewActivity.StartWebBrowse(context, webInfo);
        }
    };
    private int lastPosition = 0;

    public ScollerViewPager(Context context) {
        this.context = context;
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = 10;
        view = View.inflate(context, R.layout.scoller_viewpager, null);
        // Injection must run before iv_clear is used on the next line, because the field is null
        // until then.
        ViewUtils.inject(this, view);//开启注入模式
        iv_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setToastAdverdVisible(false);
            }
        });
    }

    /**
     * Does nothing when injection left viewPager null; otherwise it either installs the adapter or
     * refreshes the existing one.
     */
    public void setAdapter() {
        if (viewPager != null) {
            if (adapter == null) {
                adapter = new MyPageAdapter();//创建适配器对象
                viewPager.setAdapter(adapter);//给viewPager设置适配器
            } else {
                adapter.notifyDataSetChanged();
            }
        }

    }

    public void setIsAuto(boolean isAuto) {
        this.isAuto = isAuto;
        // Pending steps are removed first, so repeated calls leave at most one scheduled message
        // and the loop never runs twice as fast.
        handler.removeMessages(9999999);
        if (isAuto) {
            handler.sendEmptyMessageDelayed(9999999, 2000);//自动移动
        }
    }

    public View getViewPager() {
        return view;
    }

    //设置viewPager广告显示或者隐藏
    public void setToastAdverdVisible(boolean isvisable) {
        if (isvisable) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }

        // Hiding stops the loop. Showing restarts it, though with a single item the first message
        // ends it because of the size check in the handler.
        setIsAuto(isvisable);//设置广告是否自动滚动
    }

    public void setViewPager(ArrayList<AdvertBean.PostLists> postlists, ArrayList<String> imageDescriptions) {
        this.dataList = postlists;//图片集合
        this.imageDescriptions = imageDescriptions;//图片说明集合

        // The description is shown for item 0 to match the page selected below; it is hidden when
        // there are no descriptions.
        if (CommonUtils.isEmpty(imageDescriptions)) {
            tvDesc.setVisibility(View.GONE);
        } else {
            tvDesc.setText(imageDescriptions.get(0));
        }

        imageList = new ArrayList<>();//轮播图设置
        for (int i = 0; i < postlists.size(); i++) {//循环设置imageView图片
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            AdvertBean.PostLists postlist = postlists.get(i);
            BaseApplication.getInstance().getImageLoader(true).displayImage(postlist.adver_pic, imageView);
            imageView.setTag(i);
            imageView.setOnClickListener(listener);
            imageList.add(imageView);

            // Dot i is created alongside image i, so the modulo index in onPageSelected addresses
            // the matching dot.
            View pointView = new ImageView(context);//设置对应的点
            pointView.setBackgroundResource(R.drawable.point_bg);
            llPointGroup.addView(pointView, layoutParams);//将点添加到linearLayout中
            if (i == 0) {
                pointView.setEnabled(true);//第一个点是激活的
            } else {
                pointView.setEnabled(false);//非第一个点是非激活的
            }
        }
        adapter = new MyPageAdapter();//创建适配器对象
        viewPager.setAdapter(adapter);//给viewPager设置适配器
        if (!postlists.isEmpty()) {
            // The start page is rounded down to a multiple of the item count, so it maps to item
            // 0. With 4 items, Integer.MAX_VALUE / 2 is 1073741823 and its remainder by 4 is 3,
            // giving page 1073741820, which is item 0.
            viewPager.setCurrentItem(Integer.MAX_VALUE / 2 - (Integer.MAX_VALUE / 2) % postlists.size());//默认选中中间某一个位置
        }
        //开启轮询
        if (postlists.size() > 1) {
            regListener();//注册监听
            handler.sendEmptyMessageDelayed(9999999, 2000);
        }
    }

    private class MyPageAdapter extends PagerAdapter {

        @Override
        public int getCount() {//返回viewpager的总个数
            // A huge count makes the pager effectively endless; it drops to 0 when there are no
            // images, so nothing is instantiated.
            return imageList == null || imageList.isEmpty() ? 0 : Integer.MAX_VALUE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {//删除item对象（view对象）
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {//初始化item对象，返回对应的控件
            // The virtual position is folded back onto the real list, so the same ImageView
            // instance is reused for every page that maps to it.
            View image = imageList.get(position % imageList.size());
            container.addView(image);
            return image;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {//判断item是不是该view
            return view == object;
        }


    }

    private void regListener() {
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                // Pressing or dragging pauses the auto-scroll, and any other action, such as up or
                // cancel, restarts it. Returning false lets the pager still handle the swipe.
                if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
                    setIsAuto(false);
                } else {
                    setIsAuto(true);
                }
                return false;
            }
        });
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override//当页面滚动变化时调用
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override//当页面被选中的时候调用
            public void onPageSelected(int position) {
                // The index is the same for dataList, imageDescriptions and the dots, since each
                // has one entry per item.
                int index = position % dataList.size();

                if (CommonUtils.isEmpty(imageDescriptions)) {
                    tvDesc.setVisibility(View.GONE);
                } else {

                    tvDesc.setText(imageDescriptions.get(index));
                }

                // lastPosition starts at 0, which matches the first dot being enabled in
                // setViewPager.
                llPointGroup.getChildAt(lastPosition).setEnabled(false);//前一个不激活
                llPointGroup.getChildAt(index).setEnabled(true);//此位置的点激活
                lastPosition = index;//移动到新位置
            }

            @Override//当页面滚动状态变化的时候调用
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
}

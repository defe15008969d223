/*
 * Hosts four store-category pages in a pager and switches between them through a drop-down
 * category menu or a tab callback. Each page is a DiscountStoreFragment built with the same first
 * argument and a different numeric second argument. The search button opens DiscountSearchActivity
 * with a store type derived from the current page index, and the back button finishes the
 * activity. The popup menu is built once in initView and shown under the menu label when that
 * label is clicked.
 */
package com.bellevex.wywy.ui.activity.cardpackage;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bellevex.tzhdd.R;
import com.bellevex.wywy.adapter.adapter.ViewPageAdapter;
import com.bellevex.wywy.base.myBase.MyBaseActivity;
import com.bellevex.wywy.ui.fragment.DiscountStoreFragment;
import com.bellevex.wywy.ui.view.myview.MyViewPager;
import com.bellevex.wywy.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Filename:    DiscountStoreActivity.java
 * Description: 优惠店铺，按店铺分类分页显示
 */
public class DiscountStoreActivity extends MyBaseActivity implements View.OnClickListener, DiscountStoreFragment.OnTabSelectListener {
    private MyViewPager mViewPager;
    private ImageView mBackBtn;
    private FrameLayout mSearchBtn;
    private PopupWindow pop;
    private TextView tv_menu;
    /**
     * Page titles handed to the pager adapter, in the same order as the fragments added in
     * setModel.
     */
    private String[] titles = {"诚信店铺", "认证店铺", "特约店铺", "其他店铺"};

    @Override
    public View getView() {
        return View.inflate(this, R.layout.activity_discount_store, null);
    }

    @Override
    public void initView() {
        mBackBtn = (ImageView) findViewById(R.id.activity_discount_iv_back);
        mSearchBtn = (FrameLayout) findViewById(R.id.activity_discount_search);
        tv_menu = (TextView) findViewById(R.id.activity_discount_menu);
        mViewPager = (MyViewPager) findViewById(R.id.activity_discount_viewpager);
        mBackBtn.setOnClickListener(this);
        mSearchBtn.setOnClickListener(this);
        tv_menu.setText("店铺分类");
        tv_menu.setOnClickListener(this);
        // A failure while building the popup is only logged and does not stop the activity from
        // setting up.
        try {
            initPop(context, tv_title);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setModel() {
        List<Fragment> fragments = new ArrayList<>();
        // Pager positions 0 to 3 follow the order of these calls, not the numeric second argument
        // given to each fragment.
        fragments.add(DiscountStoreFragment.newInstance("12", 1));
        fragments.add(DiscountStoreFragment.newInstance("12", 2));
        fragments.add(DiscountStoreFragment.newInstance("12", 4));
        fragments.add(DiscountStoreFragment.newInstance("12", 3));
        ViewPageAdapter viewPageAdapter = new ViewPageAdapter(getSupportFragmentManager(), fragments, titles);
        mViewPager.setCanScroll(false);
        mViewPager.setOffscreenPageLimit(0);
        // Pages are switched with setCurrentItem, from the category menu and from OnTableListener.
        mViewPager.setAdapter(viewPageAdapter);
    }

    private void initPop(Context context, View v) throws Exception {
        pop = new PopupWindow(context);
        // Menu entries; the list is final so the click listener can map the chosen label back to a
        // page index.
        final List<String> dataLists = new ArrayList<>();
        View view = View.inflate(context, R.layout.pop_item_kabao_menu, null);
        ListView lv_choose = (ListView) view.findViewById(R.id.lv_choose);
        dataLists.add("诚信店铺");
        dataLists.add("认证店铺");
        dataLists.add("特约店铺");
        dataLists.add("其他店铺");

        lv_choose.setAdapter(new ArrayAdapter(context, R.layout.layout_textview2, dataLists));
        lv_choose.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The chosen label, not the raw position, selects the page. Because the labels are
                // listed in title order, each entry maps to its own index; for example, the third
                // entry selects page 2.
                switch (dataLists.get(position)) {
                    case "诚信店铺":
                        mViewPager.setCurrentItem(0);
                        break;
                    case "认证店铺":
                        mViewPager.setCurrentItem(1);
                        break;
                    case "特约店铺":
                        mViewPager.setCurrentItem(2);
                        break;
                    case "其他店铺":
                        mViewPager.setCurrentItem(3);
                        break;
                }
                // The popup closes after any selection, including a label that matches no case.
                pop.dismiss();
            }
        });
        pop.setAnimationStyle(R.style.PopupAnimation2);
        pop.setWidth(DensityUtil.dip2px(context, 100));//设置pop宽高
        pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // On older Android versions a popup needs a background drawable for outside touches and
        // the back key to dismiss it; focusable and outside-touchable complete that setup.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setContentView(view);
    }


    @Override
    public void initData() {
        setModel();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_discount_iv_back:
                finish();
                break;
            case R.id.activity_discount_search:
                Intent intent = new Intent();
                intent.setClass(this, DiscountSearchActivity.class);
                // The store type is the pager index plus one; for example, the first page sends
                // "1". No manage range extra is passed, so the search screen sends it as an empty
                // string.
                intent.putExtra("extra_type", String.valueOf(mViewPager.getCurrentItem() + 1));
                startActivity(intent);
                break;
            case R.id.activity_discount_menu://显示pop
                // The menu opens directly below the menu label, with no offset.
                pop.showAsDropDown(tv_menu, 0, 0);
                break;
        }
    }

    @Override
    public void OnTableListener(int tabIndex) {
        // The tab index is used directly as the pager position.
        mViewPager.setCurrentItem(tabIndex);
    }
}

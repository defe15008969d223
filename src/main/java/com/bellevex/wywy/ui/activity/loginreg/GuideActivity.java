/*
 * Shows the guide texts from a string array as centred text views in a pager. The start button
 * appears only on the last page. Tapping it starts SplashActivity and closes the guide, so back
 * does not return here.
 */
package com.bellevex.wywy.ui.activity.loginreg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.bellevex.tzhdd.R;

/**
 * 第一次启动时的引导页，最后一页有"立即体验"按钮。
 */
public class GuideActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        // The page count and texts both come from this array; an empty array leaves the pager
        // empty, and the button stays hidden.
        final String[] pages = getResources().getStringArray(R.array.guide_pages);
        final Button btn_start = (Button) findViewById(R.id.btn_start);
        ViewPager vp_guide = (ViewPager) findViewById(R.id.vp_guide);
        vp_guide.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Pages are created on demand and removed in destroyItem; the returned view itself
                // is the key that isViewFromObject compares.
                TextView page = new TextView(GuideActivity.this);
                page.setGravity(Gravity.CENTER);
                page.setTextSize(22);
                // 40 raw pixels on each side, not scaled by density.
                page.setPadding(40, 0, 40, 0);
                page.setText(pages[position]);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        ViewPager.SimpleOnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Visible only at the last index; for example, with 3 pages it shows at position
                // 2.
                btn_start.setVisibility(position == pages.length - 1 ? View.VISIBLE : View.GONE);
            }
        };
        vp_guide.addOnPageChangeListener(pageListener);
        // The pager does not report the initial page, so the listener is run by hand for page 0;
        // with a single page the button shows at once.
        pageListener.onPageSelected(0);
        btn_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 首次启动标记已置为 false，SplashActivity 按以后每次启动的流程走：按设备 id 取会话，再进入登录页或主界面
                startActivity(new Intent(GuideActivity.this, SplashActivity.class));
                // Finishing removes the guide from the back stack.
                finish();
            }
        });
    }
}

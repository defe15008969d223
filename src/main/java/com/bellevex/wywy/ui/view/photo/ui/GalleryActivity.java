/*
 * Pages through the shared Bimp.tempSelectBitmap list, starting at the "ID" extra. Deleting
 * removes the shown picture from that same list, so every screen using it sees the removal. The
 * adapter reads the list on each call. The title is rebuilt from the pager's current item after
 * each page change and each deletion, and the screen closes once the list is empty.
 */
package com.bellevex.wywy.ui.view.photo.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellevex.tzhdd.R;
import com.bellevex.wywy.base.myBase.BaseApplication;
import com.bellevex.wywy.ui.view.photo.Bimp;

/**
 * 查看已选的图片（Bimp.tempSelectBitmap），从 extra "ID" 指定的那张开始，可删除当前图片。
 */
public class GalleryActivity extends Activity {

    private ViewPager vp_gallery;
    private TextView tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        tv_title = (TextView) findViewById(R.id.tv_title);
        vp_gallery = (ViewPager) findViewById(R.id.vp_gallery);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tv_menu = (TextView) findViewById(R.id.tv_menu);
        tv_menu.setText("删除");
        tv_menu.setVisibility(View.VISIBLE);
        tv_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int current = vp_gallery.getCurrentItem();
                // The bound check keeps remove from throwing when the pager's current item is not
                // inside the list.
                if (current < Bimp.tempSelectBitmap.size()) {
                    Bimp.tempSelectBitmap.remove(current);
                }
                if (Bimp.tempSelectBitmap.isEmpty()) {
                    finish();
                } else {
                    // Notifying makes the pager call getItemPosition again before the title is
                    // rebuilt.
                    vp_gallery.getAdapter().notifyDataSetChanged();
                    showTitle();
                }
            }
        });
        vp_gallery.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return Bimp.tempSelectBitmap.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public int getItemPosition(Object object) {
                // Every existing page counts as changed, so after a deletion all pages are rebuilt
                // and the removed picture does not stay on screen.
                return POSITION_NONE;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(GalleryActivity.this);
                BaseApplication.getInstance().getImageLoader(true).displayImage(
                        "file://" + Bimp.tempSelectBitmap.get(position).getImagePath(), imageView);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        vp_gallery.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showTitle();
            }
        });
        // Without the extra, the first picture is shown.
        vp_gallery.setCurrentItem(getIntent().getIntExtra("ID", 0));
        // Set directly because selecting the page that is already current, such as index 0,
        // reports no page change. With three pictures, on the second it reads 2/3.
        showTitle();
    }

    private void showTitle() {
        tv_title.setText((vp_gallery.getCurrentItem() + 1) + "/" + Bimp.tempSelectBitmap.size());
    }
}

/*
 * Zoomable image pager like the url-based one, except that each entry is a local file path that
 * Glide loads from a File. onCreate injects the view, registers the page listener, clears the
 * title, and reads the list and start index from the Intent. It then attaches the adapter and
 * jumps to that index. Pages show defaultimg while loading and on failure.
 */
package com.bellevex.wywy.ui.activity.gift;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bm.library.PhotoView;
import com.bumptech.glide.Glide;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.bellevex.tzhdd.R;

import java.io.File;
import java.util.ArrayList;

public class BigPhotoActivity2 extends Activity {
    @ViewInject(com.bellevex.tzhdd.R.id.vp_big_img)
    ViewPager vpBigImg;
    /**
     * Replaced by the Intent's url list in initData; each entry is read as a file path.
     */
    ArrayList<String> imgs = new ArrayList<>();
    private int position;
    /**
     * Index of the page on screen, updated by the page listener.
     */
    private int posi;
    PagerAdapter adapter = new PagerAdapter() {

        @Override
        public int getCount() {
            return imgs.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are keyed by their own view, as returned from instantiateItem.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object o) {
            container.removeView((View) o);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE forces every page to be recreated when the data set changes.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            PhotoView photoView = new PhotoView(BigPhotoActivity2.this);
            photoView.enable();
            photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Wrapping the path in a File makes Glide read from local storage; a missing file
            // shows defaultimg.
            Glide.with(BigPhotoActivity2.this).load(new File(imgs.get(position))).placeholder(com.bellevex.tzhdd.R.drawable.defaultimg).error(com.bellevex.tzhdd.R.drawable.defaultimg).into(photoView);
            container.addView(photoView);
            return photoView;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.bellevex.tzhdd.R.layout.activity_big_photo);
        ViewUtils.inject(this);
        initListener();
        initTitle();
        initData();
        initView();
    }

    public void initData() {
        Intent intent = getIntent();
        imgs = intent.getStringArrayListExtra("url");
        System.out.println("查看大图" + imgs);
        position = intent.getIntExtra("position", 0);
        // posi starts at the requested index until the user swipes.
        posi = position;
    }

    protected void initTitle() {
        setTitle("");
    }

    protected void initListener() {
        vpBigImg.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                posi = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public void initView() {
        vpBigImg.setAdapter(adapter);
        // The adapter must be attached before jumping to the start index, which defaults to 0.
        vpBigImg.setCurrentItem(position);
    }
}

/*
 * Resolves one list of image strings from the intent in onCreate. A pager adapter and a page
 * listener then both read that final list, so the page count and the indicator use the same size.
 * The caption and the start index are also taken from extras once, before the pager is shown.
 */
package com.bellevex.wywy.ui.view.photo.ui.image;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellevex.tzhdd.R;
import com.bellevex.wywy.base.domain.PointLists;
import com.bellevex.wywy.base.domain.PostLists;
import com.bellevex.wywy.base.myBase.BaseApplication;

import java.util.ArrayList;

/**
 * 查看大图。图片来自 extra "image_urls"（frag_type 1），或 "dataList" 中第 "list_index" 项的图片
 * （frag_type 0、2 为 PostLists.img_url，3 为 PointLists.point_imgs）；从 "image_index" 那张开始，
 * "content_text" 为图片说明。点图片关闭。
 */
public class ImagePagerActivity extends Activity {

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_pager);
        Intent intent = getIntent();
        // With no frag_type, the image_urls extra is used.
        int fragType = intent.getIntExtra("frag_type", 1);
        int listIndex = intent.getIntExtra("list_index", 0);
        ArrayList<String> urls = null;
        // These types need a dataList extra holding more than list_index entries, or get throws.
        if (fragType == 0 || fragType == 2) {
            ArrayList<PostLists> dataList = (ArrayList<PostLists>) intent.getSerializableExtra("dataList");
            urls = dataList.get(listIndex).img_url;
        } else if (fragType == 3) {
            ArrayList<PointLists> dataList = (ArrayList<PointLists>) intent.getSerializableExtra("dataList");
            urls = dataList.get(listIndex).point_imgs;
        } else {
            urls = (ArrayList<String>) intent.getSerializableExtra("image_urls");
        }
        // A missing list becomes empty, so getCount and the indicator need no null checks.
        final ArrayList<String> images = urls == null ? new ArrayList<String>() : urls;

        String content = intent.getStringExtra("content_text");
        TextView tv_content = (TextView) findViewById(R.id.tv_content);
        tv_content.setText(content);
        // The caption is hidden when content_text is missing or empty.
        tv_content.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);

        final TextView tv_indicator = (TextView) findViewById(R.id.tv_indicator);
        ViewPager vp_images = (ViewPager) findViewById(R.id.vp_images);
        vp_images.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(ImagePagerActivity.this);
                String url = images.get(position);
                BaseApplication.getInstance().getImageLoader(true).displayImage(
                        url != null && url.startsWith("/") ? "file://" + url : url, imageView);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        vp_images.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                tv_indicator.setText((position + 1) + "/" + images.size());
            }
        });
        // Clamps the start index into the list. With 3 images, image_index 5 gives 2 and -1 gives
        // 0. With no images, min gives -1 and max lifts it to 0.
        int index = Math.max(0, Math.min(intent.getIntExtra("image_index", 0), images.size() - 1));
        vp_images.setCurrentItem(index);
        // Set directly since the first shown page reports no page change. An empty list gets blank
        // text instead of 1/0.
        tv_indicator.setText(images.isEmpty() ? "" : (index + 1) + "/" + images.size());
    }
}

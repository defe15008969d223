/*
 * Collects a feedback report and submits it as a multipart upload. The report has a required
 * description, a required contact, an optional frequency and up to three images. Picked images
 * come back through onActivityResult as local paths in imgList. GridAdapter draws that list plus a
 * trailing add cell. The frequency dialog stores its chosen row in index, which commitBugList
 * sends along with the text fields. On submit each image is compressed into the external cache
 * before HttpMultipartPost is built and executed.
 */
package com.bellevex.wywy.ui.activity.setting;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.base.myBase.BaseApplication;
import com.bellevex.wywy.base.myBase.MyBaseActivity;
import com.bellevex.wywy.base.myBase.MyBaseAdapter;
import com.bellevex.wywy.ui.view.dialog.SelectPhotoPop;
import com.bellevex.wywy.ui.view.photo.ui.image.ImagePagerActivity;
import com.bellevex.wywy.utils.HideSoftKeyBoard;
import com.bellevex.wywy.utils.LogUtils;
import com.bellevex.wywy.utils.ToastUtils;
import com.bellevex.wywy.utils.imageUtils.HttpMultipartPost;
import com.bellevex.wywy.utils.imageUtils.ImageCompressUtils2;
import com.bellevex.wywy.utils.imageUtils.ImagePicker;
import com.bellevex.wywy.utils.imageUtils.ImageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 意见反馈页面
 */

public class FeedBackActivity extends MyBaseActivity implements View.OnClickListener {

    @ViewInject(R.id.et_message)
    private EditText et_message;
    @ViewInject(R.id.tv_select)
    private TextView tv_select;
    @ViewInject(R.id.et_contacts)
    private EditText et_contacts;
    @ViewInject(R.id.tv_commit)
    private TextView tv_commit;
    /**
     * Local paths of the picked images in display order. Grid positions 0 to size-1 map straight
     * onto this list, and position size is the add cell.
     */
    private ArrayList<String> imgList = new ArrayList<>();
    private BaseAdapter adapter;
    /**
     * Once imgList holds this many paths, getCount drops the add cell, so no more images can be
     * picked through the grid.
     */
    private final int maxImageSize = 3;
    @ViewInject(R.id.noScrollgridview)
    private GridView noScrollgridview;
    private SelectPhotoPop selectPhotoPop;
    private Uri uri;
    private AlertDialog menuDialog;
    /**
     * Row chosen in the frequency dialog, from 0 to 3. The value -1 means nothing was chosen, and
     * commitBugList then leaves the frequency field out.
     */
    private int index = -1;

    @Override
    public View getView() {
        View inflate = View.inflate(context, R.layout.activity_feedback, null);
        return inflate;
    }

    @Override
    public void initView() {

        iv_back.setOnClickListener(backListener);
        tv_title.setText("问题与建议");
        tv_menu.setText("反馈记录");
        tv_menu.setVisibility(View.GONE);
        tv_menu.setOnClickListener(this);
        // This must run before tv_select, tv_commit and noScrollgridview are used below, since
        // they stay null until injection. The title and menu views above are not injected by this
        // class.
        ViewUtils.inject(this);

        tv_select.setOnClickListener(this);
        tv_commit.setOnClickListener(this);

        selectPhotoPop = new SelectPhotoPop(context, 854, FeedBackActivity.class);
        adapter = new GridAdapter();
        noScrollgridview.setAdapter(adapter);
        noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap at index imgList.size() is the add cell. For example, with two images,
                // position 2 opens the photo popup, while positions 0 and 1 open the viewer.
                if (position == imgList.size()) { // 如果“增加对按钮”存在
                    HideSoftKeyBoard.hideSoftKeyboard(context);
                    selectPhotoPop.showPop(context, baseView);
                } else {
                    imageBrower(position, imgList);
                }
            }
        });
        initMenuDialog();
    }

    /**
     * Opens ImagePagerActivity on the whole path list, starting at the tapped image.
     */
    protected void imageBrower(int position, ArrayList<String> imageUrls) {
        Intent intent = new Intent(context, ImagePagerActivity.class);

        intent.putExtra("image_urls", imageUrls);
        intent.putExtra("image_index", position);
        intent.putExtra("frag_type", 1);
        startActivity(intent);

        // Called right after startActivity so the zoom animations apply to this transition.
        overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_out);
    }

    /**
     * Builds the frequency picker once. The same dialog is shown again on every tap of tv_select.
     */
    private void initMenuDialog() {
        ListView view = new ListView(context);
        final ArrayList<String> data = new ArrayList<>();
        data.add("很少出现");
        data.add("一天一次");
        data.add("一天多次");
        data.add("始终出现");
        view.setAdapter(new ArrayAdapter(context, R.layout.layout_textview, data));
        view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.activity_translate_in));
        view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list position itself becomes the submitted frequency value, so reordering
                // data changes what is sent.
                index = position;
                String msg = data.get(position);
                tv_select.setText(msg);
                if (menuDialog != null && menuDialog.isShowing()) {
                    menuDialog.dismiss();
                }
            }
        });

        // The dialog is assigned after the item listener is attached. The listener checks it for
        // null only when a row is clicked.
        menuDialog = new AlertDialog.Builder(context).create();
        menuDialog.setView(view);

    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.tv_commit:
                commitBugList();
                break;

            case R.id.tv_select:

                menuDialog.show();

                break;

            case R.id.tv_menu://反馈记录
                startActivity(new Intent(context, FeedBackListActivity.class));
                break;
        }
    }

    /**
     * Reads the selected frequency label from tv_select, but only index is put into the request.
     */
    private void commitBugList() {
        String bugMessage = et_message.getText().toString().trim();
        String select = tv_select.getText().toString().trim();
        String contacts = et_contacts.getText().toString().trim();
        // Both the description and the contact are trimmed first, so input made only of spaces
        // counts as empty.
        if (TextUtils.isEmpty(bugMessage) || TextUtils.isEmpty(contacts)) {
            ToastUtils.showToast("必填的信息不能为空");
        } else {
            String path = getExternalCacheDir() + "/wywy/bitmap_cache/";
            LinkedHashMap<File, String> files = new LinkedHashMap<>();
            // Each image is compressed into the cache folder as bug_img_<i>.jpg. For example, two
            // images become bug_img_0.jpg and bug_img_1.jpg.
            for (int i = 0; i < imgList.size(); i++) {
                LogUtils.myI("开始压缩图片" + i + "-" + imgList.size());
                ImageCompressUtils2 imageCompressUtils = new ImageCompressUtils2();

                String targetPath = imageCompressUtils.compByPath(imgList.get(i), path,
                        "bug_img_" + i + ".jpg");
                File file = new File(targetPath);
                // One missing output file aborts the whole submission before any request is built.
                // Images already compressed stay in the cache.
                if (!file.exists()) {
                    ToastUtils.showToast("图片有误");
                    return;
                }
                // LinkedHashMap keeps the files in the order they were picked, each mapped to the
                // value "image".
                files.put(file, "image");
            }

            LinkedHashMap<String, String> paramts = new LinkedHashMap<>();
            paramts.put("issue", bugMessage);
            paramts.put("contact", contacts);
            // The frequency is sent as the row number in text form, e.g. "2" for the third row.
            if (index != -1) {
                paramts.put("frequency", "" + index);
            }

            HttpMultipartPost post = new HttpMultipartPost(context, files, paramts, "issue",
                    "issue_commit", "api", "image/png", "upload_bug", true);
            post.execute();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For album picks on KitKat and later, the returned URI is turned into a path and
        // rewrapped as a file URI. setShopPic then resolves that URI back to a path.
        if (requestCode == SelectPhotoPop.REQUEST_ALBUM && resultCode == RESULT_OK) {
            if (data != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    Uri selectedImage = data.getData();
                    String imagePath = ImagePicker.getPath(context, selectedImage);
                    uri = Uri.parse("file:///" + imagePath);
                } else {
                    uri = data.getData();
                }
                setShopPic(uri);
            }
        } else if ((requestCode == SelectPhotoPop.REQUEST_CAMERA || requestCode == 161) && resultCode == RESULT_OK) {
            uri = SelectPhotoPop.photoUri;
            setShopPic(uri);
        }
    }

    /**
     * Any path that resolves empty is dropped without a message. There is no size check here; the
     * three-image limit holds only because the grid hides the add cell.
     */
    private void setShopPic(Uri uri) {
        String imagePath = ImagePicker.getPath(context, uri);

        if (!TextUtils.isEmpty(imagePath)) {
            imgList.add(imagePath);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 反馈图片的gridView配置
     */
    private class GridAdapter extends MyBaseAdapter {
        private final ImageLoader imageLoader;

        public GridAdapter() {
            imageLoader = BaseApplication.getInstance().getImageLoader(true);
        }

        @Override
        public int getCount() {
            // Worked example: 0 images gives 1 cell (the add cell), 2 images give 3 cells with the
            // add cell at position 2, and 3 images give 3 cells with no add cell.
            if (imgList.size() != maxImageSize) {
                return imgList.size() + 1;
            }
            return maxImageSize;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new cell is inflated on each call; convertView is not reused.
            View view = View.inflate(context, R.layout.gridview_item_published, null);
            ViewHolder holder = new ViewHolder();
            holder.image = (ImageView) view.findViewById(R.id.item_grida_image);
            View viewDel = view.findViewById(R.id.iv_del1);

            view.setTag(holder);

            if (position == imgList.size()) {
                holder.image.setImageBitmap(BitmapFactory.decodeResource(getResources(),
                        R.drawable.roominfo_add_btn_normal));
                if (position == maxImageSize + 1) {
                    holder.image.setVisibility(View.GONE);
                } else {
                    holder.image.setVisibility(View.VISIBLE);
                }
                viewDel.setVisibility(View.GONE);
            } else {
                String imgPath = imgList.get(position);
                if (!TextUtils.isEmpty(imgPath)) {
                    // The rotation read from the image file is applied to the view so the preview
                    // is shown turned by that angle.
                    int degree = ImageUtils.readPictureDegree(imgPath);
                    holder.image.setRotation(degree);
                    ImageLoader.getInstance().displayImage("file://" + imgPath, holder.image);
                    viewDel.setVisibility(View.VISIBLE);
                    // The delete button removes the entry at its own position. Later images then
                    // shift down one place, and the refresh rebuilds every cell with the new
                    // positions.
                    viewDel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            imgList.remove(position);
                            GridAdapter.this.notifyDataSetChanged();
                        }
                    });
                }
            }
            return view;
        }

        public class ViewHolder {
            public ImageView image;
        }
    }

}

/*
 * Shows a user's album as a draggable grid of local image files, lets them add pictures through a
 * photo popup and a crop step, and uploads the set. initData copies each URL's cached image into a
 * temp file on a background thread. It then, on the main thread, prepends those paths to the
 * static images list and creates or refreshes the adapter. The images list is the shared state:
 * getView clears it, a crop result appends to it, the adapter's delete and drag reorder change it,
 * and saveImage reads it. Uploads run in a fixed order: the first picture goes up as the head
 * image, and the whole set is uploaded as the album only after that call succeeds.
 */
package com.bellevex.wywy.ui.activity.user;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.base.myBase.BaseApplication;
import com.bellevex.wywy.base.myBase.MyBaseActivity;
import com.bellevex.wywy.ui.view.dialog.Dialog;
import com.bellevex.wywy.ui.view.dialog.SelectPhotoPop;
import com.bellevex.wywy.ui.view.draggridview.DragGridBaseAdapter;
import com.bellevex.wywy.ui.view.draggridview.DragGridView;
import com.bellevex.wywy.utils.HideSoftKeyBoard;
import com.bellevex.wywy.utils.LogUtils;
import com.bellevex.wywy.utils.ToastUtils;
import com.bellevex.wywy.utils.UIUtils;
import com.bellevex.wywy.utils.imageUtils.FileUtils;
import com.bellevex.wywy.utils.imageUtils.HttpMultipartPost;
import com.bellevex.wywy.utils.imageUtils.ImageCompressUtils2;
import com.bellevex.wywy.utils.imageUtils.ImagePicker;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * 我的相册
 */
public class MyAlbumActivity extends MyBaseActivity {
    /**
     * Image URLs taken from the intent extra "urls" in initData; only the background copying
     * thread reads them.
     */
    private List<String> dataSourceList = new ArrayList<String>();
    /**
     * Local file paths shown in the grid, in display order. It is static, so every instance shares
     * it, and it is cleared each time the layout is built in getView.
     */
    public static List<String> images = new ArrayList<String>();
    private View parentView;
    private DragGridView mDragGridView;
    private DragAdapter adapter;
    private SelectPhotoPop pop;
    private Uri uri;
    private ImageLoader imageLoader;
    private ProgressDialog dialog;
    private TextView bnLogin;
    /**
     * Files to upload, each mapped to "img". LinkedHashMap keeps the order of images, so the first
     * key is the first picture in the grid.
     */
    private LinkedHashMap<File,String> files;
    /**
     * Read by the runnable posted from initData, so a load that ends after onDestroy leaves the
     * grid and dialog alone.
     */
    private volatile boolean destroyed;

    @Override
    public View getView() {
        // The list is static, so paths left from an earlier screen are dropped here before
        // anything is loaded.
        images.clear();
        parentView = getLayoutInflater().inflate(
                R.layout.activity_myphoto, null);
        return parentView;
    }

    @Override
    public void initView() {
        imageLoader = BaseApplication.getInstance().getImageLoader(true);
        tv_title = (TextView) parentView.findViewById(R.id.tv_title);
        bnLogin = (TextView) parentView.findViewById(R.id.bnLogin);
        bnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveImage();
            }
        });
        tv_title.setText("我的相册");
        iv_back.setOnClickListener(backListener);
        initGrid();
    }

    @Override
    public void initData() {
        dataSourceList = (List<String>) getIntent().getSerializableExtra("urls");
        // The progress dialog stays up until every URL has been tried, and is dismissed in the
        // posted runnable.
        dialog = Dialog.getDialog(context);
        dialog.show();
        //图片处理
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<String> loaded = new ArrayList<String>();
                for (String url : dataSourceList){
                    try {
                        // The bitmap is recycled at once; only the disk-cached file is used, on
                        // the next lines.
                        imageLoader.loadImageSync(url).recycle();
                        // A random UUID in the name stops copies of different URLs, or of the same
                        // URL twice, from overwriting each other.
                        String name = "myAlbum_"+ UUID.randomUUID().toString()+".png";
                        FileUtils.copyFile(imageLoader.getDiskCache().get(url), null, FileUtils.bitmap_temp + name);
                        // Each copy is inserted at index 0, so the order is reversed: urls [a, b,
                        // c] become images [c, b, a]. A picture that fails is skipped, and the
                        // others are still copied.
                        loaded.add(0,FileUtils.bitmap_temp + name);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                //Adapter 刷新数据
                UIUtils.runInMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (destroyed) {
                            return;
                        }
                        // Inserting at 0 puts the loaded pictures before any that a crop result
                        // already added.
                        images.addAll(0, loaded);
                        // The adapter can already exist if a crop result arrived first. Otherwise
                        // it is created here, so the grid has no adapter until loading ends.
                        if (adapter!=null){
                            adapter.notifyDataSetChanged();
                        }else {
                            adapter = new DragAdapter();
                            mDragGridView.setAdapter(adapter);
                        }
                        if (dialog!=null&&dialog.isShowing()){
                            dialog.dismiss();
                        }
                    }
                });
            }
        }).start();
    }

    private void saveImage() {
        //把images的所有图片上传
        files = new LinkedHashMap<>();
        for (String s:images){
            File file = new File(s);
            if (file.exists()) {
                files.put(file, "img");
            } else {
                ToastUtils.showToast(context, "图片有误");
            }
        }
        // Only the head image is sent here; the album upload is chained to its success callback.
        uploadHeader();

    }

    private void uploadAlbum() {
            // Sends every file in files, including the first one that uploadHeader already sent as
            // the head image.
            HttpMultipartPost post = new HttpMultipartPost(context, files, null, "user", "updateAlbum", "api", "image/png", "updateAlbum");
            post.execute();

    }
    private void uploadHeader() {
        // 第一张图片作为头像上传，成功后再上传相册
        LinkedHashMap<File,String> hashMap = new LinkedHashMap<>();
        Set<File> keySet=files.keySet();
        for(Iterator<File> iter = keySet.iterator(); iter.hasNext();){
            File key= iter.next();
            hashMap.put(key,files.get(key));
            break;
        }
        HttpMultipartPost post = new HttpMultipartPost(context, hashMap, null, "user", "updateHeadImg", "api", "image/png", "updateheader", "正在上传头像...", true, new HttpMultipartPost.OnSuccessCallBack() {
            @Override
            public void callBack(String result) {
                // The album goes up only after the head image succeeds. onError does nothing, so a
                // failed head upload ends the chain.
                uploadAlbum();
            }

            @Override
            public void onError(String error) {

            }
        });
        post.execute();
    }
    private void initGrid() {
        mDragGridView = (DragGridView) parentView
                .findViewById(R.id.dragGridView);
        // A transparent selector removes the default pressed highlight from the cells.
        mDragGridView.setSelector(new ColorDrawable(0));
        mDragGridView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            final int position, long id) {
                        // When images.size() equals the position, this is the trailing add cell.
                        // For example, with 3 pictures, positions 0–2 are images and position 3
                        // opens the popup.
                        if (position == images.size()) {
                            HideSoftKeyBoard.hideSoftKeyboard(context);
                            if (pop == null)
                                pop = new SelectPhotoPop(context,
                                        854, MyAlbumActivity.class);
                            pop.showPop(context, parentView);
                        }
                    }
                });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case SelectPhotoPop.REQUEST_ALBUM:
                if (data != null){
                    // On KitKat and later the returned Uri is resolved to a path and rebuilt as a
                    // file Uri. Older versions use it as given. Both go to a square 1:1 crop at
                    // 720×720.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        Uri selectedImage = data.getData(); // 获取系统返回的照片的Uri
                        String filePath = ImagePicker.getPath(context,
                                selectedImage);
                        uri = Uri.parse("file:///" + filePath);
                    } else {
                        uri = data.getData();
                    }
                    if (uri != null) {
                        ImagePicker.startPhotoZoom((Activity) context, uri, 1.0F, 1.0F, 720, 720);
                    }
                }
                break;
            case SelectPhotoPop.REQUEST_CAMERA:
                // A cancelled camera shot skips the crop. Otherwise the photo is read from the Uri
                // the popup stored in photoUri.
                if (resultCode != Activity.RESULT_OK) {
                    break;
                }
                uri = SelectPhotoPop.photoUri;
                ImagePicker.startPhotoZoom((Activity) context, uri, 1.0F, 1.0F, 720, 720);
                break;
            case 161:
                // Same handling as the camera case, but with no result-code check.
                uri = SelectPhotoPop.photoUri;
                ImagePicker.startPhotoZoom((Activity) context, uri, 1.0F, 1.0F, 720, 720);
                break;
            case ImagePicker.REQUEST_CROP:
                if (resultCode == Activity.RESULT_OK) {
                    // The cropped picture is appended and the grid refreshed. The adapter is
                    // created here if loading has not finished yet.
                    saveBitmap(true);
                    if (adapter!=null){
                        adapter.notifyDataSetChanged();
                    }else {
                        adapter = new DragAdapter();
                        mDragGridView.setAdapter(adapter);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Compresses the file at ImagePicker.cropPicPath into a uniquely named file in the temp
     * directory and appends its path, so new pictures follow the loaded ones.
     */
    private void saveBitmap(final boolean isSave){
        String name = "myAlbum_"+ UUID.randomUUID().toString()+".png";
        ImageCompressUtils2 compressUtils = new ImageCompressUtils2();
        compressUtils.compByPath(ImagePicker.cropPicPath,
                FileUtils.bitmap_temp,name);
        images.add(FileUtils.bitmap_temp + name);
    }
    @Override
    protected void onDestroy() {
        // The flag is set before teardown so the runnable posted from initData skips its work.
        destroyed = true;
        FileUtils.delDirTemp();
        super.onDestroy();
    }

    /**
     * Adapter over the static images list. DragGridView drives it through setHideItem and
     * reorderItems.
     */
    public class DragAdapter extends BaseAdapter implements
            DragGridBaseAdapter {
        /**
         * -1 means no cell is hidden.
         */
        private int mHidePosition = -1;
        public boolean isOk = false;// 判断是否已有八张图片

        /**
         * With exactly 8 pictures there are 8 cells and isOk is true. Any other count n gives n+1
         * cells, the last being the add cell, so at most 8 pictures can be added through the grid.
         */
        @Override
        public int getCount() {
            if (images == null) {
                isOk = false;
                return 0;
            } else if (images.size() == 8){
                isOk = true;
                return images.size();
            } else if (images.size() != 8){
                isOk = false;
                return images.size() + 1;
            }else {
                isOk = false;
                return 0;
            }
        }

        @Override
        public Object getItem(int position) {
            return images.get(position);
        }
        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            // A new view is inflated on every call, so each cell gets listeners bound to its
            // current position.
            View view = View.inflate(context, R.layout.grid_item,
                    null);
            ImageView mImageView = (ImageView) view.findViewById(R.id.item_image);
            ImageView iv_del = (ImageView) view.findViewById(R.id.iv_del);
            // The cell at the position passed to setHideItem stays in the layout but is drawn
            // invisible.
            if (position == mHidePosition) {
                view.setVisibility(View.INVISIBLE);
            }
            // The add cell shows the add drawable and leaves the delete icon at its layout
            // visibility.
            if (position == images.size()) {
                mImageView.setImageBitmap(BitmapFactory.decodeResource(
                        getResources(), R.drawable.roominfo_add_btn_normal));
            } else {
                iv_del.setVisibility(View.VISIBLE);
                BaseApplication.getInstance().getImageLoader(true)
                        .displayImage("file://" + images.get(position), mImageView);
                LogUtils.myI(images.get(position));
            }
            iv_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // At least one picture must remain, since uploadHeader sends the first one as
                    // the head image. Removing a path leaves its file in place.
                    if (images.size() > 1) {
                        images.remove(position);
                        notifyDataSetChanged();
                    } else {
                        ToastUtils.showToast("最后一张头像不可以删除");
                    }
                }
            });
            return view;
        }

        @Override
        public void setHideItem(int hidePosition) {
            this.mHidePosition = hidePosition;
            notifyDataSetChanged();
        }

        /**
         * Moves the item by adjacent swaps, shifting the items between by one place. For example,
         * [a,b,c,d] from 0 to 2 becomes [b,a,c,d], then [b,c,a,d]. The final set stores a at index
         * 2, where the swaps already put it.
         */
        @Override
        public void reorderItems(int oldPosition, int newPosition) {
            String temp = images.get(oldPosition);
            if (oldPosition < newPosition) {
                for (int i = oldPosition; i < newPosition; i++) {
                    Collections.swap(images, i, i + 1);
                }
            } else if (oldPosition > newPosition) {
                for (int i = oldPosition; i > newPosition; i--) {
                    Collections.swap(images, i, i - 1);
                }
            }
            images.set(newPosition, temp);
        }
    }
}

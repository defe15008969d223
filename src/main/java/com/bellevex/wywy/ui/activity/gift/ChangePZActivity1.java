/*
 * Resubmits an exchange request for the record whose id arrives in the launching Intent, uploading
 * up to nine chosen images and a short description in one multipart request. initView wires the
 * toolbar's submit button to submit, the add button to imgSelect, and grid taps to a full-size
 * viewer. onActivityResult stores the picker's selection in pathList and rebuilds the grid; submit
 * reads that list on a worker thread. The upload's success and error callbacks pass their work to
 * UIUtils.runInMainThread, where a result_code of "0" closes the screen and any other code shows
 * the server's message.
 */
package com.bellevex.wywy.ui.activity.gift;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.base.myBase.MyBaseActivity;
import com.bellevex.wywy.chat.adapter.GrideViewAdapter;
import com.bellevex.wywy.ui.video.util.Utils;
import com.bellevex.wywy.ui.view.photo.Bimp;
import com.bellevex.wywy.ui.widget.LimitTextLengthWatcher;
import com.bellevex.wywy.utils.ToastUtils;
import com.bellevex.wywy.utils.UIUtils;
import com.bellevex.wywy.utils.imageUtils.HttpMultipartPost;
import com.yancy.imageselector.ImageConfig;
import com.yancy.imageselector.ImageSelector;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

//  重新凭证
public class ChangePZActivity1 extends MyBaseActivity {

    /**
     * ViewUtils.inject in initView fills this field and add, so neither can be used before that
     * call.
     */
    @ViewInject(R.id.noScrollgridview)
    GridView noScrollgridview;
    private GrideViewAdapter adapter;
    private EditText word_message;
    /**
     * Limit passed to LimitTextLengthWatcher along with the description field and the word_sheng
     * counter.
     */
    private static final int maxLength = 70;
    private TextView et_address, word_sheng;
    /**
     * Paths of the selected images, shared by the picker, the grid, the viewer and the upload;
     * every picker result replaces the list as a whole.
     */
    ArrayList<String> pathList = new ArrayList<String>();
    @ViewInject(R.id.add)
    ImageView add;
    /**
     * Upload parts, with each image file mapped to the form field credential_pic, in pathList
     * order.
     */
    private LinkedHashMap<File, String> files;
    String id;
    String shareUserId;


    public View getView() {
        return View.inflate(this, R.layout.activity_changepz, null);
    }

    /**
     * Finds both views with findViewById, so they must exist in the current layout.
     */
    public void sent_Message() {
        word_message = (EditText) findViewById(R.id.word_message);
        word_sheng = (TextView) findViewById(R.id.word_sheng);

        //最大限定字符
        word_message.addTextChangedListener(new LimitTextLengthWatcher(
                maxLength, word_message, word_sheng));
    }

    public void initView() {
        // Has to come before the lines below, which use the fields it injects.
        ViewUtils.inject(this);
        sent_Message();
        noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // Null if the caller left out the extra; it is sent unchanged as the id field.
        id = getIntent().getStringExtra("id");
        tv_title.setText("重新提交兑换申请");
        iv_back.setOnClickListener(backListener);
        tv_menu.setText("提交");
        tv_menu.setVisibility(View.VISIBLE);
        tv_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit();
            }
        });
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imgSelect();
            }
        });
        //查看大图
        noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long rowId) {
                // Passes the full path list and the tapped index, so the viewer opens on the
                // tapped image.
                startActivity(new Intent(ChangePZActivity1.this, BigPhotoActivity2.class).putStringArrayListExtra("url", pathList).putExtra("position", position));
            }
        });
    }

    public void initData() {
    }


    private void submit() {
        // Builds the upload parts and starts the request away from the main thread.
        new Thread() {
            public void run() {
                files = new LinkedHashMap<>();
                for (int fileIndex = 0; fileIndex < pathList.size(); fileIndex++) {
                    System.out.println("图片路径1" + pathList);
                    //此处，上传集合中的某一位
                    File file = new File(pathList.get(fileIndex));

                    // A single missing file cancels the submission with a toast, and nothing is
                    // sent. An empty pathList skips the loop, and the request is still made
                    // without images.
                    if (!file.exists()) {

                        ToastUtils.showToast("图片有误");
                        return;
                    }
                    files.put(file, "credential_pic");
                }
                // Runs only after every path has passed the existence check.
                Bimp.clearCache();

                LinkedHashMap<String, String> stringMap = new LinkedHashMap<>();
                //stringMap放的是key=value的集合
                stringMap.put("id", id);
                // condition is always "1". credential_info is the trimmed description, or an empty
                // string if the field is blank.
                stringMap.put("condition", "1");
                stringMap.put("credential_info", "" + word_message.getText().toString().trim());
                // The positional strings and content type go to HttpMultipartPost unchanged. The
                // callback gets either the raw reply body or an error string.
                HttpMultipartPost post = new HttpMultipartPost(context, files, stringMap, "donate", "exchange_again", "api", "image/png", "exchange_again", "请稍候...", true, new HttpMultipartPost.OnSuccessCallBack() {
                    @Override
                    public void callBack(String result) {
                        // Parsing, toasting and finish run inside a Runnable handed to
                        // UIUtils.runInMainThread rather than directly in the callback.
                        UIUtils.runInMainThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    System.out.println("重新提交兑换申请" + result);
                                    JSONObject object = new JSONObject(result);
                                    JSONObject response = Utils.getResponse(object);
                                    // A null response from Utils.getResponse leaves the screen
                                    // open and shows no message.
                                    if (response != null) {
                                        String result_code = response.optString("result_code");
                                        if (TextUtils.equals("0", result_code)) {
                                            ToastUtils.showToast(context, "提交成功");
                                            finish();
                                        } else {
                                            ToastUtils.showToast(context, response.optString("message"));
                                        }
                                    }
                                } catch (JSONException e) {
                                    // Malformed JSON is only logged, with no toast.
                                    e.printStackTrace();
                                }
                            }
                        });

                    }

                    @Override
                    public void onError(String error) {
                        // The error text is shown to the user unchanged, from a Runnable handed to
                        // UIUtils.runInMainThread.
                        UIUtils.runInMainThread(new Runnable() {
                            @Override
                            public void run() {
                                System.out.println("重新提交兑换申请" + error);
                                ToastUtils.showToast(context, error);
                            }
                        });

                    }
                });
                post.execute();
            }
        }.start();

    }


    /**
     * Opens the picker in multi-select mode with a nine-image cap and the camera on. Passing
     * pathList preselects the current images, so the result is the full new selection rather than
     * additions to it.
     */
    private void imgSelect() {

        ImageConfig imageConfig = new ImageConfig.Builder(this, new GlideLoader())

                // 设置标题栏颜色
                .steepToolBarColor(getResources().getColor(R.color.blue))
                        // 设置标题栏背景颜色
                .titleBgColor(getResources().getColor(R.color.blue))
                        // 设置提交按钮文字颜色
                .titleSubmitTextColor(getResources().getColor(R.color.white))
                        // 设置标题栏文字颜色
                .titleTextColor(getResources().getColor(R.color.white))

                        // 开启多选
                .mutiSelect()
                        // 多选图片的最多数量
                .mutiSelectMaxSize(9)
                        // 已选择的图片路径
                .pathList(pathList)
                        // 拍照后存放的图片路径
                .filePath("/ImageSelector/Pictures")
                        // 开启拍照功能
                .showCamera()

                .build();

        ImageSelector.open(imageConfig);   // 开启图片选择
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reacts only to the picker's request code and does not check resultCode.
        switch (requestCode) {
            case ImageSelector.IMAGE_REQUEST_CODE:
                try {
                    // If the picker returns a null Intent, this line throws and the catch below
                    // keeps the previous pathList.
                    pathList = data.getStringArrayListExtra("select_result");
                    adapter = new GrideViewAdapter(pathList, this, true);
                    // The adapter's item callback removes that path from pathList and refreshes
                    // the grid, so submit no longer uploads it.
                    adapter.setMyItemClickListener(new GrideViewAdapter.MyItemClickListener() {
                        @Override
                        public void myItemClick(int position) {
                            pathList.remove(position);
                            adapter.notifyDataSetChanged();

                        }
                    });
                    noScrollgridview.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    for (String path : pathList) {
                        System.out.println("图片路径2" + path);

                    }
                } catch (Exception e) {
                    // Any failure while rebuilding the grid is only logged.
                    e.printStackTrace();
                }

                break;
        }
    }

}

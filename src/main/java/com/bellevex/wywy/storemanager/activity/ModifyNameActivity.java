/*
 * Provides a one-field text editor that returns the entered text to the activity that started it.
 * The optional extras "title", "maxLength" and "data" set the title and hint, attach a length
 * limit with a counter in word_sheng, and prefill the field. On submit the trimmed text is
 * returned under "msg" and the screen closes.
 */
package com.bellevex.wywy.storemanager.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bellevex.tzhdd.R;
import com.bellevex.wywy.base.myBase.MyBaseActivity;
import com.bellevex.wywy.ui.widget.LimitTextLengthWatcher;
import com.bellevex.wywy.utils.HideSoftKeyBoard;
import com.bellevex.wywy.utils.ToastUtils;

public class ModifyNameActivity extends MyBaseActivity {
    private EditText et_word;
    private TextView iv_fb_sub, word_sheng;
    private String data;

    @Override
    public View getView() {
        return View.inflate(context, R.layout.activity_editinfor, null);
    }

    @Override
    public void initView() {
        iv_back.setOnClickListener(backListener);
        et_word = (EditText) findViewById(R.id.et_word);
        word_sheng = (TextView) findViewById(R.id.word_sheng);
        try {
            String title = getIntent().getStringExtra("title");
            // The title defaults to 编辑; only a non-empty title extra replaces it, and that extra
            // also sets the hint.
            tv_title.setText("编辑");
            if (!TextUtils.isEmpty(title)) {
                tv_title.setText(title);
                et_word.setHint("请输入" + title);
            }
            //最大数量
            if (getIntent().hasExtra("maxLength")) {
                // -1 is the fallback for a missing value, so an extra of -1 leaves the field
                // without a limit or counter.
                int maxLength = getIntent().getIntExtra("maxLength", -1);
                if (maxLength != -1) {
                    et_word.addTextChangedListener(new LimitTextLengthWatcher(maxLength, et_word, word_sheng));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        tv_menu.setText("提交");
        iv_fb_sub = (TextView) findViewById(R.id.tv_menu);
        iv_fb_sub.setVisibility(View.VISIBLE);
        iv_fb_sub.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String msg = et_word.getText().toString().trim();
                // Trimming first means input made only of whitespace counts as empty and is
                // refused with a toast instead of being returned.
                if (TextUtils.isEmpty(msg)) {
                    ToastUtils.showToast(ModifyNameActivity.this, "内容不能为空");
                } else {
                    HideSoftKeyBoard.hideSoftKeyboard(ModifyNameActivity.this);
                    // The caller receives result code 0 with the trimmed text under "msg", so it
                    // must check for code 0 to pick the text up.
                    setResult(0, new Intent().putExtra("msg", msg));
                    finish();
                }
            }
        });

        try {
            //得到传过来的数据，并显示
            data = getIntent().getStringExtra("data");
            // The prefill runs after the length watcher is attached, so the existing text also
            // reaches the watcher.
            if (!TextUtils.isEmpty(data)) {
                et_word.setText(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void initData() {
    }
}

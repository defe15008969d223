/*
 * Payment password entry for six characters. An EditText with no visible cursor receives the
 * typing, and six TextViews mirror how many characters have been entered. getInstance inflates the
 * layout and injects the views; the caller places getView() on screen and may call setShowInput to
 * raise the keyboard. Every edit runs onTextChanged, which refills the boxes. When isAutoSubmit is
 * true and six characters are present, it also hands the text to OnPayListener. Otherwise the
 * caller reads the text through getText. clearText resets both the input and the boxes.
 */
package com.bellevex.wywy.ui.view.myview;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.base.myBase.BaseApplication;
import com.bellevex.wywy.utils.ToastUtils;

import java.util.ArrayList;

public class PayPasswordView2 implements TextWatcher {

    @ViewInject(R.id.pay_box1)
    private TextView box1;
    @ViewInject(R.id.pay_box2)
    private TextView box2;
    @ViewInject(R.id.pay_box3)
    private TextView box3;
    @ViewInject(R.id.pay_box4)
    private TextView box4;
    @ViewInject(R.id.pay_box5)
    private TextView box5;
    @ViewInject(R.id.pay_box6)
    private TextView box6;
    @ViewInject(R.id.iv_back)
    private ImageView iv_back;
    /**
     * Holds box1 to box6 in display order, so the index in onTextChanged matches the box position
     * on screen.
     */
    private ArrayList<TextView> textViewList = new ArrayList<>();
    @ViewInject(R.id.et_passwd)
    public EditText et_passwd;//此editText用于获得焦点进行输入


    private View mView;
    /**
     * Off by default; when true, onTextChanged submits as soon as six characters are present.
     */
    public boolean isAutoSubmit = false;
    private OnPayListener listener;

    private PayPasswordView2(OnPayListener listener) {
        getDecorView(listener);
    }

    public static PayPasswordView2 getInstance(OnPayListener listener) {
        PayPasswordView2 inputView = new PayPasswordView2(listener);
        return inputView;
    }

    private void getDecorView(OnPayListener listener) {
        this.listener = listener;
        mView = View.inflate(BaseApplication.getContext(), R.layout.password, null);//解析布局
        ViewUtils.inject(this, mView);//xutils注入
        // These adds must come after ViewUtils.inject, because the box fields are still null until
        // injection fills them.
        textViewList.add(box1);
        textViewList.add(box2);
        textViewList.add(box3);
        textViewList.add(box4);
        textViewList.add(box5);
        textViewList.add(box6);
        et_passwd.addTextChangedListener(this);//文本框变化时，更新密码框的显示
        et_passwd.setLongClickable(false);//长按不弹出覆制粘贴
        et_passwd.setVisibility(View.VISIBLE);
        et_passwd.setCursorVisible(false);

        // Returning false from onCreateActionMode cancels the selection action mode, so no copy or
        // paste menu is shown even if text becomes selected.
        et_passwd.setCustomSelectionActionModeCallback(new ActionMode.Callback() {

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {

            }

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }
        });
    }

    public void setShowInput() {
        // Any exception while asking for the keyboard is printed and swallowed, so a failure
        // leaves the screen without a keyboard rather than crashing.
        try {
            InputMethodManager inputManager =
                    (InputMethodManager) BaseApplication.getContext()
                            .getSystemService(
                                    Context.INPUT_METHOD_SERVICE);
            inputManager.showSoftInput(et_passwd, InputMethodManager.SHOW_IMPLICIT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public View getView() {
        return mView;
    }

    public String getText() {
        String editStr = et_passwd.getText().toString().trim();
        // Only a trimmed length below six is rejected, with a toast and a null result; callers
        // must check for null before using the value.
        if (editStr.length() < 6) {
            ToastUtils.showToast("密码填写错误");
            editStr = null;
        }
        return editStr;
    }

    public void clearText() {
        // Clearing the EditText already fires onTextChanged, which blanks the boxes; the loop
        // clears them directly as well.
        et_passwd.setText("");
        for (TextView tv : textViewList) {
            tv.setText("");
        }
    }

    /**
     * 设置原点的显示
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The text is trimmed before counting, so leading or trailing spaces do not fill a box.
        // For example, "123" has length 3, so boxes 0 to 2 get "1" and boxes 3 to 5 are blanked.
        String str = et_passwd.getText().toString().trim();

        for (int i = 0; i < textViewList.size(); i++) {
            TextView tv = textViewList.get(i);
            if (i <= str.length() - 1) {
                tv.setText("1");
            } else {
                tv.setText("");
            }

        }

        // Fires on every change that leaves exactly six characters, so deleting one and typing it
        // again submits a second time. The listener is used only here.
        if (isAutoSubmit && str.length() == 6) {
            listener.onSurePay(str);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }


    public interface OnPayListener {
        void onSurePay(String pay);
    }
}

/*
 * Builds a drop-down menu, shown under an anchor view for another user, with three entries: edit a
 * remark, hand off to JubaoUtils.showJubaoPop, or send a blacklist request. The constructor
 * inflates the menu once and wires two entries. showMenuPop decides on each call whether the
 * remark entry is visible and clickable, then shows the menu. onClick routes each entry and closes
 * the menu afterward. The remark and blacklist requests run on new threads through
 * MyHttpUtils.getJsonString, and only a result_code of "0" updates CacheUtils and
 * MessageUpdateManager and sends a broadcast.
 */
package com.bellevex.wywy.ui.view.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.bellevex.tzhdd.R;
import com.bellevex.wywy.chat.obser.MessageUpdateManager;
import com.bellevex.wywy.ui.widget.LimitTextLengthWatcher;
import com.bellevex.wywy.utils.CacheUtils;
import com.bellevex.wywy.utils.JubaoUtils;
import com.bellevex.wywy.utils.MyHttpUtils;
import com.bellevex.wywy.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class UserInfoMenuPop implements View.OnClickListener {
    private Context context;
    private String target_user_id;
    private View view;
    /**
     * Remark entry (tv_share); its click listener is attached only in showMenuPop, so it does
     * nothing until the menu is shown for a status other than "4".
     */
    private View mark;
    private PopupWindow pop;

    public UserInfoMenuPop(Context context, String target_user_id) {
        this.context = context;
        this.target_user_id = target_user_id;
        pop = new PopupWindow(context);
        view = View.inflate(context, R.layout.pop_item_userinfo_menu, null);
        mark = view.findViewById(R.id.tv_share);
        view.findViewById(R.id.tv_scan).setOnClickListener(this);
        view.findViewById(R.id.tv_addContact).setOnClickListener(this);
        // Moves the content view on Y from 0 to 1 pixel over 300 ms; it starts before the view is
        // attached to the popup.
        TranslateAnimation ra = new TranslateAnimation(0, 0, 0, 1);
        ra.setDuration(300);
        view.startAnimation(ra);
        pop.setAnimationStyle(R.style.PopupAnimation4);
        pop.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        pop.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // A non-null background, together with setOutsideTouchable(true), is what lets the
        // PopupWindow close on outside touches and the back key.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
    }

    public void showMenuPop(View v) {
        // Returns without showing anything if the constructor left either reference null.
        if (mark == null || pop == null)
            return;
        // Visibility is decided again on every show from the cached status, so a cache change
        // takes effect the next time the menu opens; for "4" the entry is hidden but keeps any
        // listener set on an earlier show.
        if ("4".equals(CacheUtils.getUserStatus(context, target_user_id))){
            mark.setVisibility(View.GONE);
        }else {
            mark.setVisibility(View.VISIBLE);
            mark.setOnClickListener(this);
        }
        pop.setContentView(view);
        pop.showAsDropDown(v);
    }

    /**
     * Acts only while the popup is showing, so a second call does nothing; the reverse 1-to-0
     * pixel animation runs after dismissal.
     */
    private void dismissPop() {
        if (pop != null && pop.isShowing()) {
            pop.dismiss();
            if (view != null) {
                TranslateAnimation ra = new TranslateAnimation(0, 0, 1, 0);
                ra.setDuration(300);
                view.startAnimation(ra);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.tv_share:
//                edit remarks
                showEditRemarksDialog();
                break;

            case R.id.tv_scan:    //举报
                new JubaoUtils().showJubaoPop(context, "", target_user_id, "2");
                break;

            case R.id.tv_addContact:    //拉黑
                addUserToBlacklist(target_user_id);
                break;
        }
        // Runs after every entry, including the blacklist entry, whose request has only been
        // started on its thread at this point.
        dismissPop();
    }

    /**
     * Opens an AlertDialog pre-filled with the cached remark for the target, with input limited by
     * LimitTextLengthWatcher to 20; submitting trims the text and sends it through
     * update_user_mark.
     */
    public void showEditRemarksDialog() {
        final AlertDialog menuDialog = new AlertDialog.Builder(context).create();
        View contentView = View.inflate(context, R.layout.layout_edit_remarks, null);
        final EditText et = (EditText) contentView.findViewById(R.id.et);
        et.addTextChangedListener(new LimitTextLengthWatcher(20, et, null));
        et.setText(CacheUtils.getUserMark(context, target_user_id));
        menuDialog.setButton(AlertDialog.BUTTON_POSITIVE,
                "提交", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String string = et.getText().toString().trim();
                        // Both branches send a request and dismiss; the only difference is that
                        // empty or whitespace-only input, e.g. "   ", is sent as "" rather than as
                        // the trimmed text.
                        if (!TextUtils.isEmpty(string)) {
                            update_user_mark(target_user_id, string);

                            dialog.dismiss();
                        } else {
                            update_user_mark(target_user_id, "");
                            dialog.dismiss();
                        }
                    }
                });
        menuDialog.setButton(AlertDialog.BUTTON_NEGATIVE,
                "取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                });
        // The keyboard is requested once the dialog is shown, because showSoftInput needs the
        // EditText to be in a visible window.
        menuDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(et, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        menuDialog.setView(contentView);
        menuDialog.show();
    }

    /**
     * Starts one new thread per call. An empty response shows a failure toast, and any result_code
     * other than "0" shows nothing. Only a "0" result saves the remark in CacheUtils, pushes it to
     * MessageUpdateManager and broadcasts "updateUserName", so the cache changes only after the
     * server has accepted the remark.
     */
    private void update_user_mark(final String target_user_id, final String mark_name) {
        new Thread() {
            @Override
            public void run() {
                List<NameValuePair> params = new ArrayList<>();
                MyHttpUtils.addParams(params, "cmd", "update_user_mark");
                MyHttpUtils.addParams(params, "mark_user", target_user_id);
                MyHttpUtils.addParams(params, "mark_name", mark_name);
                String string = MyHttpUtils.getJsonString(context, params, "api/", "userRelation", "pushBlackUser", false, false, true, true);
                if (TextUtils.isEmpty(string)) {
                    ToastUtils.showToast("备注失败");
                } else {
                    if ("0".equals(MyHttpUtils.getStringByStr(string, "result_code"))) {
                        ToastUtils.showToast("备注成功");
                        CacheUtils.saveUserMark(context, target_user_id, mark_name);
                        MessageUpdateManager.getInstance().updateMsgForMark(target_user_id, mark_name);
                        context.sendBroadcast(new Intent("updateUserName"));
                    }
                }
            }
        }.start();
    }


    /**
     * 拉黑Api
     * action=userRelation cmd=pushBlackUser user_id target_user_id
     * 功 能：用户之间拉黑关系
     */
    public void addUserToBlacklist(final String target_user_id) {
        // An empty response shows a failure toast, and a code other than "0" does nothing. A "0"
        // result broadcasts "CONTACTS_3", deletes the target's messages through
        // MessageUpdateManager and casts the context to Activity to finish it, so this path
        // requires an Activity context.
        new Thread() {
            public void run() {
                List<NameValuePair> params = new ArrayList<>();
                MyHttpUtils.addParams(params, "cmd", "pushBlackUser");
                MyHttpUtils.addParams(params, "user_id", CacheUtils.getUserId(context));
                MyHttpUtils.addParams(params, "target_user_id", target_user_id);
                String str = MyHttpUtils.getJsonString(context, params, "api/", "userRelation", "pushBlackUser", false, false, true, true);
                if (TextUtils.isEmpty(str)) {
                    ToastUtils.showToast(context, "拉黑失败");
                } else {
                    if ("0".equals(MyHttpUtils.getStringByStr(str, "result_code"))) {
                        context.sendBroadcast(new Intent().setAction("CONTACTS_3"));
                        ToastUtils.showToast(context, "拉黑成功");
                        MessageUpdateManager.getInstance().deletMessage(target_user_id);
                        ((Activity) context).finish();
                    }
                }
            }
        }.start();
    }
}

/*
 * Holds references to the registration screen's inputs, hint texts, confirm button, code timer and
 * agreement row, all looked up once from a parent view so callers can read them through its public
 * fields.
 */
package com.bellevex.wywy.ui.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.bellevex.tzhdd.R;

/**
 * 功能描述：注册的ViewHolder
 */

public class RegistViewHolder {
    // 输入框的提示信息
    public TextView inputHint;
    // 输入框的顶部提示信息
    public TextView inputHintTop;
    // 输入框的底部提示信息
    public TextView inputHintBottom;
    // 下一步或者确定按钮
    public TextView confirmBtn;
    // 第一个输入框
    public EditText inputTopEdt;
    // 第二个输入框
    public EditText inputBottomEdt;
    // 第一个输入框box
    public View inputTopBox;
    // 第二个输入框box
    public View inputBottomBox;
    // 发送验证码
    public TextView vercodeTime;

    // 第一页协议box
    public View protoBox;
    // 第一页协议check
    public CheckBox protoCheck;
    // 第一页协议的文字
    public TextView protoContent;

    /**
     * Every lookup searches viewParent, so it must be the inflated registration layout; an id
     * missing from it leaves that field null, and a view of a different widget type makes the cast
     * throw.
     */
    public RegistViewHolder(View viewParent){
        // 输入框的提示信息
        inputHint = (TextView) viewParent.findViewById(R.id.activity_regist_inputhint);
        // 输入框的顶部提示信息
        inputHintTop = (TextView) viewParent.findViewById(R.id.activity_regist_input_top_hint);
        // 输入框的底部提示信息
        inputHintBottom = (TextView) viewParent.findViewById(R.id.activity_regist_input_bottom_hint);
        // 下一步或者确定按钮
        confirmBtn = (TextView) viewParent.findViewById(R.id.activity_regist_confirm_btn);
        // 第一个输入框
        inputTopEdt = (EditText) viewParent.findViewById(R.id.activity_regist_input_top);
        // 第二个输入框
        inputBottomEdt = (EditText) viewParent.findViewById(R.id.activity_regist_input_bottom);

        // 第一个输入框box
        inputTopBox = viewParent.findViewById(R.id.activity_regist_input_top_box);
        // 第二个输入框box
        inputBottomBox = viewParent.findViewById(R.id.activity_regist_input_bottom_box);

        // 发送验证码
        vercodeTime = (TextView) viewParent.findViewById(R.id.activity_regist_vercode_time);

        // 注册协议布局
        protoBox = viewParent.findViewById(R.id.activity_regist_proto_box);
        // 注册协议的check
        protoCheck = (CheckBox) viewParent.findViewById(R.id.activity_regist_proto_check);
        // 注册协议的文字

        protoContent = (TextView) viewParent.findViewById(R.id.activity_regist_proto_content);
    }
}

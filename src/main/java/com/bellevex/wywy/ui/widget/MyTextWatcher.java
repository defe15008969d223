/*
 * A TextWatcher that fixes one problem in each afterTextChanged pass. Each edit made to the
 * Editable triggers a new pass, so fixes chain until the text is clean. Only a pass that makes no
 * edit sets the button's enabled state. The public focus listener must be attached by the caller
 * for the trailing-dot cleanup on blur.
 */
package com.bellevex.wywy.ui.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bellevex.wywy.utils.ToastUtils;

/**
 * Keeps an amount field a valid money value while typing: no leading zeros, "." becomes "0.",
 * at most two decimals. The optional button is enabled only for an amount above zero. setNum()
 * (also run when the field loses focus) drops a trailing ".".
 */
public class MyTextWatcher implements TextWatcher {

    private final EditText editText;
    private final TextView button;
    private final Context context;

    public View.OnFocusChangeListener myOnFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (!hasFocus) {
                setNum();
            }
        }
    };

    public MyTextWatcher(EditText editText, TextView button, Context context) {
        this.editText = editText;
        this.button = button;
        this.context = context;
    }

    /**
     * "12." becomes "12". The setText call runs afterTextChanged again, which updates the button.
     */
    public void setNum() {
        String str = editText.getText().toString().trim();
        if (str.endsWith(".")) {
            editText.setText(str.substring(0, str.length() - 1));
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String str = s.toString();
        int dot = str.indexOf('.');
        // ".5" becomes "0.5". Leading zeros go one per pass: "005" becomes "05", then "5".
        if (str.startsWith(".")) {
            s.insert(0, "0");
        } else if (str.length() > 1 && str.startsWith("0") && str.charAt(1) != '.') {
            s.delete(0, 1);
        } else if (dot >= 0 && str.length() - dot > 3) {
            s.delete(dot + 3, str.length());
            ToastUtils.showToast(context, "最多输入两位小数");
        } else if (button != null) {
            boolean positive = false;
            try {
                // "", "0" and "0.00" disable the button. Text that does not parse leaves it
                // disabled.
                positive = !TextUtils.isEmpty(str) && Double.parseDouble(str) > 0;
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            button.setEnabled(positive);
        }
    }
}

/*
 * Wait dialog that the back key cannot dismiss, so the code that shows it must also dismiss it.
 */
package com.dalnotia.aliveface.view;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 不可取消的等待对话框。
 */
public class BaseProgressDialog extends ProgressDialog {

    public BaseProgressDialog(Context context) {
        super(context);
        setCancelable(false);
    }
}

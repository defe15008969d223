/*
 * Static helpers that build the app's dialogs. ProgressDialogs are returned without being shown.
 * The other helpers make plain AlertDialogs with a title and message, or custom-layout dialogs:
 * confirm/cancel, OK-only and the back prompt. In the custom-layout dialogs, tapping a button
 * dismisses the dialog and calls the caller's listener. Most helpers cast the Context to Activity
 * and skip show() when that Activity is destroyed or finishing; the ones that return a dialog
 * still return it unshown. showOKDialog tracks its dialog in the shared alertDialog field, so each
 * new OK dialog replaces the previous one. Exceptions in the try-wrapped helpers are printed or
 * swallowed, not thrown.
 */
package com.bellevex.wywy.ui.view.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.bellevex.tzhdd.R;
import com.bellevex.wywy.utils.UIUtils;

public class Dialog {

    /**
     * The OK dialog most recently shown by showOKDialog. It is replaced when another one is shown
     * and cleared when its own window detaches, so at most one such dialog is tracked at a time.
     */
    private static AlertDialog alertDialog;

    /**
     * Returned unshown with a fixed loading message; the caller is responsible for show() and
     * dismiss().
     */
    public static ProgressDialog getDialog(Context mContext) {
        ProgressDialog pDialog = new ProgressDialog(mContext);
        pDialog.setMessage("加载中,请稍候...");
        return pDialog;
    }

    public static ProgressDialog getDialog(Context mContext, String title, String message) {
        ProgressDialog pDialog = new ProgressDialog(mContext);
        pDialog.setTitle(title);
        pDialog.setMessage(message);
        return pDialog;
    }

    /**
     * A null or empty title becomes an empty string. For a Context that is not an Activity the
     * cast throws, the catch prints the error, and nothing is shown.
     */
    public static void showDialog(Context mContext, String title, String message) {
        try {
            if (TextUtils.isEmpty(title)) {
                title = "";
            }
            if(!((Activity)mContext).isDestroyed() && !((Activity)mContext).isFinishing()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                // The dialog is not stored anywhere and has no buttons, so only the user can close
                // it, by cancelling.
                builder.setTitle(title).setMessage(message).setCancelable(true).show();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showOKDialog(Context mContext, String title, String message, DialogInterface.OnClickListener oklistener) {
        try {
            if (TextUtils.isEmpty(title)) {
                title = "";
            }
            // A previous OK dialog still on screen is dismissed first, so repeated calls do not
            // stack dialogs from this method.
            if(alertDialog != null && alertDialog.isShowing()){
                alertDialog.dismiss();
            }
            // Only isDestroyed is checked here, not isFinishing.
            if(!((Activity)mContext).isDestroyed()) {
                final AlertDialog shown = new AlertDialog.Builder(mContext).setTitle(title).setMessage(message)
                        .setPositiveButton(R.string.ok, oklistener).setCancelable(true).show();
                alertDialog = shown;
                // The detach listener clears the field only if it still points at this dialog.
                // This way, the late detach of an older dialog cannot null out a newer one.
                shown.getWindow().getDecorView().addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View v) {
                    }

                    @Override
                    public void onViewDetachedFromWindow(View v) {
                        if (alertDialog == shown) {
                            alertDialog = null;
                        }
                    }
                });
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the default title and OK label, then delegates to the five-argument form.
     */
    public static AlertDialog commonOKCancelDialog(Context context, String message, final View.OnClickListener okonClickListener) {
        return commonOKCancelDialog(context, "提示", message, "确定", okonClickListener);
    }

    public static AlertDialog commonOKCancelDialog(Context context, String message, String okString, final View.OnClickListener okonClickListener) {
        return commonOKCancelDialog(context, "提示", message, okString, okonClickListener);
    }

    /**
     * Inflates the shared two-button layout, creates the dialog, and shows it only while the
     * Activity is alive. Button listeners are attached after show(), which works because the views
     * already exist. OK dismisses the dialog and then calls okonClickListener, which must not be
     * null. Cancel only dismisses. The dialog is returned even when it was not shown.
     */
    public static AlertDialog commonOKCancelDialog(Context context, String title, String message, String okString, final View.OnClickListener okonClickListener) {
        View view = View.inflate(context, R.layout.layout_dialog_common, null);
        TextView tv_message = (TextView) view.findViewById(R.id.tv_message);
        TextView tv_ok = (TextView) view.findViewById(R.id.tv_ok);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        final TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_title.setText(title);
        tv_message.setText(message);
        tv_ok.setText(okString);
        final AlertDialog dialog = new AlertDialog.Builder(context, R.style.AlertDialog).setView(view).setCancelable(true).create();
        if(!((Activity)context).isDestroyed() && !((Activity)context).isFinishing()) {
            dialog.show();
        }
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                okonClickListener.onClick(v);
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        return dialog;
    }

    /**
     * Same flow as commonOKCancelDialog, plus a custom cancel label and a cancel listener that
     * runs after dismiss. Both listeners are called without null checks, so neither may be null.
     */
    public static AlertDialog commonOKCancelDialog1(Context context, String title, String message, String okString , String cancleString, final View.OnClickListener okonClickListener, final View.OnClickListener cancleonClickListener) {
        View view = View.inflate(context, R.layout.layout_dialog_common, null);
        TextView tv_message = (TextView) view.findViewById(R.id.tv_message);
        TextView tv_ok = (TextView) view.findViewById(R.id.tv_ok);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        final TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_title.setText(title);
        tv_message.setText(message);
        tv_ok.setText(okString);
        tv_cancel.setText(cancleString);

        final AlertDialog dialog = new AlertDialog.Builder(context, R.style.AlertDialog).setView(view).setCancelable(true).create();
        if(!((Activity)context).isDestroyed() && !((Activity)context).isFinishing()) {
            dialog.show();
        }
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                okonClickListener.onClick(v);
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                cancleonClickListener.onClick(v);
            }
        });
        return dialog;
    }


    public static AlertDialog commonOKDialog(Context context, String message, final View.OnClickListener okonClickListener) {
        return commonOKDialog(context, "提示", message, "确定", okonClickListener);
    }


    public static AlertDialog commonOKDialog(Context context, String message, String okString, final View.OnClickListener okonClickListener) {
        return commonOKDialog(context, "提示", message, okString, okonClickListener);
    }

    /**
     * Returns null before inflating anything when message is null, so callers must handle a null
     * result. Unlike the OK/cancel helpers, here the OK listener runs before dismiss().
     */
    public static AlertDialog commonOKDialog(Context context, String title, String message, String okString, final View.OnClickListener okonClickListener) {
        if(message == null){
            return null;
        }
        View view = View.inflate(context, R.layout.layout_dialog_commonok, null);
        TextView tv_message = (TextView) view.findViewById(R.id.tv_message);
        TextView tv_ok = (TextView) view.findViewById(R.id.tv_ok);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_title.setText(title);
        tv_message.setText(message);
        tv_ok.setText(okString);
        final AlertDialog dialog = new AlertDialog.Builder(context, R.style.AlertDialog).setView(view).setCancelable(true).create();
        // 仅在Activity窗口可用时显示
        if(context instanceof Activity) {
            final Window window = ((Activity) context).getWindow();
            // The Activity window must also be active. Otherwise the dialog is created and
            // returned but never shown.
            if(!((Activity) context).isDestroyed() && !((Activity) context).isFinishing() && window.isActive()){
                dialog.show();
            }
        }else{
            // A Context that is not an Activity skips every check and is shown directly.
            dialog.show();
        }
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                okonClickListener.onClick(v);
                dialog.dismiss();
            }
        });
        return dialog;
    }

    /**
     * 意见反馈-返回提示框
     *
     * @param context
     *            context
     * @param content
     *            内容
     * @param title
     *            标题
     * @param okListener
     *            确定按钮监听
     * @param cancelListener
     *            取消按钮监听
     * @return 显示的对话框，出错时为null
     */
    public static AlertDialog dialogBackShow( Context context,
                                              String content, String title, View.OnClickListener okListener,
                                              View.OnClickListener cancelListener) {
        try {
            if (TextUtils.isEmpty(title)) {
                title = "";
            }
            AlertDialog dialog = new AlertDialog.Builder(context).create();

            View viewDialog = UIUtils
                    .getLayout(R.layout.dialog_fb_back);
            TextView tvContent = (TextView) viewDialog
                    .findViewById(R.id.content);
            TextView tvTitle = (TextView) viewDialog.findViewById(R.id.title);
            TextView tvBtnCancle = (TextView) viewDialog
                    .findViewById(R.id.btn_cancle);
            TextView tvOK = (TextView) viewDialog.findViewById(R.id.btn_ok);

            // A null content hides the text view. Each null listener below hides its button, so
            // the one-argument overload shows a dialog with no buttons.
            if (content != null) {
                tvContent.setText(content);
            } else {
                tvContent.setVisibility(View.GONE);
            }

            if (title != null) {
                tvTitle.setText(title);
            } else {
                tvTitle.setVisibility(View.GONE);
            }
            // Zero spacing lets the custom layout fill the dialog to its edges.
            dialog.setView(viewDialog, 0, 0, 0, 0);

            if (cancelListener != null) {
                tvBtnCancle.setOnClickListener(cancelListener);
            } else {
                tvBtnCancle.setVisibility(View.GONE);
            }

            if (okListener != null) {
                tvOK.setOnClickListener(okListener);
            } else {
                tvOK.setVisibility(View.GONE);
            }
            // Any exception, including a failed Activity cast for another kind of Context, makes
            // the method return null instead of a dialog.
            if(!((Activity)context).isDestroyed() && !((Activity)context).isFinishing()) {
                dialog.show();
            }
            return dialog;
        } catch (Exception e) {
            return null;
        }

    }

    /**
     * Null-safe dismiss that also swallows any exception thrown by isShowing or dismiss.
     */
    public static void dialogDismiss(AlertDialog alertDialog){
        try{
            if(alertDialog != null && alertDialog.isShowing()){
                alertDialog.dismiss();
            }
        }catch (Exception e){
        }
    }
    /**
     * 意见反馈-返回提示框
     *
     * @param context
     *            context
     * @param content
     *            内容
     * @param okListener
     *            确定按钮监听
     * @param cancelListener
     *            取消按钮监听
     * @return 显示的对话框，出错时为null
     */
    public static AlertDialog dialogBackShow(Context context, String content,
                                             View.OnClickListener okListener,
                                             View.OnClickListener cancelListener) {
        // Passes a null title, which the five-argument form turns into an empty string.
        return dialogBackShow(context, content, null, okListener,
                cancelListener);
    }

    /**
     * 意见反馈-返回提示框
     *
     * @param context
     *            context
     * @param okListener
     *            确定按钮监听
     * @param cancelListener
     *            取消按钮监听
     * @return 显示的对话框，出错时为null
     */
    public static AlertDialog dialogBackShow(Context context,
                                             View.OnClickListener okListener, View.OnClickListener cancelListener) {
        return dialogBackShow(context, null, null, okListener, cancelListener);
    }

    /**
     * 意见反馈-返回提示框
     *
     * @param context
     *            context
     * @return 显示的对话框，出错时为null
     */
    public static AlertDialog dialogBackShow(Context context) {
        return dialogBackShow(context, null, null, null, null);
    }



    /**
     * Returned unshown; a touch outside the dialog cancels it.
     */
    public static ProgressDialog progressDialog(Context context , String message){
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        progressDialog.setCanceledOnTouchOutside(true);
        return progressDialog;
    }

    /**
     * Fixed prompt asking whether to leave the screen. It is not cancelable, so the user must pick
     * a button: OK dismisses and finishes the Activity, Cancel only dismisses. A null Activity
     * does nothing.
     */
    public static void showDialog(final Activity context) {
        if(context != null) {
        final AlertDialog dialog = new AlertDialog.Builder(context, R.style.AlertDialog).create();
        dialog.setCancelable(false);
        View view = View.inflate(context, R.layout.layout_dialog_common, null);
        TextView tv_message = (TextView) view.findViewById(R.id.tv_message);
        TextView tv_ok = (TextView) view.findViewById(R.id.tv_ok);
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        TextView tv_cancle = (TextView) view.findViewById(R.id.tv_cancel);
        tv_title.setText("完善提醒");
        tv_message.setText("完善信息尚未提交，确定要退出吗？");

        dialog.setView(view);
            if(!context.isFinishing() && !context.isDestroyed()) {
                dialog.show();
            }

            // Labels and listeners are set after show(). They still take effect because they act
            // on the views that were already inflated.
            tv_cancle.setText(R.string.cancel);
            tv_cancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            tv_ok.setText(R.string.ok);
            tv_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    context.finish();
                }
            });
        }
    }
}

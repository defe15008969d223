/*
 * Gate checks that run before an action. isMobileCheck reads the cached mobile_check flag; when it
 * is "0", it offers a dialog leading to phone binding and returns false. isBundleBank asks the
 * server, on a background thread, for the user's linked bank, then either starts the caller's
 * intent or offers to add a bank. Both show their dialogs through Dialog.commonOKCancelDialog,
 * which casts the context to Activity, so the context must be an Activity.
 */
package com.bellevex.wywy.ui.view.dialog;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.bellevex.wywy.base.domain.BankInfo;
import com.bellevex.wywy.ui.activity.bank.AddBankActivity;
import com.bellevex.wywy.ui.activity.loginreg.SelectBankActivity;
import com.bellevex.wywy.utils.CacheUtils;
import com.bellevex.wywy.utils.MyHttpUtils;
import com.bellevex.wywy.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class GoToDo {

    public static boolean isMobileCheck(final Context context){
        boolean isMobileCkeck;
        // Only the exact string "0" blocks the action. A null or any other cached value returns
        // true at once without a dialog.
        if("0".equals(CacheUtils.getConstantsCache(context, "mobile_check"))){
            Dialog.commonOKCancelDialog(context, "此操作需要您绑定手机号", "去绑定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(new Intent(context, SelectBankActivity.class).putExtra("cmd","mobile_check"));
                }
            });
            isMobileCkeck = false;
        }else {
            isMobileCkeck = true;
        }
        return isMobileCkeck;
    }

    public static void isBundleBank(final Context context, final Intent intent){

        // The request runs on a new thread. Its result is handed to the main thread through
        // UIUtils.runInMainThread before any dialog is shown or activity started.
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<NameValuePair> params = new ArrayList<>();
                MyHttpUtils.addParams(params, "cmd", "getBankLinkInfo");
                final BankInfo bankInfo = (BankInfo) MyHttpUtils.getJsonBean(context, params, "api/", "bank", "banddingBank", BankInfo.class, false, false, true, true);
                // If the response is null, user_bank_info is missing or result_code is not "0",
                // the method ends here: neither the intent nor a dialog is started.
                if (bankInfo != null) {
                    if (bankInfo.Response.user_bank_info != null && "0".equals(bankInfo.Response.result_code)) {
                        final String bank_name = bankInfo.Response.user_bank_info.bank_name;
                        final String id = bankInfo.Response.user_bank_info.bank_id;

                        UIUtils.runInMainThread(new Runnable() {
                            @Override
                            public void run() {
                                // An empty bank_name or an empty bank_id counts as no bank linked.
                                if (TextUtils.isEmpty(bank_name) || TextUtils.isEmpty(id)) {
                                    Dialog.commonOKCancelDialog(context, "此操作需要关联银行？", "去绑定", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            context.startActivity(new Intent(context, AddBankActivity.class).putExtra("data", "back"));
                                        }
                                    });
                                }else {
                                    context.startActivity(intent);
                                }
                            }
                        });

                    }
                }
            }
        }).start();
    }
}

/*
 * Builds the bottom menu bar of an official-account chat. It fetches the account's menu on a
 * background thread, then switches to the main thread to fill ll_menu or, when there is no menu,
 * to hide the bar and its button and show ll_text. Each cell can open a popup of sub-items, open a
 * web page, or start the loan flow. That flow asks the server for the current application step and
 * opens the matching screen. getMenuItem must run before clicks can do anything, and the bank
 * fields it stores are read later by the bind_card sub-item.
 */
package com.bellevex.wywy.ui.view.myview;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bellevex.tzhdd.R;
import com.bellevex.wywy.base.domain.MenuItem;
import com.bellevex.wywy.ui.activity.WebViewActivity;
import com.bellevex.wywy.ui.activity.baidumap.BDMarkerActivity;
import com.bellevex.wywy.ui.activity.bank.AddBankCardNumActivity;
import com.bellevex.wywy.ui.activity.bank.BankCardListActivity;
import com.bellevex.wywy.ui.activity.loan.LoanCertification;
import com.bellevex.wywy.ui.activity.loan.LoanWaitActivity;
import com.bellevex.wywy.ui.activity.loan.LoanWriteDataActivity;
import com.bellevex.wywy.utils.CommonUtils;
import com.bellevex.wywy.utils.MyHttpUtils;
import com.bellevex.wywy.utils.ToastUtils;
import com.bellevex.wywy.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class ChatMenuItem {
    /**
     * Holds only the most recently created popup: showPop replaces it on each call, and the
     * sub-item click handler dismisses it.
     */
    private PopupWindow pop;
    private Context context;
    private LinearLayout ll_menu;
    /**
     * Sent as account_id in the menu request and passed on to the map screen.
     */
    private String chatUserName;
    private Button button;
    private LinearLayout ll_text;
    /**
     * Both fields stay null unless the menu response carries a bank_id; bind_card refuses to
     * proceed unless both are non-empty.
     */
    String bank_id;
    String bank_name;

    public ChatMenuItem(Context mContext,LinearLayout linearlayout,LinearLayout ll_text,Button btn,String chatUserName){
        context = mContext;
        ll_menu = linearlayout;
        this.chatUserName = chatUserName;
        button = btn;
        this.ll_text = ll_text;
    }

    /**
     * The request runs off the main thread; a null result returns silently and leaves every view
     * as it was.
     */
    public void getMenuItem(){
        new Thread(){
            @Override
            public void run() {
                List<NameValuePair> basicNameValuePairs = new ArrayList<NameValuePair>();
               /**
                * cmd=get_menu_list	请求获取公众号菜单列表
                * account_id	需要获取公众号菜单的公众号ID
                */
                MyHttpUtils.addParams(basicNameValuePairs,"cmd","get_menu_list");
                MyHttpUtils.addParams(basicNameValuePairs,"account_id",chatUserName);
                final MenuItem menuItem = (MenuItem) MyHttpUtils.getJsonBean(context, basicNameValuePairs, "api/", "officialAccounts", "get_menu_list", MenuItem.class, false,false,true,true);
                if (menuItem == null)return;
                // Views may only be changed on the main thread, so the response is applied there.
                UIUtils.runInMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // bank_name is copied only together with a non-null bank_id, so a name
                        // without an id is ignored.
                        if (menuItem.Response.bank_id != null) {
                            bank_id = menuItem.Response.bank_id;
                            bank_name = menuItem.Response.bank_name;
                        }
                        // With an empty or missing menu list, the whole menu bar and its toggle
                        // button are hidden and the text input area is shown instead.
                        if (!CommonUtils.isEmpty(menuItem.Response.menu_list)) {
                            setMenu(menuItem);
                        }else{
                            button.setVisibility(View.GONE);
                            ll_menu.setVisibility(View.GONE);
                            ll_text.setVisibility(View.VISIBLE);

                        }
                    }
                });

            }

        }.start();
    }

    /**
     * Cells share the bar's measured width evenly using integer division: 720 px and 7 items gives
     * 102 px each, leaving 6 px unused. Null entries still count toward the divisor, so their
     * share stays blank. The bar must already be measured, otherwise the width and height are 0.
     * Callers only reach this with a non-empty list, so the divisor is never zero.
     */
    private void setMenu(MenuItem menuItem) {
        int itemWidth = ll_menu.getMeasuredWidth()
                / menuItem.Response.menu_list.size();
        int itemHeight = ll_menu.getMeasuredHeight();
        for (final MenuItem.ItemList item : menuItem.Response.menu_list) {
            if (item == null) continue;
            final View contentView = View.inflate(context,
                    R.layout.layout_chat_menu_item, null);
            LinearLayout.LayoutParams menuItemParams = new LinearLayout.LayoutParams(
                    itemWidth, itemHeight);
            contentView.setLayoutParams(menuItemParams);
            ImageView imageView = (ImageView) contentView.findViewById(R.id.imageView);
            TextView textView = (TextView) contentView.findViewById(R.id.textView);
            textView.setText(item.name);
            ll_menu.addView(contentView);

            // The arrow image marks only cells that open a sub-menu.
            if ("show_sub".equals(item.type)) {
                imageView.setVisibility(View.VISIBLE);
            } else {
                imageView.setVisibility(View.GONE);
            }

            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // show_sub opens the popup only when sub_menu exists. skip_h5 with key
                    // apply_loan starts the loan flow, and any other key opens item.url. Any other
                    // type does nothing.
                    if ("show_sub".equals(item.type)) {
                        if (item.sub_menu != null) {
                            showPop(contentView, item);
                        }
                    } else if ("skip_h5".equals(item.type)) {
                        if ("apply_loan".equals(item.key)){
                            startLoanActivity();
                        }else{
                            WebViewActivity.StartWebBrowse(context, item.url);
                        }
                    }
                }
            });
        }
    }

    /**
     * Proceeds only when result_code is "0" and finishing_step is non-empty. Any other response
     * ends the thread with nothing shown.
     */
    private void startLoanActivity() {
        new Thread(){
            @Override
            public void run() {
                List<NameValuePair> params = new ArrayList<>();
                MyHttpUtils.addParams(params,"cmd", "getApplyloan");
                String jsonString = MyHttpUtils.getJsonString(context, params, "api/", "bank", "bank", false,false,true,true);
                String result_code = MyHttpUtils.getStringByStr(jsonString, "result_code");
                if ("0".equals(result_code)){
                    String finishing_step = MyHttpUtils.getStringByStr(jsonString, "finishing_step");
                    if (!TextUtils.isEmpty(finishing_step)){
                        Intent intent = null;
                        int flag = -1;
                        // Server steps "1" to "4" map to flags 0 to 3; any other value keeps flag
                        // at -1 and leaves intent null.
                        switch (finishing_step){
                            case "1":
                                flag = 0;break;
                            case "2":
                                flag = 1;break;
                            case "3":
                                flag = 2;break;
                            case "4":
                                flag = 3;break;
                            default:break;
                        }
                        switch (flag){
                            case 0:
                                intent = new Intent(context, LoanCertification.class);
                                break;
                            case 1:
                                intent = new Intent(context, LoanWriteDataActivity.class);
                                break;
                            // Steps 3 and 4 open the same waiting screen and differ only in the
                            // step extra. For example, finishing_step "3" gives flag 2, which adds
                            // step "3" plus the id and username read from the same JSON.
                            case 2:
                                intent = new Intent(context, LoanWaitActivity.class);
                                intent.putExtra("step","3");
                                intent.putExtra("id",MyHttpUtils.getStringByStr(jsonString, "id"));
                                intent.putExtra("username",MyHttpUtils.getStringByStr(jsonString, "username"));
                                break;
                            case 3:
                                intent = new Intent(context, LoanWaitActivity.class);
                                intent.putExtra("step","4");
                                intent.putExtra("id",MyHttpUtils.getStringByStr(jsonString, "id"));
                                intent.putExtra("username",MyHttpUtils.getStringByStr(jsonString, "username"));
                                break;
                            default:break;
                        }
                        // unknown steps leave no target activity
                        if (intent != null) {
                            context.startActivity(intent);
                        }
                    }
                }
            }
        }.start();
    }

    /**
     * Labels are added in sub_menu order, so a list position later indexes straight back into
     * item.sub_menu.
     */
    private void showPop(View contentView, final MenuItem.ItemList item) {
        final ArrayList<String> s = new ArrayList<>();
        for (MenuItem.ItemInfo info : item.sub_menu) {
            s.add(info.name);
        }
        pop = new PopupWindow(context);
        ListView list = new ListView(context);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.layout_textview6, s);
        list.setAdapter(adapter);
        list.setBackgroundResource(R.drawable.a2j);
        list.startAnimation(AnimationUtils.loadAnimation(context,R.anim.activity_translate_in));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MenuItem.ItemInfo itemInfo = item.sub_menu.get(position);
                // Among skip_app keys, bind_card needs the stored bank id and name and shows a
                // toast otherwise. unbind_card opens the card list, and bank_point opens the map
                // for this account. Unmatched keys or types start nothing.
                if ("skip_app".equals(itemInfo.type)) {
                    if ("bind_card".equals(itemInfo.key)) {
                        if (!TextUtils.isEmpty(bank_id) && !TextUtils.isEmpty(bank_name)) {
                            context.startActivity(new Intent(context, AddBankCardNumActivity.class).
                                    putExtra("bank_id", bank_id).putExtra("bank_name", bank_name));

                        } else {
                            ToastUtils.showToast("获取银行信息失败");
                        }
                    } else if ("unbind_card".equals(itemInfo.key)) {
                        context.startActivity(new Intent(context, BankCardListActivity.class).putExtra("title", "我的银行卡"));
                    } else if ("bank_point".equals(itemInfo.key)){
                        context.startActivity(new Intent(context, BDMarkerActivity.class).putExtra("account_id",chatUserName));
                    }
                } else if ("skip_h5".equals(itemInfo.type)) {
                    if ("apply_loan".equals(itemInfo.key)) {
                        startLoanActivity();
                    } else {
                        WebViewActivity.StartWebBrowse(context, itemInfo.url);
                    }
                }
                // The popup closes after every selection, including ones that start nothing.
                pop.dismiss();
            }
        });
        // The popup is as wide as the tapped cell.
        pop.setWidth(contentView.getMeasuredWidth());
        pop.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // A background drawable, together with focusable and outside-touchable, lets touches
        // outside the popup dismiss it.
        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        pop.setContentView(list);
        int[] location = new int[2];
        contentView.getLocationOnScreen(location);
        // With BOTTOM gravity, y is measured up from the window's bottom edge. A 120 px cell
        // therefore puts the popup's bottom 130 px up, just above the bar, aligned with the cell's
        // screen x.
        pop.showAtLocation(contentView, Gravity.BOTTOM | Gravity.LEFT, location[0], contentView.getMeasuredHeight() + 10);
    }

}

/*
 * Shows a report menu and sends the chosen report. showJubaoPop fetches the report types on a new
 * thread and parses them with Gson. On the main thread it then builds a ListView of type names
 * inside an AlertDialog. Tapping a row starts Jubao on another thread with that row's type id and
 * dismisses the dialog held in menuDialog. If the fetch returns null or a result_code other than
 * "0", no dialog appears.
 */
package com.bellevex.wywy.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.gson.Gson;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.base.domain.JubaoInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 举报
 */
public class JubaoUtils {
    /**
     * Set on the main thread when the menu is built and read by the row click handler to dismiss
     * it; each call to showJubaoPop replaces it.
     */
    private AlertDialog menuDialog;

    public void showJubaoPop(final Context context, final String post_id, final String target_user_id, final String type) {
        new Thread() {
            public void run() {
                String jubao= new MyHttpUtilsHelp(context).getJubaoType();
                if (!TextUtils.isEmpty(jubao)){
                    // getJubaoType already returns null unless result_code is "0", so this repeats
                    // that check on the same text.
                    if ("0".equals(MyHttpUtils.getStringByStr(jubao,"result_code"))){
                        final JubaoInfo jubaoInfo=new Gson().
                                fromJson(jubao, JubaoInfo.class);
                        final ArrayList<String> data=new ArrayList<String>();
                        // Type names are added in list order, so a row's position later indexes
                        // the same report_type_list entry.
                        for(JubaoInfo.PostLists info:jubaoInfo.Response.report_type_list){
                            data.add(info.type_name);
                         }
                        // The ListView and dialog are created on the main thread, so the parsed
                        // list is handed over here.
                        UIUtils.runInMainThread(new Runnable() {
                            @Override
                            public void run() {
                                ListView listView=new ListView(context);
                                listView.setAdapter(new ArrayAdapter<>(context,R.layout.layout_textview,data));

                                listView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.activity_translate_in));
                                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                        // The id arrives as a string and is parsed to int; a
                                        // non-numeric id would throw NumberFormatException inside
                                        // this handler.
                                        int type_id=Integer.parseInt(jubaoInfo.Response.report_type_list.get(position).id);
                                        Jubao(post_id,type_id,context,target_user_id,type);
                                        if (menuDialog != null && menuDialog.isShowing()) {
                                            menuDialog.dismiss();
                                        }
                                    }
                                });
                                menuDialog = new AlertDialog.Builder(context).create();
                                menuDialog.setView(listView);
                                menuDialog.show();
                            }
                        });
                    }
                }
            }
        }.start();
    }
    /**
     * reportTypeId is sent as report_type_id. type "2" sends a user-report text, "1" a post-report
     * text, and any other type sends no report_text.
     */
    private void Jubao(final String post_id, final int reportTypeId, final Context context, final String target_user_id, final String type) {
        // getJsonString returns the response text directly, so the request runs on this worker
        // thread rather than on the caller's.
        new Thread() {
            public void run() {
                List<NameValuePair> paramsue = new ArrayList<NameValuePair>();
                MyHttpUtils.addParams(paramsue,"cmd","report");
                MyHttpUtils.addParams(paramsue,"report_type_id",""+reportTypeId );
                if ("2".equals(type)){
                    MyHttpUtils.addParams(paramsue,"report_text","用户"+CacheUtils.getUserId(context)+"举报用户"+target_user_id);
                }else if ("1".equals(type)){
                    MyHttpUtils.addParams(paramsue,"report_text","用户"+CacheUtils.getUserId(context)+"举报用户"+target_user_id+"发布的信息" );
                }
                // post_id is concatenated into a string, so a null post_id is sent as the text
                // "null".
                MyHttpUtils.addParams(paramsue,"post_id", ""+post_id);
                MyHttpUtils.addParams(paramsue,"type",type);
                String json = MyHttpUtils.getJsonString(context, paramsue, "api/", "post", "report",false,false);
                // Only success is reported to the user; a failed or empty response ends silently.
                if ("0".equals(MyHttpUtils.getStringByStr(json,"result_code"))){
                    ToastUtils.showToast(context, "举报成功");
                }
            }
        }.start();
    }

}

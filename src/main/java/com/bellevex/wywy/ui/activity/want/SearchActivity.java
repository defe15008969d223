/*
 * Runs the search screen: it shows hot words and history, suggests completions while the user
 * types, runs paged keyword searches that carry the cached location fields, and takes voice input
 * through a speech recognizer dialog. Typed text, a tapped word, voice input or a "data" intent
 * extra all lead to startSearch, which requests one page on a worker thread and posts the response
 * back to the UI thread. New keywords go through onSearch and getResultData, which resets the page
 * counter and bumps searchSeq so that replies for an older keyword are dropped. Accepted pages are
 * appended to itemEntities, a list shared with WantAdapter and handed to the detail screens.
 * Load-more reuses the page counter, which advances only when a page comes back non-empty.
 */
package com.bellevex.wywy.ui.activity.want;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.iflytek.sunflower.FlowerCollector;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.adapter.adapter.WantAdapter;
import com.bellevex.wywy.base.domain.PostLists;
import com.bellevex.wywy.base.domain.PostMessageInfo;
import com.bellevex.wywy.base.domain.SearchHintWord;
import com.bellevex.wywy.base.domain.SearchHotWord;
import com.bellevex.wywy.base.myBase.MyBaseActivity;
import com.bellevex.wywy.ui.activity.have.HaveDeatilActivity;
import com.bellevex.wywy.ui.view.listView.XListView;
import com.bellevex.wywy.ui.view.myview.FloatLayout;
import com.bellevex.wywy.ui.view.myview.FoucsedTextView;
import com.bellevex.wywy.ui.view.myview.SearchView;
import com.bellevex.wywy.utils.BDGetLocation;
import com.bellevex.wywy.utils.CacheUtils;
import com.bellevex.wywy.utils.CommonUtils;
import com.bellevex.wywy.utils.HideSoftKeyBoard;
import com.bellevex.wywy.utils.JsonParser;
import com.bellevex.wywy.utils.LogUtils;
import com.bellevex.wywy.utils.MyHttpUtils;
import com.bellevex.wywy.utils.ToastUtils;
import com.bellevex.wywy.utils.UIUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索类
 */
public class SearchActivity extends MyBaseActivity implements SearchView.SearchViewListener, XListView.IXListViewListener {
    /**
     * Hot words, appended by the worker thread in getHintData and handed to searchView on the main
     * thread.
     */
    private List<String> hintData = new ArrayList<String>();
    /**
     * History words, filled the same way as hintData.
     */
    private List<String> oldData = new ArrayList<String>();
    /**
     * Replaced as a whole on the main thread each time a non-empty hint response arrives.
     */
    private List<String> autoCompleteData = new ArrayList<String>();
    private ArrayAdapter<String> hintAdapter;
    private ArrayAdapter<String> autoCompleteAdapter;
    //搜索结果的ListView
    private XListView lvResults;

    private RecognizerDialog mIatDialog; // 语音听写UI
    /**
     * Passed to the recognizer as "engine_type" in setParam.
     */
    private String mEngineType = "cloud";
    /**
     * Current keyword; startSearch reads this field, not a parameter, when building the request.
     */
    private String text = "";
    //定义的页码
    private int page = 0;
    //每次新搜索递增，用于丢弃旧关键字的回包
    private int searchSeq = 0;
    /**
     * Result rows shared by reference with WantAdapter and passed to the detail screens; cleared
     * for each new keyword and on every autocomplete refresh, and appended to page by page.
     */
    private ArrayList<PostLists> itemEntities = new ArrayList<>();
    /**
     * Read from the constants cache in getResultData, with null replaced by "" so that every
     * request parameter is a string.
     */
    private String city, district, province, address;
    /**
     * Created in initView, started on each search, and released in onDestroy.
     */
    private BDGetLocation myBDLocation;
    private TextView tv_nothing;
    private ImageView iv_delete;
    private WantAdapter wantAdapter;
    //点击后隐藏软键盘的容器
    private RelativeLayout ll_popup;
    //共同需求的提示栏
    private RelativeLayout rl_tishi;
    private FoucsedTextView tv_command;
    private FloatLayout fl_chat;
    /**
     * Written by the worker thread in getHintData.
     */
    private SearchHotWord searchHotWord;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // myBDLocation is only assigned in initView, so this relies on initView having run.
        myBDLocation.destoryBD();
    }

    @Override
    public View getView() {
        return View.inflate(context, R.layout.activity_search, null);
    }

    @Override
    public void initData() {

    }

    private SearchView searchView;

    @Override
    public void initView() {
        //实例化定位类
        myBDLocation = new BDGetLocation(context);
        getHintData();
        try {
            // A non-empty "data" extra becomes the keyword and page 0 is requested at once with
            // the dialog shown; this path skips getResultData, so searchSeq keeps its initial
            // value and the reply is still accepted.
            text = getIntent().getStringExtra("data");
            if (!TextUtils.isEmpty(text)) {
                startSearch(page, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //点击后隐藏软键盘的容器
        ll_popup = (RelativeLayout) findViewById(R.id.ll_popup);
        ll_popup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HideSoftKeyBoard.hideSoftKeyboard(context);
            }
        });
        lvResults = (XListView) findViewById(R.id.main_lv_search_results);
        fl_chat = (FloatLayout) findViewById(R.id.fl_chat);
        lvResults.setXListViewListener(this);
        // Pull-to-refresh is off and load-more is on, so scrolling to the end drives onLoadMore.
        lvResults.setPullRefreshEnable(false);
        lvResults.setPullLoadEnable(true);
        lvResults.setDividerHeight(0);
        searchView = (SearchView) findViewById(R.id.main_search_layout);
        //共同需求的提示文字
        tv_command = (FoucsedTextView) findViewById(R.id.tv_command);
        rl_tishi = (RelativeLayout) findViewById(R.id.rl_tishi);
        //无内容的提示语
        tv_nothing = (TextView) searchView.findViewById(R.id.tv_nothing);
        //关闭提示栏的按钮
        iv_delete = (ImageView) findViewById(R.id.iv_delete);

        //关闭提示栏
        iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rl_tishi.setVisibility(View.GONE);
            }
        });

        searchView.setSearchViewListener(this);
        searchView.setListView(lvResults);

        lvResults.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            private Intent intent;

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                //列表的第一项是头部，所以位置要减一
                int i = position - 1;
                // The check rejects the header (position 0 gives i = -1) and any position past the
                // list; for example, position 3 opens itemEntities.get(2).
                if (!CommonUtils.isEmpty(itemEntities) && i >= 0 && itemEntities.size() > i) {
                    PostLists listItemDay = itemEntities.get(i);
                    // Posts owned by the cached user open the "have" detail screen; a null user_id
                    // falls through to the "want" detail screen.
                    if (listItemDay.user_id != null && listItemDay.user_id.equals(CacheUtils.getUserId(context))) {
                        intent = new Intent(context, HaveDeatilActivity.class);
                    } else {
                        intent = new Intent(context, WantDeatilActivity.class);
                    }
                    intent.putExtra("have_detail_url", listItemDay);
                    // The whole list and the index go along with the item.
                    intent.putExtra("88", itemEntities);
                    intent.putExtra("position", i);
                    startActivity(intent);
                }

            }
        });

        // Must come after fl_chat is looked up, because setVoice attaches the click handler to it.
        setVoice();
    }

    /**
     * Builds the recognizer dialog, its result listener and its parameters once, then binds the
     * microphone button to it.
     */
    private void setVoice() {
        // 语音（录音）
        mIatDialog = new RecognizerDialog(this, mInitListener);
        // 设置监听
        mIatDialog.setListener(mRecognizerDialogListener);
        // 设置参数
        setParam();
        fl_chat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 有界面的ui和监听
                FlowerCollector.onEvent(SearchActivity.this, "iat_recognize");
                // 显示听写对话框
                mIatResults.clear();
                // Clearing mIatResults first stops pieces of the previous utterance from being
                // joined into the new one.
                mIatDialog.show();
                ToastUtils.showToast("请开始说话...");
            }
        });
    }

    /**
     * A single utterance can arrive as several callbacks; printResult stores each piece under its
     * sn, so the text passed to onSearch is the whole joined sentence.
     */
    private RecognizerDialogListener mRecognizerDialogListener = new RecognizerDialogListener() {
        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            // Every callback adds its piece; only the final one starts the search.
            String text = printResult(results);
            if (isLast) {
                onSearch(text);
            }
        }

        /**
         * 识别回调错误.
         */
        @Override
        public void onError(SpeechError error) {
            // Errors only show a toast; no search runs.
            ToastUtils.showToast(error.getPlainDescription(true));
        }

    };

    /**
     * Extracts the text of one recognizer piece with JsonParser, stores it in mIatResults keyed by
     * the "sn" field, and rebuilds the full text in insertion order. If the JSON cannot be parsed,
     * sn stays null and the piece is stored under the null key. For example, sn "1" giving "你好"
     * then sn "2" giving "世界" yields "你好世界"; a repeated sn replaces its earlier piece in place.
     */
    private String printResult(RecognizerResult results) {
        //结果转化
        LogUtils.myI("语音识别结果：" + results.getResultString());
        String text = JsonParser.parseIatResult(results.getResultString());

        String sn = null;
        // 读取json结果中的sn字段
        try {
            JSONObject resultJson = new JSONObject(results.getResultString());
            sn = resultJson.optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mIatResults.put(sn, text);

        StringBuffer resultBuffer = new StringBuffer();
        for (String key : mIatResults.keySet()) {
            resultBuffer.append(mIatResults.get(key));
        }
        // Every recognizer callback fills the box with the text joined so far, and returns it.
        searchView.setText(resultBuffer.toString());
        return resultBuffer.toString();
    }

    /**
     * 参数设置
     */
    public void setParam() {

        // 清空参数
        mIatDialog.setParameter("params", null);
        // 设置听写引擎
        mIatDialog.setParameter("engine_type", mEngineType);
        // 设置返回结果格式,该字段只在听写时使用
        String mResultType = "json";
        // JSON output is needed because printResult parses each result as a JSON object.
        mIatDialog.setParameter("result_type", mResultType);
        // 设置听写语言
        String lag = "zh_cn";
        mIatDialog.setParameter("language", lag);
        // 设置语言区域
        String language = "mandarin";
        mIatDialog.setParameter("accent", language);
        // Leading-silence timeout in milliseconds, the counterpart of vad_eos below.
        mIatDialog.setParameter("vad_bos", "4000");
        // 设置语音后端点:后端点静音检测时间，单位ms，设置范围为0-10000
        mIatDialog.setParameter("vad_eos", "1000");
        // 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
        mIatDialog.setParameter("asr_ptt", "0");
    }

    /**
     * Fetches hot words and history on a worker thread, then passes both lists to searchView on
     * the main thread. The lists are appended to and never cleared, and the only caller is
     * initView.
     */
    private void getHintData() {
        //获取提示相关的数据，热词，以及历史记录
        new Thread() {
            @Override
            public void run() {
                List<NameValuePair> params = new ArrayList<>();
                MyHttpUtils.addParams(params, "cmd", "hot_word_recommend");
                searchHotWord = (SearchHotWord) MyHttpUtils.getJsonBean(context, params, "api/", "post", "search_hot", SearchHotWord.class, false, false);
                if (searchHotWord != null) {
                    // Assumes Response is present whenever the bean itself is non-null.
                    if (searchHotWord.Response.hot_word_recommend != null) {
                        for (String title : searchHotWord.Response.hot_word_recommend) {
                            hintData.add(title);
                        }
                    }
                    if (searchHotWord.Response.history_word_list != null) {
                        for (String oldHintData : searchHotWord.Response.history_word_list) {
                            oldData.add(oldHintData);
                        }
                    }
                }
                // Runs even when the request failed, in which case searchView receives the lists
                // as they stand.
                UIUtils.runInMainThread(new Runnable() {
                    @Override
                    public void run() {
                        searchView.setFl_allSearch(hintData);
                        searchView.setFl_oldSearch(oldData);
                    }
                });

            }
        }.start();
    }

    /**
     * Written by each hint worker thread; the latest response to finish leaves its value here.
     */
    private SearchHintWord searchHintWord;

    /**
     * Called as the keyword changes. It hides the common-need bar, empties the current results,
     * and requests completions for the prefix. Responses carry no sequence check, so overlapping
     * requests are applied in the order they finish. An empty or failed response leaves the
     * previous suggestions in place.
     */
    @Override
    public void onRefreshAutoComplete(final String text) {
        //更新数据的时候，要把其他提示语句隐藏
        rl_tishi.setVisibility(View.GONE);
        if (itemEntities != null && wantAdapter != null) {
            itemEntities.clear();
            wantAdapter.notifyDataSetChanged();
        }
        if (!TextUtils.isEmpty(text)) {
            //更新提示列表
            new Thread() {
                @Override
                public void run() {
                    List<NameValuePair> params = new ArrayList<>();
                    MyHttpUtils.addParams(params, "cmd", "search_hint");
                    MyHttpUtils.addParams(params, "prefix_word", text);
                    searchHintWord = (SearchHintWord) MyHttpUtils.getJsonBean(context, params, "api/", "post", "search_hint", SearchHintWord.class, false, false);
                    if (searchHintWord != null && !CommonUtils.isEmpty(searchHintWord.Response.search_hint_list)) {
                        final List<String> hintList = new ArrayList<String>();
                        for (String autoCompleteDatas : searchHintWord.Response.search_hint_list) {
                            hintList.add(autoCompleteDatas);
                        }

                        // The adapter is built on the worker thread around a fresh list; only the
                        // swap into searchView happens on the main thread.
                        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.layout_textview7, hintList);
                        UIUtils.runInMainThread(new Runnable() {
                            @Override
                            public void run() {
                                autoCompleteData = hintList;
                                autoCompleteAdapter = adapter;
                                searchView.setAutoCompleteAdapter(autoCompleteAdapter);
                            }
                        });

                    }
                }
            }.start();

        }

    }

    /**
     * Shared entry point for typed, tapped and spoken keywords; empty text is ignored. Location
     * refresh is started alongside each search.
     */
    @Override
    public void onSearch(String text) {
        //更新result列表
        if (!TextUtils.isEmpty(text)) {
            getResultData(text);
            myBDLocation.startLocation();
            if (lvResults != null)
                lvResults.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Prepares a brand-new search: it empties the results, loads the location fields from cache,
     * stores the keyword, and requests page 0 with the loading dialog shown.
     */
    private void getResultData(final String text) {
        //清空数据
        if (itemEntities != null) {
            itemEntities.clear();
        }
        //得到内容
        city = CacheUtils.getConstantsCache(context, "city");
        district = CacheUtils.getConstantsCache(context, "district");
        province = CacheUtils.getConstantsCache(context, "province");
        address = CacheUtils.getConstantsCache(context, "address");
        //如果内容为空，那么填充
        if (city == null) {
            city = "";
        }
        if (district == null) {
            district = "";
        }
        if (province == null) {
            province = "";
        }
        if (address == null) {
            address = "";
        }
        this.text = text;
        // Bumping the sequence makes any request still in flight for an earlier keyword discard
        // its reply.
        searchSeq++;
        page = 0;
        startSearch(page, true);
    }

    /**
     * Captures the current searchSeq, sends the request on a worker thread, and handles the reply
     * on the UI thread. For example, if keyword A is sent with seq 1 and keyword B with seq 2
     * before A returns, A's reply sees 1 != 2 and is dropped. Empty keywords send nothing.
     */
    private void startSearch(final int pageIndex, final boolean showDialog) {
        final int seq = searchSeq;
        //耗时操作放在子线程
        if (!TextUtils.isEmpty(text)) {
            new Thread() {
                @Override
                public void run() {
                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    MyHttpUtils.addParams(params, "cmd", "search");
                    MyHttpUtils.addParams(params, "page", "" + pageIndex);
                    MyHttpUtils.addParams(params, "keyWord", text);
                    MyHttpUtils.addParams(params, "city", city);
                    MyHttpUtils.addParams(params, "area", district);
                    MyHttpUtils.addParams(params, "province", province);
                    MyHttpUtils.addParams(params, "address", address);
                    final PostMessageInfo wantInfo = (PostMessageInfo) MyHttpUtils.getJsonBean(context, params, "api/", "post", "wantsearch", PostMessageInfo.class, false, false, showDialog, true);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Runs before the stale check so that the load-more footer resets even
                            // when the reply is discarded.
                            lvResults.stopLoadMore();
                            if (seq != searchSeq) {
                                return;
                            }
                            //请求成功
                            if (wantInfo != null) {
                                // Only result_code "0" counts as success; a different code, a null
                                // list or a failed request all show the same error toast.
                                if ("0".equals(wantInfo.Response.result_code)) {
                                    if (wantInfo.Response.post_list != null) {
                                        // The page advances only on a non-empty page. Page 0 with
                                        // items sets page to 1, and onLoadMore then asks for 1; an
                                        // empty page leaves the counter unchanged, so the next
                                        // load-more asks for the same page again.
                                        if (wantInfo.Response.post_list.size() > 0) {
                                            page++;
                                        }
                                        searchOnscucess(text, wantInfo, pageIndex);
                                    } else {
                                        lvResults.setVisibility(View.VISIBLE);
                                        ToastUtils.showToast(context, "搜索出错", false);
                                    }
                                } else {
                                    lvResults.setVisibility(View.VISIBLE);
                                    ToastUtils.showToast(context, "搜索出错", false);
                                }
                                //请求失败
                            } else {
                                lvResults.setVisibility(View.VISIBLE);
                                ToastUtils.showToast(context, "搜索出错", false);
                            }
                        }
                    });
                }
            }.start();
        }
    }

    private void searchOnscucess(final String text, final PostMessageInfo wantInfo, int pageIndex) {
        // Appends the page, then decides what to show from the accumulated list rather than from
        // this page alone. The adapter is created once over itemEntities; after that, only a
        // change notification is needed.
        itemEntities.addAll(wantInfo.Response.post_list);
        searchView.lv_tips.setVisibility(View.GONE);
        if (CommonUtils.isEmpty(itemEntities)) {
            // The empty-state text appears only when the accumulated list is empty.
            tv_nothing.setVisibility(View.VISIBLE);
        } else {
            tv_nothing.setVisibility(View.GONE);
            if (wantAdapter == null) {
                wantAdapter = new WantAdapter(context, itemEntities, lvResults);
                lvResults.setAdapter(wantAdapter);
            } else {
                wantAdapter.notifyDataSetChanged();
            }
            lvResults.setVisibility(View.VISIBLE);
        }
        //有共同需求的人时，点击提示进入共同需求人列表
        if ("1".equals(wantInfo.Response.exists)) {
            // A response with exists == "1" shows the banner, and tapping it opens the common-need
            // list for this keyword.
            tv_command.setText("有小伙伴和您有共同的需求");
            rl_tishi.setVisibility(View.VISIBLE);
            tv_command.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // text here is the keyword parameter captured by this reply, not the field.
                    startActivity(new Intent(context, SamePeopleActivity.class).putExtra("cmd", "common_need_by_keyword").putExtra("frag_title", "共同需求人").putExtra("data", text));
                }
            });

        } else {
            // Any other value of exists hides the banner, so a banner from an earlier search does
            // not linger.
            rl_tishi.setVisibility(View.GONE);
        }
    }

    /**
     * 按sn保存的听写结果
     */
    private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();
    /**
     * 初始化监听器。
     */
    private InitListener mInitListener = new InitListener() {

        @Override
        public void onInit(int code) {
            // A non-zero code means recognizer setup failed, and the toast shows that code.
            if (code != 0) {
                ToastUtils.showToast("初始化失败，错误码：" + code);
            }
        }
    };

    @Override
    protected void onStart() {
        super.onStart();
        // Applies the enter animation every time the activity starts, including returns from the
        // detail screens.
        overridePendingTransition(R.anim.logregenter2,
                R.anim.logreg);
    }

    @Override
    public void finish() {
        super.finish();
    }


    @Override
    public void onRefresh() {
        // Pull-to-refresh is turned off in initView; if it runs, it requests page 0 again without
        // the dialog under the current searchSeq.
        page = 0;
        startSearch(page, false);
    }

    @Override
    public void onLoadMore() {
        // Asks for the current page without the dialog, under the same searchSeq, so the reply is
        // kept unless a new keyword was searched in the meantime.
        startSearch(page, false);
    }
}

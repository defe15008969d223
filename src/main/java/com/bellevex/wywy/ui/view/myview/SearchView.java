/*
 * A search bar that inflates search_layout into itself and wires an input field, a back button,
 * two tag flow areas (hot words and history), a suggestion list and an all-search list. Typing
 * non-empty text hides the tag area, shows the suggestion list and asks the listener for fresh
 * suggestions; clearing the text brings the tag area back. A search starts from the keyboard's
 * search action, a tap on either list, or a tap on a tag. Each of these puts its text in the
 * field, then calls notifyStartSearching, which hands the field's text to the listener and hides
 * the keyboard.
 */
package com.bellevex.wywy.ui.view.myview;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bellevex.tzhdd.R;
import com.bellevex.wywy.utils.DensityUtil;
import com.bellevex.wywy.utils.HideSoftKeyBoard;

import java.util.List;

public class SearchView extends LinearLayout implements View.OnClickListener {


    /**
     * Adapter for lv_tips; it is only stored and installed when a non-null one is passed.
     */
    private ArrayAdapter<String> mAutoCompleteAdapter;
    /**
     * Context given to the constructor; it is used to build tag views, convert dp, reach the input
     * method service and, on back, is cast to Activity.
     */
    private Context context;

    private EditText etInput;                       //搜索文本

    private TextView btnBack;                       //返回按钮
    private LinearLayout ll_AllSearch;              // 热词搜索、历史搜索区域
    public TextView tv_nothing;                     // 无搜索结果文本

    private ArrayAdapter<String> allSearchAdapter;
    private ListView lv_AllSearch;                  // 显示搜索结果的ListView
    public ListView lv_tips;                        // 自动补全信息的listView
    /**
     * Optional results list from the host, set through setListView; it stays null until then, so
     * it is null-checked before being hidden.
     */
    private ListView lvResults;

    private FlowLayout fl_allSearch;                // 标签搜索
    private FlowLayout fl_oldSearch;                // 历史搜索

    /**
     * One parameter object shared by every tag view in both flow areas; its margins are filled in
     * at the end of initViews.
     */
    private ViewGroup.MarginLayoutParams lp;       // 搜索标签 布局参数

    /**
     * 设置监听方法
     *
     * @param listener
     */
    public void setSearchViewListener(SearchViewListener listener) {
        // Replaces any earlier listener; until one is set, text changes and searches never reach
        // the caller.
        mListener = listener;
    }

    public interface SearchViewListener {
        /**
         * 点击搜索按钮时触发方法
         */
        void onSearch(String searchKey);

        /**
         * 自动补全内容
         */
        void onRefreshAutoComplete(String text);

    }

    private SearchViewListener mListener;

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        // Inflating with this view as root attaches the layout's children directly, so the
        // findViewById calls in initViews only work after this line.
        LayoutInflater.from(context).inflate(R.layout.search_layout, this);
        initViews();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        etInput = (EditText) findViewById(R.id.search_et_input);

        etInput.setFocusable(true);

        InputMethodManager inputManager = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the soft keyboard's current state with the HIDE_NOT_ALWAYS flag.
        inputManager.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);

        fl_allSearch = (FlowLayout) findViewById(R.id.fl_allSearch);
        fl_oldSearch = (FlowLayout) findViewById(R.id.fl_oldSearch);
        btnBack = (TextView) findViewById(R.id.search_btn_back);
        tv_nothing = (TextView) findViewById(R.id.tv_nothing);
        lv_AllSearch = (ListView) findViewById(R.id.lv_allSearch);
        lv_tips = (ListView) findViewById(R.id.lv_tips);
        ll_AllSearch = (LinearLayout) findViewById(R.id.ll_AllSearch);

        // Both lists share one item listener, so a tap on either starts a search with that item's
        // text.
        lv_AllSearch.setOnItemClickListener(onItemClickListener);
        lv_tips.setOnItemClickListener(onItemClickListener);

        btnBack.setOnClickListener(this);

        // The search IME action together with single-line mode makes the keyboard offer a search
        // key, handled by the editor action listener below.
        etInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        etInput.setSingleLine(true);
        etInput.addTextChangedListener(new EditChangedListener());
        etInput.setOnClickListener(this);
        etInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    ll_AllSearch.setVisibility(View.GONE);
                    tv_nothing.setVisibility(View.GONE);
                    notifyStartSearching(etInput.getText().toString());
                }
                // Returns true for every action id, so the field reports every editor action as
                // handled, not only search.
                return true;
            }
        });

        // If dip2px returns 20 px here, the tag margins become 20 px on top and 40 px on the
        // right.
        int margin = DensityUtil.dip2px(context, 10);
        lp = new ViewGroup.MarginLayoutParams(
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));

        lp.leftMargin = 0;
        lp.rightMargin = margin * 2;
        lp.topMargin = margin;
        lp.bottomMargin = 0;
    }
    public void setText(String s){
        etInput.setText(s);
        // Moves the cursor to the end; setText also fires onTextChanged, which switches between
        // the tag area and the suggestion list.
        etInput.setSelection(etInput.length());
    }

    /**
     * 通知监听者 进行搜索操作
     *
     * @param text
     */
    private void notifyStartSearching(String text) {
        // The key sent is the field's current text; every caller writes its text into the field
        // first, so both values agree.
        if (mListener != null) {
            mListener.onSearch(etInput.getText().toString());
        }
        //隐藏软键盘
        HideSoftKeyBoard.hideSoftKeyboard(context);
    }

    //所有搜索
    public void setFl_allSearch(List<String> allSearchList) {
        // Clearing first makes each call replace the tags instead of appending; empty or null
        // entries are skipped, but the list itself must be non-null.
        fl_allSearch.removeAllViews();
        for (String s : allSearchList) {
            if (TextUtils.isEmpty(s)) {
                continue;
            }
            fl_allSearch.addView(getTextView(s), lp);
        }
    }

    //历史搜索
    public void setFl_oldSearch(List<String> oldSearchList) {
        // Same rules as setFl_allSearch: old history tags are removed, and blank entries are
        // skipped.
        fl_oldSearch.removeAllViews();
        for (String s : oldSearchList) {
            if (TextUtils.isEmpty(s)) {
                continue;
            }
            fl_oldSearch.addView(getTextView(s), lp);
        }
    }

    @NonNull
    private TextView getTextView(String s) {
        // Each tag is a new TextView sharing clickListener; the shared lp margins are applied when
        // it is added to a flow layout.
        TextView textView = new TextView(context);
        textView.setOnClickListener(clickListener);
        textView.setText(s);
        textView.setSingleLine(true);
        textView.setTextSize(13);
        textView.setTextColor(getResources().getColor(R.color.color_primary));
        textView.setBackgroundResource(R.drawable.shape_msg_state_yidu4);
        return textView;
    }


    @Override
    public void onClick(View v) {
        // Dispatches on view id, since this one listener serves both the input field and the back
        // button.
        switch (v.getId()) {
            case R.id.search_et_input:
                tv_nothing.setVisibility(View.GONE);
                break;
            case R.id.search_btn_back:
                ((Activity) context).finish();

                //隐藏软键盘
                HideSoftKeyBoard.hideSoftKeyboard(context);
                break;
        }
    }


    //搜索和集合初始提示
    public void setTipsHintAdapter(ArrayAdapter<String> adapter) {
        allSearchAdapter = adapter;
        // Only the first adapter is installed; later calls replace the field, but the list keeps
        // showing its first adapter.
        if (lv_AllSearch.getAdapter() == null) {
            //设置适配器
            lv_AllSearch.setAdapter(allSearchAdapter);
        }

    }

    /**
     * 设置自动补全
     */
    public void setAutoCompleteAdapter(ArrayAdapter<String> autoCompleteAdapter) {
        mAutoCompleteAdapter = autoCompleteAdapter;
        // A null argument leaves the suggestion list with its previous adapter.
        if (mAutoCompleteAdapter != null) {
            lv_tips.setAdapter(mAutoCompleteAdapter);
        }
    }

    /**
     * 监听etSearch编辑状态
     */
    private class EditChangedListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before,
                                  int count) {
            // For non-empty text, for example after typing "a", the tag area hides, suggestions
            // show and the listener gets "a" to refresh them.
            if (!TextUtils.isEmpty(charSequence.toString())) {
                ll_AllSearch.setVisibility(GONE);
                tv_nothing.setVisibility(GONE);
                lv_tips.setVisibility(VISIBLE);
                tv_nothing.setVisibility(View.GONE);
                if (mListener != null) {
                    //通知搜索框 文本改变 需即使刷新自动补全内容
                    mListener.onRefreshAutoComplete(charSequence + "");
                }
            } else {
                // For empty text, the host's results list, if any, and the suggestions are hidden,
                // and the tags return.
                if (lvResults != null) {
                    lvResults.setVisibility(GONE);
                }
                //隐藏 自动补全列表
                lv_tips.setVisibility(View.GONE);

                //显示热词搜索、历史搜索
                ll_AllSearch.setVisibility(View.VISIBLE);
                tv_nothing.setVisibility(View.GONE);
            }

        }

        @Override
        public void afterTextChanged(Editable editable) {
        }

    }

    /**
     * 自动补全内容的监听
     */
    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The item's toString value becomes the search key, so the adapter's items must render
            // as the text to search.
            String text = parent.getAdapter().getItem(position).toString();
            etInput.setText(text);
            etInput.setSelection(text.length());
            ll_AllSearch.setVisibility(View.GONE);
            tv_nothing.setVisibility(View.GONE);
            lv_tips.setVisibility(View.GONE);
            notifyStartSearching(text);
        }
    };

    /**
     * 标签搜索的监听
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Trimmed text is used, and a tag whose text is blank after trimming does nothing.
            String data =((TextView)view).getText().toString().trim();
            if (!TextUtils.isEmpty(data)) {
                //将热词点击选中的条目直接赋值给et_search
                etInput.setText(data);
                etInput.setSelection(data.length());
                ll_AllSearch.setVisibility(View.GONE);
                tv_nothing.setVisibility(View.GONE);
                lv_tips.setVisibility(View.GONE);
                notifyStartSearching(data);
            }
        }
    };

    /**
     * Stores the host's results list so that clearing the input can hide it.
     */
    public void setListView(ListView listView) {
        lvResults = listView;
    }


}

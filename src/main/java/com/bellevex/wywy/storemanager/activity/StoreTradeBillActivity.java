/*
 * Lists a store's bill records page by page in a pull-to-refresh list, filtered by date range and
 * payment channel. initView reads storeBranchId and collectionType from the intent, binds the list
 * to the shared infos list and sets both dates to today. initData then starts a refresh and builds
 * the channel filter, so it needs initView to have run first. Each filter change writes startTime,
 * endTime or payChannelId and calls onRefresh, which resets paging and calls getMoneyDetail. The
 * first page of each refresh also fills in the total amount and record count.
 */
package com.bellevex.wywy.storemanager.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bellevex.tzhdd.R;
import com.bellevex.wywy.base.myBase.MyBaseActivity;
import com.bellevex.wywy.ui.activity.address.TradeBillAdapter;
import com.bellevex.wywy.ui.view.datapicker.DataUtils;
import com.bellevex.wywy.ui.view.datapicker.DatePopupWindow;
import com.bellevex.wywy.ui.view.listView.XListView;
import com.bellevex.wywy.utils.BadgeViewNum;
import com.bellevex.wywy.utils.CommonUtils;
import com.bellevex.wywy.utils.DensityUtil;
import com.bellevex.wywy.utils.UIUtils;
import com.bellevex.wywy.utils.volley.RequestCallback;
import com.bellevex.wywy.utils.newPay.VolleyRequestHelp;
import com.bellevex.wywy.utils.newPay.domain.TradeBill;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 商家账单明细
 */
public class StoreTradeBillActivity extends MyBaseActivity implements View.OnClickListener, XListView.IXListViewListener {
    /**
     * Channel ids sent as payChannelId, one for each entry of the filter popup built in initPop.
     */
    private static String PAY_TYPE_ALI = "1007";
    private static String PAY_TYPE_WECHAT = "1009";
    private static String PAY_TYPE_COIN = "1004";
    private static String PAY_TYPE_OTHRE = "1010";
    private XListView xListView;
    private ImageView mFilterBtn;
    private TradeBillAdapter adapter;
    /**
     * Rows backing TradeBillAdapter; the code only changes this list in place and never reassigns
     * it, and each change is followed by notifyDataSetChanged.
     */
    private List<TradeBill.Info> infos = new ArrayList<TradeBill.Info>();
    private TextView mTitleTv, mTBMoneyTv, mTBMoneyNumTv;
    private ImageView mBackBtn, mSearchBtn;
    /**
     * Number of the next page to request. Zero means the next response starts a new result set,
     * and the number advances only when a non-empty page arrives.
     */
    private int pageIndex = 0;
    private DatePopupWindow popupWindow, popupWindowend;
    private Calendar calendar;
    private SimpleDateFormat format;
    /**
     * Both ends of the date range are sent unchanged with every request; they come from format or
     * from the date pickers.
     */
    private String startTime = null;
    private String endTime = null;
    private PopupWindow mFilterPop, mFilterPopForDate;
    private String collectionType, storeBranchId;
    /**
     * Empty until a channel is picked; the filter popup has no entry that sets it back to empty.
     */
    private String payChannelId = "";


    @Override
    public View getView() {
        return View.inflate(context, R.layout.activity_trade_bill, null);
    }

    @Override
    public void initData() {
        // mBackBtn is assigned in initView, so this method depends on initView having run first.
        mBackBtn.setOnClickListener(backListener);
        xListView.activeRefresh();
        try {
            // initPop declares Exception, so a failure here is caught and the rest of the screen
            // still loads.
            initPop(context);//筛选初始化
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("SimpleDateFormat")
    private void setModel() {
        calendar = Calendar.getInstance();
        // The presets in onClick and both pickers also use format, so it must exist before any of
        // them run. Both ends default to today, so the first load covers only the current day.
        format = new SimpleDateFormat(this.getResources().getString(R.string.ymd_format_date));
        endTime = format.format(calendar.getTime());//结束时间
        startTime = format.format(calendar.getTime());//开始时间
    }

    /**
     * 初始化控件
     */
    @Override
    public void initView() {
        mBackBtn = (ImageView) findViewById(R.id.layout_title_select_search_back);
        mSearchBtn = (ImageView) findViewById(R.id.layout_title_select_search_search);
        mFilterBtn = (ImageView) findViewById(R.id.layout_title_select_search_filter);
        mTitleTv = (TextView) findViewById(R.id.layout_title_select_search_tv);
        xListView = (XListView) findViewById(R.id.activity_trade_bill_list);
        mTBMoneyTv = (TextView) findViewById(R.id.activity_trade_bill_money);
        mTBMoneyNumTv = (TextView) findViewById(R.id.activity_trade_bill_money_num);
        mFilterBtn.setVisibility(View.VISIBLE);
        // The intent extras are read before the list is bound, and getMoneyDetail later sends
        // them, even as null when absent.
        getIntentValue();
        setListener();

        setListView();
        setModel();
    }

    private void setListener() {
        mTitleTv.setOnClickListener(this);
        mSearchBtn.setOnClickListener(this);
        mFilterBtn.setOnClickListener(this);
    }

    private void setListView() {
        xListView.setXListViewListener(this);
        xListView.setPullLoadEnable(true);
        xListView.setPullRefreshEnable(true);
        adapter = new TradeBillAdapter(this, infos);
        xListView.setAdapter(adapter);
    }

    private void getMoneyDetail() {
        // 请求参数
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        map.put("page", String.valueOf(pageIndex));
        map.put("startTime", startTime);
        map.put("endTime", endTime);
        map.put("payChannelId", payChannelId);
        map.put("collectionType", collectionType);//类型
        map.put("sotreBranchId", storeBranchId);//门店ID

        RequestCallback<TradeBill> rCallback = new RequestCallback<TradeBill>(context, map, TradeBill.class) {

            @Override
            public void onMySuccess(TradeBill result) {
                ArrayList<TradeBill.Info> tradeBill_list = result.data.tradeBill_list;
                if (!CommonUtils.isEmpty(tradeBill_list)) {
                    // Page 0 is the first page of a refresh: only that page sets the totals and
                    // clears infos, so older rows are replaced rather than added to. Example: a
                    // refresh that gets 10 rows leaves pageIndex at 1 with 10 rows, and the next
                    // load-more requests page 1 and appends its rows.
                    if (pageIndex == 0) {
                        TradeBill.Data data = result.data;
                        if (data != null) {
                            mTBMoneyTv.setText(Html.fromHtml(getString(R.string.trade_bill_money, data.colamount)));
                            mTBMoneyNumTv.setText(Html.fromHtml(getString(R.string.trade_bill_money_num, "" + data.totalcount)));
                        }
                        infos.clear();
                    }
                    ++pageIndex;
                    infos.addAll(tradeBill_list);
                } else {
                    // An empty page stops both list indicators and leaves pageIndex unchanged, so
                    // the next load-more asks for the same page again.
                    onLoad();
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onMyFinally() {
                adapter.notifyDataSetChanged();
                onLoad();
            }
        };

        VolleyRequestHelp.storeTradeBillDetail(rCallback);

    }

    // 加载完成停止刷新
    private void onLoad() {
        xListView.stopLoadMore();
        xListView.stopRefresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
        BadgeViewNum.setUnreadNum(context, "wallet_shouzhi_unread", 0);
    }

    @Override
    public void onRefresh() {
        // The totals show "0" until the first page of the new request arrives, so totals from the
        // previous filter do not stay on screen.
        pageIndex = 0;
        if (infos != null) {
            infos.clear();
        }
        adapter.notifyDataSetChanged();
        mTBMoneyTv.setText(Html.fromHtml(getString(R.string.trade_bill_money, "0")));
        mTBMoneyNumTv.setText(Html.fromHtml(getString(R.string.trade_bill_money_num, "0")));
        getMoneyDetail();
    }

    @Override
    public void onLoadMore() {
        // Uses pageIndex as left by the last non-empty page, so it requests the page after the
        // rows already shown.
        getMoneyDetail();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //返回
            case R.id.iv_back:
                finish();
                break;

            case R.id.layout_title_select_search_tv:
                initPopForDate();
                break;
            //筛选
            case R.id.layout_title_select_search_filter:
                if (!isFinishing()) {
                    // Skipped while the activity is finishing so that no popup opens over a
                    // closing window.
                    mFilterPop.showAsDropDown(mFilterBtn, 0, 0);//在目标控件下方显示，并没有处理与屏幕的位置关系
                }
                break;
            // Each preset recomputes both ends from the current time, uses the clicked label as
            // the title, closes the preset popup and reloads from page 0.
            case R.id.pop_sum_jintian: //今天
                setTitleTv(((TextView) v).getText().toString());
                calendar = Calendar.getInstance();
                endTime = format.format(calendar.getTime());//结束时间
                startTime = format.format(calendar.getTime());//开始时间
                disPopForDate();
                onRefresh();
                break;
            case R.id.pop_sum_7tian: //近7天
                setTitleTv(((TextView) v).getText().toString());
                calendar = Calendar.getInstance();
                endTime = format.format(calendar.getTime());//结束时间
                // Going back 6 days of the year gives seven days including today. Calendar is
                // lenient by default, so in the first days of January the negative day rolls back
                // into December of the previous year.
                calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) - 6);
                startTime = format.format(calendar.getTime());//开始时间
                disPopForDate();
                onRefresh();
                break;
            case R.id.pop_sum_30tian://近30天
                setTitleTv(((TextView) v).getText().toString());
                calendar = Calendar.getInstance();
                endTime = format.format(calendar.getTime());//结束时间
                // Likewise, going back 29 days gives a 30-day range including today.
                calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) - 29);
                startTime = format.format(calendar.getTime());//开始时间
                disPopForDate();
                onRefresh();
                break;
            case R.id.pop_sum_3geyue: //近3个月
                setTitleTv(((TextView) v).getText().toString());
                calendar = Calendar.getInstance();
                endTime = format.format(calendar.getTime());//结束时间
                // Adding months keeps the day but clamps it to the length of the target month, so
                // the 31st of May minus three months lands on the last day of February.
                calendar.add(Calendar.MONTH, -3);
                startTime = format.format(calendar.getTime());//开始时间
                disPopForDate();
                onRefresh();
                break;
            case R.id.pop_sum_6geyue: //近6个月
                setTitleTv(((TextView) v).getText().toString());
                calendar = Calendar.getInstance();
                endTime = format.format(calendar.getTime());//结束时间
                calendar.add(Calendar.MONTH, -6);
                startTime = format.format(calendar.getTime());//开始时间
                disPopForDate();
                onRefresh();
                break;
            case R.id.pop_sum_zidingyi: //自定义

                // Custom range: after the preset popup closes, the start picker opens. Its
                // callback opens the end picker, and the list reloads only after both dates are
                // picked.
                disPopForDate();
                showPopupWindow(getView());
                break;
        }
    }

    private void showPopupWindow(View view) {
        popupWindow = new DatePopupWindow(this, format.format(Calendar.getInstance().getTime()), "请选择开始日期");
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        popupWindow.setOnItemClick(new DatePopupWindow.OnItemClick() {
            @Override
            public void onItemClick(String date) {
                // startTime changes as soon as a start is picked, before any end date is chosen.
                startTime = date;
                popupWindow.dismiss();
                showPopupWindowend(getView());
            }
        });
    }

    private void showPopupWindowend(View view) {
        popupWindowend = new DatePopupWindow(this, format.format(Calendar.getInstance().getTime()), "请选择结束日期");
        popupWindowend.setFocusable(true);
        popupWindowend.setOutsideTouchable(false);
        popupWindowend.setBackgroundDrawable(new BitmapDrawable());
        popupWindowend.showAtLocation(view, Gravity.CENTER, 0, 0);
        popupWindowend.setOnItemClick(new DatePopupWindow.OnItemClick() {
            @Override
            public void onItemClick(String date) {
                endTime = date;
                popupWindowend.dismiss();
                //比较两个时间日期大小，开始时间晚于结束时间则交换
                if (DataUtils.compare_dateStr(startTime, endTime, "yyyy-MM-dd") <= 0) {
                    disPopForDate();
                    onRefresh();
                } else {
                    // When the start is later than the end, the two are swapped so the request
                    // always runs from the earlier date to the later one.
                    String temp = startTime;
                    startTime = endTime;
                    endTime = temp;

                    disPopForDate();
                    onRefresh();
                }
                // The title shows the final range, after any swap.
                setTitleTv(DataUtils.format(startTime) + "至" + DataUtils.format(endTime));
            }
        });
    }

    private void setTitleTv(String str) {
        mTitleTv.setText(str);
    }

    /*初始化筛选的PopupWindow*/
    private void initPop(Context context) throws Exception {

        // initData calls this once, building the popup and its list of labels.
        mFilterPop = new PopupWindow(context);
        final List<String> dataLists = new ArrayList<String>();

        View view = View.inflate(context, R.layout.pop_item_filter_menu, null);
        ListView lv_choose = (ListView) view.findViewById(R.id.lv_choose);

        dataLists.add("支付宝收款");
        dataLists.add("微信收款");
        dataLists.add("零钱收款");
        dataLists.add("其他方式收款");

        lv_choose.setAdapter(new ArrayAdapter<String>(context, R.layout.layout_textview3, dataLists));
        lv_choose.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The selection is matched by label text, so each case string must equal its entry
                // in dataLists. An unmatched label keeps the previous payChannelId, but the list
                // still refreshes.
                String key = dataLists.get(position);
                switch (key) {
                    //支付宝收款
                    case "支付宝收款":
                        payChannelId = PAY_TYPE_ALI;
                        break;
                    case "微信收款":
                        payChannelId = PAY_TYPE_WECHAT;
                        break;
                    case "零钱收款":
                        payChannelId = PAY_TYPE_COIN;
                        break;
                    case "其他方式收款":
                        payChannelId = PAY_TYPE_OTHRE;
                        break;
                    default:
                        break;
                }
                onRefresh();
                mFilterPop.dismiss();
            }
        });


        mFilterPop.setAnimationStyle(R.style.PopupAnimation2);
        // 100 dp wide; the height follows the content.
        mFilterPop.setWidth(DensityUtil.dip2px(context, 100));
        mFilterPop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mFilterPop.setBackgroundDrawable(new BitmapDrawable());
        mFilterPop.setFocusable(true);
        mFilterPop.setOutsideTouchable(true);
        mFilterPop.setContentView(view);
    }

    //初始化日期筛选按钮
    private void initPopForDate() {
        // The view is inflated again on each title tap. This activity is its click listener, so
        // the preset ids reach the cases in onClick.
        View view = View.inflate(context, R.layout.pop_sumfragment, null);
        TextView jintian = (TextView) view.findViewById(R.id.pop_sum_jintian);
        TextView sevenday = (TextView) view.findViewById(R.id.pop_sum_7tian);
        TextView thirdday = (TextView) view.findViewById(R.id.pop_sum_30tian);
        TextView threemouth = (TextView) view.findViewById(R.id.pop_sum_3geyue);
        TextView sixmouth = (TextView) view.findViewById(R.id.pop_sum_6geyue);
        TextView zidingyi = (TextView) view.findViewById(R.id.pop_sum_zidingyi);
        //设置点击监听
        jintian.setOnClickListener(this);
        sevenday.setOnClickListener(this);
        thirdday.setOnClickListener(this);
        threemouth.setOnClickListener(this);
        sixmouth.setOnClickListener(this);
        zidingyi.setOnClickListener(this);
        // The previous popup is passed in and the returned one is kept, so disPopForDate and
        // onPause act on whatever window showTopPopup returns.
        mFilterPopForDate = UIUtils.showTopPopup(this, view, mTitleTv, 0, 0, mFilterPopForDate, 100, ViewGroup.LayoutParams.WRAP_CONTENT);
    }


    /*取消日期筛选*/
    private void disPopForDate() {
        // The null and isShowing checks make this do nothing before the first popup exists or when
        // it is already closed.
        if (mFilterPopForDate != null && mFilterPopForDate.isShowing()) {
            mFilterPopForDate.dismiss();
        }

    }

    /*取消筛選*/
    private void disPopForFilter() {
        if (mFilterPop != null && mFilterPop.isShowing()) {
            mFilterPop.dismiss();
        }
    }

    @Override
    protected void onPause() {
        // Both popups are closed before pausing so that neither stays open while the activity is
        // not in front.
        disPopForDate();
        disPopForFilter();
        super.onPause();
    }

    /**
     * A missing extra leaves its field null, and that null goes into the request map.
     */
    public void getIntentValue() {
        Intent intent = getIntent();
        if (intent != null) {
            collectionType = intent.getStringExtra("collectionType");
            //门店ID
            storeBranchId = intent.getStringExtra("storeBranchId");
        }
    }
}

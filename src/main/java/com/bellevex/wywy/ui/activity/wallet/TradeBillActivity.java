/*
 * Shows a paged list of trade bills for a chosen date range and payment channel, with the total
 * amount and count in a header. initView binds the views, wires the adapter to the shared infos
 * list and sets both dates to today; initData starts the list refresh and builds the channel
 * filter popup. Every filter change (a preset range, a custom two-step date pick or a channel)
 * rewrites startTime, endTime or payChannelId and then calls onRefresh. onRefresh resets the page
 * and totals, then getMoneyDetail sends page, dates and channel, and its callback fills infos and
 * the header.
 */
package com.bellevex.wywy.ui.activity.wallet;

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
 * 交易账单
 */
public class TradeBillActivity extends MyBaseActivity implements View.OnClickListener, XListView.IXListViewListener {
    private ImageView mBackBtn;
    private ImageView mSearchBtn;
    private ImageView mFilterBtn;
    private TextView mTitleTv;
    private XListView xListView;//交易列表View
    private TextView mTBMoneyTv;//总额
    private TextView mTBMoneyNumTv;//总额笔数
    /**
     * Backing list handed to the adapter; it is cleared and appended in place so the adapter
     * always sees the current rows.
     */
    private List<TradeBill.Info> infos = new ArrayList<TradeBill.Info>();
    private TradeBillAdapter adapter;
    /**
     * Page number sent with the next request; it is advanced only after a non-empty page arrives.
     */
    private int pageIndex = 0;
    /**
     * Both dates use the pattern from ymd_format_date and are sent as request parameters; they
     * stay null until setModel runs.
     */
    private String startTime = null;
    private String endTime = null;
    private DatePopupWindow popupWindow;
    private DatePopupWindow popupWindowend;

    private SimpleDateFormat format;
    private Calendar calendar;

    //下拉菜单
    private PopupWindow mFilterPop;//顶部条件筛选pop控件
    private PopupWindow mFilterPopForDate;//时间选择

    /**
     * Codes sent as payChannelId; the channel popup maps each label to one of these.
     */
    private static String PAY_TYPE_ALI = "1007";//支付宝收款
    private static String PAY_TYPE_WECHAT = "1009";//微信收款
    private static String PAY_TYPE_COIN = "1004";//零钱收款
    private static String PAY_TYPE_OTHRE = "1010";//其他方式收款
    /**
     * The default channel, so the first load lists coin receipts only.
     */
    private String payChannelId = PAY_TYPE_COIN;

    @Override
    public View getView() {
        // Inflates a new layout root on every call.
        return View.inflate(context, R.layout.activity_trade_bill, null);
    }

    @Override
    public void initData() {
        mBackBtn.setOnClickListener(backListener);
        xListView.activeRefresh();

        // Popup setup errors are only printed, so the screen still opens.
        try {
            initPop(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @SuppressLint("SimpleDateFormat")
    private void setModel() {
        // Start and end are both today, so the first load covers a single day.
        calendar = Calendar.getInstance();
        // This formatter is reused by the preset ranges and the date pickers, so setModel has to
        // run before any of them.
        format = new SimpleDateFormat(getResources().getString(R.string.ymd_format_date));
        endTime = format.format(calendar.getTime());
        startTime = format.format(calendar.getTime());
    }

    @Override
    public void initView() {
        mBackBtn = (ImageView) findViewById(R.id.layout_title_select_search_back);
        mSearchBtn = (ImageView) findViewById(R.id.layout_title_select_search_search);
        mFilterBtn = (ImageView) findViewById(R.id.layout_title_select_search_filter);
        mTitleTv = (TextView) findViewById(R.id.layout_title_select_search_tv);
        xListView = (XListView) findViewById(R.id.activity_trade_bill_list);
        mTBMoneyTv = (TextView) findViewById(R.id.activity_trade_bill_money);
        mTBMoneyNumTv = (TextView) findViewById(R.id.activity_trade_bill_money_num);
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
        // The adapter shares infos rather than copying it, which is why the request callback only
        // needs notifyDataSetChanged.
        adapter = new TradeBillAdapter(this, infos);
        xListView.setAdapter(adapter);
    }

    private void getMoneyDetail() {
        // LinkedHashMap keeps the parameters in insertion order: page, startTime, endTime,
        // payChannelId.
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("page", String.valueOf(pageIndex));
        map.put("startTime", startTime);
        map.put("endTime", endTime);
        map.put("payChannelId", payChannelId);
        RequestCallback<TradeBill> rCallback = new RequestCallback<TradeBill>(context, map, TradeBill.class) {
            @Override
            public void onMySuccess(TradeBill result) {
                ArrayList<TradeBill.Info> tradeBill_list = result.data.tradeBill_list;
                // An empty page stops the loading animations and leaves pageIndex unchanged, so
                // the next load-more asks for the same page again.
                if (!CommonUtils.isEmpty(tradeBill_list)) {
                    // Totals are read only from the first page, and the old rows are dropped here
                    // just before the new first page is added.
                    if (pageIndex == 0) {
                        TradeBill.Data data = result.data;
                        if (data != null) {
                            mTBMoneyTv.setText(Html.fromHtml(getString(R.string.trade_bill_money, data.colamount)));
                            mTBMoneyNumTv.setText(Html.fromHtml(getString(R.string.trade_bill_money_num, "" + data.totalcount)));
                        }

                        infos.clear();
                    }
                    // The page advances after each non-empty page, e.g. the first response moves 0
                    // to 1, so load-more then requests page 1.
                    pageIndex++;
                    infos.addAll(tradeBill_list);
                } else {
                    onLoad();
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onMyFinally() {
                // Stops both animations, whichever of refresh or load-more started the request.
                adapter.notifyDataSetChanged();
                onLoad();
            }
        };
        VolleyRequestHelp.tradeBillDetail(rCallback);
    }

    //停止加载动画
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
        // The list and header are reset to empty and zero before the request, so they show zero
        // until a first page arrives.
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
        // Requests whatever page pageIndex currently holds, using the current filters.
        getMoneyDetail();
    }

    /**
     * Handles the title, search and filter buttons, and also the range options of the date popup,
     * which initPopForDate routes here.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.layout_title_select_search_tv:
                initPopForDate();
                break;
            case R.id.layout_title_select_search_search:
                startActivity(new Intent(this, TradeBillForSearchActivity.class));
                break;
            case R.id.layout_title_select_search_filter:
                if (!this.isFinishing()) {
                    mFilterPop.showAsDropDown(mFilterBtn, 0, 0);
                }

                break;
            case R.id.pop_sum_jintian:
                setTitleTv(((TextView) v).getText().toString());
                // Each preset takes a fresh Calendar for today as the end date and then shifts it
                // back to get the start date.
                calendar = Calendar.getInstance();
                endTime = format.format(calendar.getTime());
                startTime = format.format(calendar.getTime());
                disPopForDate();
                onRefresh();
                break;
            case R.id.pop_sum_7tian:
                setTitleTv(((TextView) v).getText().toString());
                calendar = Calendar.getInstance();
                endTime = format.format(calendar.getTime());
                // Today plus the six days before it make a seven-day range; e.g. an end on the
                // 10th gives a start on the 4th, and a default lenient Calendar rolls a negative
                // day-of-year into the previous year.
                calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) - 6);
                startTime = format.format(calendar.getTime());
                disPopForDate();
                onRefresh();
                break;
            case R.id.pop_sum_30tian:
                setTitleTv(((TextView) v).getText().toString());
                calendar = Calendar.getInstance();
                endTime = format.format(calendar.getTime());
                // Subtracting 29 gives a 30-day range that includes today.
                calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) - 29);
                startTime = format.format(calendar.getTime());
                disPopForDate();
                onRefresh();
                break;
            case R.id.pop_sum_3geyue:
                setTitleTv(((TextView) v).getText().toString());
                calendar = Calendar.getInstance();
                endTime = format.format(calendar.getTime());
                // add clamps the day of the month when needed, e.g. the 31st of May minus three
                // months becomes the last day of February.
                calendar.add(Calendar.MONTH, -3);
                startTime = format.format(calendar.getTime());
                disPopForDate();
                onRefresh();
                break;
            case R.id.pop_sum_6geyue:
                setTitleTv(((TextView) v).getText().toString());
                calendar = Calendar.getInstance();
                endTime = format.format(calendar.getTime());
                calendar.add(Calendar.MONTH, -6);
                startTime = format.format(calendar.getTime());
                disPopForDate();
                onRefresh();
                break;
            case R.id.pop_sum_zidingyi:
                // The custom range opens the start picker, which in turn opens the end picker.
                disPopForDate();
                showPopupWindow(getView());
                break;
            default:
                break;
        }

    }

    /**
     * 开始时间
     */
    private void showPopupWindow(View v) {
        // The picker starts at today's date, formatted with the same pattern as the preset ranges.
        popupWindow = new DatePopupWindow(this, format.format(Calendar.getInstance().getTime()), "请选择开始日期");
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
        popupWindow.setOnItemClick(new DatePopupWindow.OnItemClick() {
            @Override
            public void onItemClick(String date) {
                startTime = date;
                popupWindow.dismiss();
                showPopupWindowend(getView());
            }
        });

    }

    /**
     * 结束时间
     */
    private void showPopupWindowend(View v) {
        popupWindowend = new DatePopupWindow(this, format.format(Calendar.getInstance().getTime()), "请选择结束日期");
        popupWindowend.setFocusable(true);
        popupWindowend.setOutsideTouchable(false);
        popupWindowend.setBackgroundDrawable(new BitmapDrawable());
        popupWindowend.showAtLocation(v, Gravity.CENTER, 0, 0);
        popupWindowend.setOnItemClick(new DatePopupWindow.OnItemClick() {
            @Override
            public void onItemClick(String date) {
                endTime = date;
                popupWindowend.dismiss();
                // The comparison is made with a fixed "yyyy-MM-dd" pattern, not with the formatter
                // used by the preset ranges.
                int compare = DataUtils.compare_dateStr(startTime, endTime, "yyyy-MM-dd");
                if (compare <= 0) {
                    disPopForDate();
                    onRefresh();
                } else {
                    // 开始日期晚于结束日期时互换
                    String temp = startTime;
                    startTime = endTime;
                    endTime = temp;
                    disPopForDate();
                    onRefresh();
                }
                // The title is set after any swap, so it always shows the earlier date first.
                setTitleTv(DataUtils.format(startTime) + "至" + DataUtils.format(endTime));

            }
        });

    }

    /**
     * 设置标题栏
     */

    private void setTitleTv(String str) {
        mTitleTv.setText(str);
    }

    /**
     * 初始化顶部第二个pop
     *
     * @throws Exception
     */
    private void initPop(Context context) throws Exception {
        // Builds the channel popup once; later button taps only show it.
        mFilterPop = new PopupWindow(context);
        List<String> dataLists = new ArrayList<String>();
        View view = View.inflate(context, R.layout.pop_item_filter_menu, null);
        ListView lv_choose = (ListView) view.findViewById(R.id.lv_choose);

        dataLists.add("支付宝收款");
        dataLists.add("微信收款");
        dataLists.add("零钱收款");
        dataLists.add("其他方式收款");

        lv_choose.setAdapter(new ArrayAdapter<String>(context, R.layout.layout_textview3,
                dataLists));

        lv_choose.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Labels are matched by their text, so the case strings must stay identical to the
                // entries added above.
                switch (dataLists.get(position)) {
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

                // Reloads from page 0 with the new channel and keeps the current date range.
                onRefresh();
                mFilterPop.dismiss();
            }
        });

        mFilterPop.setAnimationStyle(R.style.PopupAnimation2);
        // Fixed width of 100dp; the height follows the number of list items.
        mFilterPop.setWidth(DensityUtil.dip2px(context, 100));
        mFilterPop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mFilterPop.setBackgroundDrawable(new BitmapDrawable());
        mFilterPop.setFocusable(true);
        mFilterPop.setOutsideTouchable(true);
        mFilterPop.setContentView(view);
    }

    /**
     * 初始化时间选择Pop
     */
    private void initPopForDate() {
        // A new content view is inflated on every title tap; the popup returned by showTopPopup is
        // stored so disPopForDate can close it.
        View view = View.inflate(context, R.layout.pop_sumfragment, null);
        TextView jintian, sevenday, thirdday, threemouth, sixmouth, zidingyi;

        jintian = (TextView) view.findViewById(R.id.pop_sum_jintian);
        sevenday = (TextView) view.findViewById(R.id.pop_sum_7tian);
        thirdday = (TextView) view.findViewById(R.id.pop_sum_30tian);
        threemouth = (TextView) view.findViewById(R.id.pop_sum_3geyue);
        sixmouth = (TextView) view.findViewById(R.id.pop_sum_6geyue);
        zidingyi = (TextView) view.findViewById(R.id.pop_sum_zidingyi);

        jintian.setOnClickListener(this);
        sevenday.setOnClickListener(this);
        thirdday.setOnClickListener(this);
        threemouth.setOnClickListener(this);
        sixmouth.setOnClickListener(this);
        zidingyi.setOnClickListener(this);

        mFilterPopForDate = UIUtils.showTopPopup(this, view, mTitleTv, 0, 0, mFilterPopForDate, 100,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void disPopForDate() {
        // Both dismiss helpers check for null and for showing, so calling them when no popup is
        // open does nothing.
        if (mFilterPopForDate != null && mFilterPopForDate.isShowing()) {
            mFilterPopForDate.dismiss();
        }
    }

    private void disPopForFilter() {
        if (mFilterPop != null && mFilterPop.isShowing()) {
            mFilterPop.dismiss();
        }
    }

    @Override
    protected void onPause() {
        // Closing both popups before pausing means none stays open when the screen leaves the
        // foreground.
        disPopForDate();
        disPopForFilter();
        super.onPause();
    }

}

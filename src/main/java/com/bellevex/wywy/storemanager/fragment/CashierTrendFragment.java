/*
 * Shows a store's transaction trend for a chosen time range as charts: line charts for day-level
 * ranges and bar charts for month-level ranges, each pair plotting amount and count. newInstance
 * supplies collectionType and the branch id, and initView inflates the layout, styles all four
 * charts and sets a default seven-day range in startTime and endTime. initData and
 * initBarChartData send that range to VolleyRequestHelp, fill the totals, and feed parallel label
 * and value arrays into setData or setBarData. Tapping the range label opens a popup whose
 * options, handled by the same onClick, recompute the range, relabel the headers, switch which
 * chart block is visible and reload; the custom option chains two date pickers.
 */
package com.bellevex.wywy.storemanager.fragment;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.base.myBase.BaseFragment;
import com.bellevex.wywy.ui.view.datapicker.DataUtils;
import com.bellevex.wywy.ui.view.datapicker.DatePopupWindow;
import com.bellevex.wywy.utils.CommonUtils;
import com.bellevex.wywy.utils.DensityUtil;
import com.bellevex.wywy.utils.LogUtils;
import com.bellevex.wywy.utils.UIUtils;
import com.bellevex.wywy.utils.volley.RequestCallback;
import com.bellevex.wywy.utils.newPay.VolleyRequestHelp;
import com.bellevex.wywy.utils.newPay.domain.DayTradeDetail;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * startTime and endTime are shared state: every range option writes them and both request methods
 * read them, so they must be set before a reload. calendar and format are created in setModel and
 * reused by the range options.
 */
public class CashierTrendFragment extends BaseFragment implements View.OnClickListener {

    private TextView textView1;
    private TextView textView2;
    private TextView textView3;
    private TextView textView4;
    private TextView textView5;

    LineChart mLineChart1;
    LineChart mLineChart2;
    BarChart mBarChart1;
    BarChart mBarChart2;
    /**
     * Read from the arguments under the key sotreBranchId, spelled as stored, and passed unchanged
     * to the day-level request only.
     */
    private String sotreBranchId;
    private LinearLayout linearLayout1;
    private LinearLayout linearLayout2;
    private TextView textView6;
    private TextView textView7;
    private RelativeLayout relativeLayout;
    View view;

    /**
     * Day-level values use the R.string.ymd_format_date pattern; month options and long custom
     * ranges replace them with DataUtils.formatDate output for yyyy-MM.
     */
    private String startTime = null;
    private String endTime = null;

    private List<DayTradeDetail.Info> infos = new ArrayList<>();

    /**
     * Stays 0 throughout the code shown, so infos is cleared on every non-empty response.
     */
    private int pageIndex = 0;
    private String collectionType;
    private PopupWindow mPop;
    private Calendar calendar;
    private SimpleDateFormat format;

    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with a null parent, so the container's layout params are not applied to the
        // root.
        view = inflater.inflate(R.layout.fragment_transactiondetailchart, null);
        // Order matters: the chart fields must be bound before setModel styles them.
        initView(view);
        setModel();
        return view;
    }

    private void setModel() {
        calendar=Calendar.getInstance();
        // Created here and reused by onClick and both date pickers, so those paths assume setModel
        // has already run.
        format=new SimpleDateFormat(mActivity.getResources().getString(R.string.ymd_format_date));

        endTime = format.format(calendar.getTime());

        // Subtracting 6 rather than 7 makes the range include today: day-of-year 10 gives a start
        // of day 4, covering days 4 through 10, seven days. A result below 1 is rolled back into
        // the previous year by the lenient default Calendar.
        calendar.set(Calendar.DAY_OF_YEAR,calendar.get(Calendar.DAY_OF_YEAR)-6);
        startTime=format.format(calendar.getTime());
        // Only styles the charts; no data is loaded here.
        setLineChart();
        setBarChart();
    }
    private void setLineChart(){
        setLineChart1();
        setLineChart2();
    }

    private void setBarChart(){
        setBarchart1();
        setBarchart2();
    }
    /**
     * Both bar charts get the same styling as the line charts: no description or legend, only a
     * left Y axis starting at 0, light grey axis lines without grid lines, and the X axis at the
     * bottom.
     */
    private void setBarchart1(){
        mBarChart1.setDescription("");    // Hide the description
        mBarChart1.setNoDataText(mActivity.getResources().getString(R.string.no_data));    // 没有数据时显示的文字
        mBarChart1.setEnabled(true);    // 设置图表是否可交互(为否时.setTouchEnable()将无效)
       mBarChart1.getLegend().setEnabled(false);   // Hide the legend

        mBarChart1.getAxisRight().setEnabled(false);  // Hide the YAxis on right side
        XAxis xAxis = mBarChart1.getXAxis();
        xAxis.setAxisLineColor(ColorTemplate.rgb("#cacaca"));
        xAxis.setDrawGridLines(false);
        xAxis.setAxisLineWidth(1.0f);
        xAxis.setAxisMinValue(0f);
        xAxis.setAvoidFirstLastClipping(true);//避免首尾标签被裁剪
        YAxis yAxisL = mBarChart1.getAxisLeft();    //得到Y轴(左)实例
        yAxisL.setAxisLineColor(ColorTemplate.rgb("#cacaca"));
        yAxisL.setDrawGridLines(false);
        yAxisL.setAxisLineWidth(1.0f);
        yAxisL.setAxisMinValue(0f);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);    // 设置x轴在底部显示

    }
    /**
     * Styles the count bar chart identically to setBarchart1.
     */
    private void setBarchart2(){
        mBarChart2.setDescription("");    // Hide the description
        mBarChart2.setNoDataText(mActivity.getResources().getString(R.string.no_data));    // 没有数据时显示的文字
        mBarChart2.setEnabled(true);    // 设置图表是否可交互(为否时.setTouchEnable()将无效)
        mBarChart2.getLegend().setEnabled(false);   // Hide the legend

        mBarChart2.getAxisRight().setEnabled(false);  // Hide the YAxis on right side
        XAxis xAxis = mBarChart2.getXAxis();
        xAxis.setAxisLineColor(ColorTemplate.rgb("#cacaca"));
        xAxis.setDrawGridLines(false);
        xAxis.setAxisLineWidth(1.0f);
        xAxis.setAxisMinValue(0f);
        xAxis.setAvoidFirstLastClipping(true);//避免首尾标签被裁剪
        YAxis yAxisL = mBarChart2.getAxisLeft();    //得到Y轴(左)实例
        yAxisL.setAxisLineColor(ColorTemplate.rgb("#cacaca"));
        yAxisL.setDrawGridLines(false);
        yAxisL.setAxisLineWidth(1.0f);
        yAxisL.setAxisMinValue(0f);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);    // 设置x轴在底部显示

    }
    /**
     * Styles the count line chart; the settings match the other three charts.
     */
    private void setLineChart2(){
        mLineChart2.setDescription("");    // Hide the description
        mLineChart2.setNoDataText(mActivity.getResources().getString(R.string.no_data));    // 没有数据时显示的文字
        mLineChart2.setEnabled(true);    // 设置图表是否可交互(为否时.setTouchEnable()将无效)
        mLineChart2.getLegend().setEnabled(false);   // Hide the legend

        mLineChart2.getAxisRight().setEnabled(false);  // Hide the YAxis on right side
        XAxis xAxis = mLineChart2.getXAxis();
        xAxis.setAxisLineColor(ColorTemplate.rgb("#cacaca"));
        xAxis.setDrawGridLines(false);
        xAxis.setAxisLineWidth(1.0f);
        xAxis.setAxisMinValue(0f);
        xAxis.setAvoidFirstLastClipping(true);//避免首尾标签被裁剪
        YAxis yAxisL = mLineChart2.getAxisLeft();    //得到Y轴(左)实例
        yAxisL.setAxisLineColor(ColorTemplate.rgb("#cacaca"));
        yAxisL.setDrawGridLines(false);
        yAxisL.setAxisLineWidth(1.0f);
        yAxisL.setAxisMinValue(0f);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);    // 设置x轴在底部显示

    }
    /**
     * Styles the amount line chart, the one initData fills with trade amounts.
     */
    private void setLineChart1(){

        mLineChart1.setDescription("");    // Hide the description
        mLineChart1.setNoDataText(mActivity.getResources().getString(R.string.no_data));    // 没有数据时显示的文字
        mLineChart1.setEnabled(true);    // 设置图表是否可交互(为否时.setTouchEnable()将无效)
        mLineChart1.getLegend().setEnabled(false);   // Hide the legend

        mLineChart1.getAxisRight().setEnabled(false);  // Hide the YAxis on right side
        XAxis xAxis = mLineChart1.getXAxis();
        xAxis.setAxisLineColor(ColorTemplate.rgb("#cacaca"));
        xAxis.setDrawGridLines(false);
        xAxis.setAxisLineWidth(1.0f);
        xAxis.setAxisMinValue(0f);
        xAxis.setAvoidFirstLastClipping(true);//避免首尾标签被裁剪
        YAxis yAxisL = mLineChart1.getAxisLeft();    //得到Y轴(左)实例
        yAxisL.setAxisLineColor(ColorTemplate.rgb("#cacaca"));
        yAxisL.setDrawGridLines(false);
        yAxisL.setAxisLineWidth(1.0f);
        yAxisL.setAxisMinValue(0f);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);    // 设置x轴在底部显示

    }

    /**
     * getArguments must return a non-null Bundle, which newInstance guarantees; creating the
     * fragment another way leaves it null, and the first getString throws.
     */
    private void initView(View view) {

        mLineChart1 = (LineChart) view.findViewById(R.id.fragment_transactiondeatilchart_lc1);
        mLineChart2 = (LineChart) view.findViewById(R.id.fragment_transactiondeatilchart_lc2);
        mBarChart1 = (BarChart) view.findViewById(R.id.fragment_transactiondeatilchart_bc1);
        mBarChart2 = (BarChart) view.findViewById(R.id.fragment_transactiondeatilchart_bc2);

        textView1 = (TextView) view.findViewById(R.id.fragment_transactiondeatilchart_tv1);
        textView2 = (TextView) view.findViewById(R.id.fragment_transactiondeatilchart_tv2);
        textView3 = (TextView) view.findViewById(R.id.fragment_transactiondeatilchart_tv3);
        textView4 = (TextView) view.findViewById(R.id.fragment_transactiondeatilchart_tv4);
        textView5 = (TextView) view.findViewById(R.id.fragment_transactiondeatilchart_tv5);
        textView6 = (TextView) view.findViewById(R.id.fragment_transactiondeatilchart_tv6);
        textView7 = (TextView) view.findViewById(R.id.fragment_transactiondeatilchart_tv7);
        linearLayout1 = (LinearLayout) view.findViewById(R.id.fragment_transactiondeatilchart_linechartll);
        linearLayout2 = (LinearLayout) view.findViewById(R.id.fragment_transactiondeatilchart_BarChartll);
        relativeLayout = (RelativeLayout)view.findViewById(R.id.fragment_transactiondeatilchart_rl);
        // Only textView2, the range label, opens the popup; the popup entries are wired in
        // initPop.
        textView2.setOnClickListener(this);

        Bundle arguments = getArguments();

        collectionType = arguments.getString("collectionType");
        sotreBranchId = arguments.getString("sotreBranchId");
    }

    /**
     * The keys here must match those read in initView; either value may be null and is stored as
     * is.
     */
    public static CashierTrendFragment newInstance(String collectionType, String sotreBranchId){
        CashierTrendFragment fragment = new CashierTrendFragment();
        Bundle bundle = new Bundle();
        bundle.putString("collectionType", collectionType);
        bundle.putString("sotreBranchId", sotreBranchId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initData() {

        // Uses whatever startTime and endTime hold at call time, so the range handlers set them
        // first. This request carries collectionType and the branch id; the monthly one does not.
        VolleyRequestHelp.storeDayTradeDetail(startTime, endTime, collectionType, sotreBranchId, new RequestCallback<DayTradeDetail>(context, DayTradeDetail.class) {

            @Override
            public void onMySuccess(DayTradeDetail result) {
                super.onMySuccess(result);
                ArrayList<DayTradeDetail.Info> tradeBill_list = result.data.tradeBill_list;
                // textView3 shows the amount total in both chart modes; the count goes to
                // textView5 here and to textView7 in the bar mode.
                textView3.setText(result.data.colamount + " 元");
                textView5.setText(result.data.totalcount + " 笔");
                // With an empty list the two totals change and the line charts are cleared.
                if (!CommonUtils.isEmpty(tradeBill_list)) {


                        if (pageIndex == 0) {
                            infos.clear();
                        }
                        // Three parallel arrays are filled from the same index, so label i, amount
                        // i and count i describe one record; with two records, indexes 0 and 1
                        // become the first and second points on both charts.
                        String[] xValues = new String[tradeBill_list.size()];
                        String[] yValues = new String[tradeBill_list.size()];
                        String[] y1Values = new String[tradeBill_list.size()];
                        for (int i = 0; i < tradeBill_list.size(); i++) {
                            xValues[i] = tradeBill_list.get(i).trade_time;
                            yValues[i] = tradeBill_list.get(i).amount;
                            y1Values[i] = tradeBill_list.get(i).dayCount;
                        }
                        /*设置图1数据*/
                        setData(xValues, yValues, mLineChart1);
                        /*设置图2数据*/
                        setData(xValues,y1Values,mLineChart2);
                    } else {
                        // clear drops the previous range's lines, and each chart then shows its
                        // no-data text.
                        mLineChart1.clear();
                        mLineChart2.clear();
                    }
            }

            @Override
            public void onMyFinally() {
                super.onMyFinally();
            }
        });
    }
    public void initBarChartData(){

        // Month-level request: it sends only the range, which the month options and long custom
        // ranges have already passed through DataUtils.formatDate with yyyy-MM.
        VolleyRequestHelp.monthTradeDetail(startTime, endTime, new RequestCallback<DayTradeDetail>(context, DayTradeDetail.class) {

            @Override
            public void onMySuccess(DayTradeDetail result) {
                super.onMySuccess(result);
                ArrayList<DayTradeDetail.Info> tradeBill_list = result.data.tradeBill_list;
                    // Same amount label as the line mode, but the count goes to textView7 in the
                    // bar block.
                    textView3.setText(result.data.colamount + " 元");
                    textView7.setText(result.data.totalcount + " 笔");

                if (!CommonUtils.isEmpty(tradeBill_list)) {


                    if (pageIndex == 0) {
                        infos.clear();
                    }
                    String[] xValues = new String[tradeBill_list.size()];
                    String[] yValues = new String[tradeBill_list.size()];
                    String[] y1Values = new String[tradeBill_list.size()];
                    for (int i = 0; i < tradeBill_list.size(); i++) {
                        xValues[i] = tradeBill_list.get(i).trade_time;
                        yValues[i] = tradeBill_list.get(i).amount;
                        y1Values[i] = tradeBill_list.get(i).dayCount;                    }

                    // Amounts go to the first bar chart and counts to the second, both sharing the
                    // same time labels.
                    setBarData(xValues,yValues,mBarChart1);

                    setBarData(xValues,y1Values,mBarChart2);

                } else {
                    // Clears both bar charts so an empty range does not keep the last range's
                    // bars.
                    mBarChart1.clear();
                    mBarChart2.clear();
                }
            }

            @Override
            public void onMyFinally() {
                super.onMyFinally();
            }
        });

    }

    /**
     * Builds one bar data set in which entry i takes X index i and label xx[i], so xx and yy must
     * have equal length. Each yy value is parsed as a float; a null or non-numeric string throws
     * before the chart is given any data.
     */
    private void setBarData(String[] xx,String[] yy,BarChart mBarChart) {
        ArrayList<String> xVals = new ArrayList<>();
        int i = 0;
        for (i = 0; i < xx.length; i++) {
            xVals.add(xx[i]);
        }
        /*y值*/

        ArrayList<BarEntry> yVals1 = new ArrayList<>();
        for (i = 0; i < yy.length; i++) {
            float y= Float.parseFloat(yy[i]);
            BarEntry entry=new BarEntry(y,i);
            yVals1.add(entry);
        }
        mBarChart.animateY(2000);
        //创建BarDataSet对象
        BarDataSet set1 = new BarDataSet(yVals1, "");
        // Space between bars as a percentage of each slot, which leaves the bars narrower than
        // their slots.
        set1.setBarSpacePercent(35f);
        set1.setColors(ColorTemplate.LIBERTY_COLORS);
        BarData data = new BarData(xVals, set1);

        set1.setHighLightColor(Color.rgb(244, 117, 117));
        set1.setColor(Color.rgb(244, 117, 117));
        set1.setDrawValues(false);//不显示对应的值
        //mBarChart的动画
        mBarChart.animateXY(2000, 2000);
        //mBarChart加载数据
        mBarChart.setData(data);
    }

    /**
     * Uses the same index-to-label mapping as setBarData and draws a single straight red line with
     * no circles or values, logging each parsed value. Unequal lengths or a non-numeric value fail
     * the same way as in setBarData.
     */
    private void setData(String[] xx, String[] yy,LineChart mLineChart) {
        ArrayList<String> xVals = new ArrayList<>();
        int i = 0;
        for (i = 0; i < xx.length; i++) {
            xVals.add(xx[i]);
        }
        /*y值*/

        ArrayList<Entry> yVals = new ArrayList<>();
        for (i = 0; i < yy.length; i++) {
            yVals.add(new Entry(Float.parseFloat(yy[i]), i));
            LogUtils.e("yVals() "+Float.parseFloat(yy[i]));
        }
        LineDataSet set1;
        set1 = new LineDataSet(yVals, "");
        set1.setDrawCubic(false);//关闭平滑效果
        set1.setDrawFilled(false);
        set1.setDrawCircles(false);//不绘制圆点

        // 线宽
        set1.setLineWidth(2.0f);

        set1.setHighLightColor(Color.rgb(244, 117, 117));
        set1.setColor(Color.rgb(244, 117, 117));
        // The data object holds a reference to set1, so the styling calls after this line still
        // apply when the chart draws.
        LineData data = new LineData(xVals, set1);
        set1.setDrawVerticalHighlightIndicator(false);
        set1.setCircleSize(4.0f);//外圆半径
        set1.setDrawCircleHole(true);//圆点的中心点
        set1.setDrawValues(false);//不显示对应的value
        set1.setDrawVerticalHighlightIndicator(false);//垂直的高亮线
        set1.setDrawHorizontalHighlightIndicator(false);//水平的高亮线

        mLineChart.animateXY(2000, 2000);//X轴和y轴的动画
        // New data replaces whatever the chart showed for the previous range.
        mLineChart.setData(data);
    }

    @Override
    public void onClick(View v) {
        // Handles both the range label and the popup entries, because initPop registers this
        // fragment as their listener.
        switch (v.getId()) {
            case R.id.fragment_transactiondeatilchart_tv2:
                initPop();
                break;
            case R.id.pop_sum_7tian:
                // A fresh Calendar is needed because calendar was moved back by an earlier range
                // choice.
                calendar=Calendar.getInstance();
                endTime = format.format(calendar.getTime());

                // Same arithmetic as setModel: today plus the six days before it.
                calendar.set(Calendar.DAY_OF_YEAR,calendar.get(Calendar.DAY_OF_YEAR)-6);
                startTime=format.format(calendar.getTime());
                textView1.setText("近7天交易走势金额");
                textView2.setText("近7天");
                textView4.setText("近7天交易走势笔数");
                mPop.dismiss();
                linearLayout1.setVisibility(View.VISIBLE);
                linearLayout2.setVisibility(View.GONE);
                initData();
                break;
            case R.id.pop_sum_30tian:
                calendar=Calendar.getInstance();
                endTime = format.format(calendar.getTime());

                // Minus 29 gives thirty days including today.
                calendar.set(Calendar.DAY_OF_YEAR,calendar.get(Calendar.DAY_OF_YEAR)-29);
                startTime=format.format(calendar.getTime());
                textView1.setText("近30天交易走势金额");
                textView2.setText("近30天");
                textView4.setText("近30天交易走势笔数");
                linearLayout1.setVisibility(View.VISIBLE);
                linearLayout2.setVisibility(View.GONE);
                mPop.dismiss();
                initData();
                break;
            case R.id.pop_sum_3geyue:
                calendar = Calendar.getInstance();
                // Month ranges are formatted with the day pattern first and then passed to
                // DataUtils.formatDate with yyyy-MM for the monthly request.
                endTime = DataUtils.formatDate(format.format(calendar.getTime()),"yyyy-MM");

                // add rather than set, so the month and year roll correctly; minus 2 covers the
                // current month and the two before it.
                calendar.add(Calendar.MONTH,-2);
                startTime=DataUtils.formatDate(format.format(calendar.getTime()),"yyyy-MM");
                LogUtils.e("start"+startTime+"end"+endTime);
                textView1.setText("近3个月交易走势金额");
                textView2.setText("近3个月");
                // Month ranges relabel textView6, the count header above the bar block, while day
                // ranges use textView4.
                textView6.setText("近3个月交易走势笔数");
                linearLayout1.setVisibility(View.GONE);
                linearLayout2.setVisibility(View.VISIBLE);
                initBarChartData();
                mPop.dismiss();
                break;
            case R.id.pop_sum_6geyue:
                calendar = Calendar.getInstance();
                endTime = DataUtils.formatDate(format.format(calendar.getTime()),"yyyy-MM");

                // Minus 5 covers six months including the current one.
                calendar.add(Calendar.MONTH,-5);
                startTime=DataUtils.formatDate(format.format(calendar.getTime()),"yyyy-MM");
                textView1.setText("近6个月交易走势金额");
                textView2.setText("近6个月");
                textView6.setText("近6个月交易走势笔数");
                linearLayout1.setVisibility(View.GONE);
                linearLayout2.setVisibility(View.VISIBLE);
                initBarChartData();
                mPop.dismiss();
                break;
            case R.id.pop_sum_zidingyi:
                // Opens the start date picker anchored on the root view; the chosen range is
                // applied in showPopupWindowend.
                showPopupWindow(view);
                mPop.dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * The two pickers for the custom range; the start picker opens the end picker from its click
     * handler.
     */
    private DatePopupWindow popupWindow;
    private DatePopupWindow popupWindowend;

    /*自定义时间选择接口方式开始时间*/
    private void showPopupWindow(View v) {

        // Both pickers start at today's date in the day pattern, so format must already exist.
        popupWindow = new DatePopupWindow(getContext(),format.format(Calendar.getInstance().getTime()),"请选择开始日期");
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
        popupWindow.setOnItemClick(new DatePopupWindow.OnItemClick() {
            @Override
            public void onItemClick(String date) {
                // Only stores the start; no request is sent until an end date is picked.
                startTime=date;
                popupWindow.dismiss();
                showPopupWindowend(view);
            }
        });
    }
    /*自定义时间选择接口方式结束时间*/
    private void showPopupWindowend(View v){
        popupWindowend = new DatePopupWindow(getContext(),format.format(Calendar.getInstance().getTime()),"请选择结束日期");
        popupWindowend.setFocusable(true);
        popupWindowend.setOutsideTouchable(false);
        popupWindowend.setBackgroundDrawable(new BitmapDrawable());
        popupWindowend.showAtLocation(v, Gravity.CENTER, 0, 0);
        popupWindowend.setOnItemClick(new DatePopupWindow.OnItemClick() {
            @Override
            public void onItemClick(String date) {
                endTime = date;
                popupWindowend.dismiss();
                // A positive comparison result is treated as a start later than the end, and the
                // two are swapped so both requests receive them in order.
                if(DataUtils.compare_dateStr(startTime,endTime,"yyyy-MM-dd")>0){
                    String temp=startTime;
                    startTime=endTime;
                    endTime=temp;
                }
                /*相差超过一个月选择*/
                int day=DataUtils.daynumber(startTime,endTime,"yyyy-MM-dd");
                LogUtils.e("day"+day);
                // More than 30 days switches to the monthly bar view and reduces both ends to
                // yyyy-MM; 30 days or fewer keep the daily line view with full dates.
                if(day>30){
                    linearLayout1.setVisibility(View.GONE);
                    linearLayout2.setVisibility(View.VISIBLE);
                    // Reduced only after the comparison and the day count, which both need the
                    // full yyyy-MM-dd strings.
                    startTime= DataUtils.formatDate(startTime,"yyyy-MM");
                    endTime= DataUtils.formatDate(endTime,"yyyy-MM");
                    textView1.setText(DataUtils.format(startTime) + "至" + DataUtils.format(endTime) + "交易走势金额");
                    textView2.setText(DataUtils.format(startTime) + "至" + DataUtils.format(endTime));
                    textView6.setText(DataUtils.format(startTime) + "至" + DataUtils.format(endTime) + "交易走势笔数");
                    initBarChartData();
                }else {
                    linearLayout1.setVisibility(View.VISIBLE);
                    linearLayout2.setVisibility(View.GONE);
                    textView1.setText(DataUtils.format(startTime)+"至"+ DataUtils.format(endTime)+"交易走势金额");
                    textView2.setText(DataUtils.format(startTime)+"至"+ DataUtils.format(endTime));
                    textView4.setText(DataUtils.format(startTime)+"至"+ DataUtils.format(endTime)+"交易走势笔数");
                    initData();
                }
            }
        });
    }
    /**
     * Dims the activity window to 0.6 alpha, builds the range menu, hides its today entry and
     * separator, and routes the five remaining entries to onClick.
     */
    private void initPop(){
        UIUtils.setBackgroundAlpha(mActivity.getWindow(), 0.6f);
        View view = View.inflate(context, R.layout.pop_sumfragment, null);

        TextView jintian = (TextView) view.findViewById(R.id.pop_sum_jintian);
        View bgview = view.findViewById(R.id.pop_sum_view);
        jintian.setVisibility(View.GONE);
        bgview.setVisibility(View.GONE);
        TextView sevenday = (TextView) view.findViewById(R.id.pop_sum_7tian);
        TextView thirdday = (TextView) view.findViewById(R.id.pop_sum_30tian);
        TextView threemouth = (TextView) view.findViewById(R.id.pop_sum_3geyue);
        TextView sixmouth = (TextView) view.findViewById(R.id.pop_sum_6geyue);
        TextView zidingyi = (TextView) view.findViewById(R.id.pop_sum_zidingyi);
        sevenday.setOnClickListener(this);
        thirdday.setOnClickListener(this);
        threemouth.setOnClickListener(this);
        sixmouth.setOnClickListener(this);
        zidingyi.setOnClickListener(this);
        // The previous mPop is passed in and the result replaces it; onClick dismisses this
        // instance after each choice.
        mPop = UIUtils.showTopPopup(mActivity, view,textView3, DensityUtil.dip2px(mActivity,10), 0, mPop, 100, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

}

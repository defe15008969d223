/*
 * Shows transaction trends for a chosen date range, as daily line charts for amount and count or
 * as monthly bar charts for the same two values. initView inflates and binds the layout, then
 * setModel sets the default last-7-day range and applies axis styling to all four charts. initData
 * fetches daily detail into the line charts and initBarChartData fetches monthly detail into the
 * bar charts. Both read the shared startTime and endTime fields at call time. The quick-range
 * popup and the two-step custom date picker rewrite those fields, show one chart container, hide
 * the other, then start the matching request.
 */
package com.bellevex.wywy.ui.fragment;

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

public class TrendFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Inflated root view; also the anchor that onClick and the start picker pass on when opening
     * the custom date pickers.
     */
    View view;
    LineChart mLineChart1;
    LineChart mLineChart2;
    BarChart mBarChart1;
    BarChart mBarChart2;
    /**
     * Roles by use: textView1 amount title, textView2 range label that opens the popup, textView3
     * amount total, textView4 and textView6 count titles for the line and bar views, textView5 and
     * textView7 count totals for the daily and monthly requests.
     */
    private TextView textView2,textView1,textView3,textView4,textView5,textView6,textView7;// 时间快捷选择
    private PopupWindow mPop;// 顶部时间选择弹窗
    /**
     * linearLayout1 holds the line charts and linearLayout2 the bar charts; every range change
     * makes exactly one of them visible.
     */
    private LinearLayout linearLayout1,linearLayout2;
    private RelativeLayout relativeLayout;
    private Calendar calendar;
    /**
     * Created in setModel from a string resource, so it must exist before onClick or either date
     * picker calls format.format.
     */
    private SimpleDateFormat format;
    /**
     * Null until setModel runs; holds day strings for the daily path, or the result of
     * DataUtils.formatDate with "yyyy-MM" for the monthly path.
     */
    private String startTime = null;
    private String endTime = null;
    private DatePopupWindow popupWindow;
    private DatePopupWindow popupWindowend;
    private List<DayTradeDetail.Info> infos = new ArrayList<>();
    private int pageIndex = 0;
    /**
     * Inflates with a null parent, binds the chart and text fields, then runs setModel; the order
     * matters because setModel styles the chart fields that the binding step assigns.
     */
    @Override
    public View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.fragment_transactiondetailchart,null);
        initView(view);
        setModel();
        return view;
    }
    private void setModel(){
        calendar=Calendar.getInstance();
        format = new SimpleDateFormat(mActivity.getResources().getString(R.string.ymd_format_date));
        endTime=format.format(calendar.getTime());
        // Subtracting 6 from DAY_OF_YEAR gives a 7-day range including today, e.g. day 10 gives a
        // start of day 4; on a lenient Calendar a result below 1, e.g. day 3 minus 6, rolls back
        // into the previous year.
        calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) - 6);
        startTime=format.format(calendar.getTime());//默认展示近7天的数据
        // Only styles the charts; no data is requested here, so they show the no-data text until a
        // request succeeds.
        setLineChart();
        setBarChart();
    }
//明细交易走势
    /**
     * 设置折线图
     */
    private void setLineChart(){
        setLineChart1();
        setLineChart2();
    }
    /**
     * 设置柱状图
     */
    private void setBarChart(){
        setBarchart1();
        setBarchart2();
    }
    /**
     * 设置第一个柱状图
     */
    private void setBarchart1() {
        // Amount-per-month bar chart, filled by initBarChartData through setBarData; the four
        // chart setup methods apply identical styling, so a style change has to be repeated in
        // each one.
        mBarChart1.setDescription("");// 表格的描述
        mBarChart1.setNoDataText(mActivity.getResources().getString(R.string.no_data));// 如果没有数据的时候，给出提示
        mBarChart1.setEnabled(true);
        mBarChart1.getLegend().setEnabled(false);// 不显示图例
        // Only the left axis is drawn; together with its minimum of 0 the values rise from a zero
        // baseline.
        mBarChart1.getAxisRight().setEnabled(false);
        XAxis xAxis=mBarChart1.getXAxis();
        xAxis.setAxisLineColor(ColorTemplate.rgb("#cacaca"));//x轴底线颜色
        xAxis.setDrawGridLines(false);//不画x轴网格线
        xAxis.setAxisLineWidth(1f);//x轴底线宽度
        xAxis.setAxisMinValue(0);//X轴起始位置
        xAxis.setAvoidFirstLastClipping(true);//第一个和最后一个x轴不越界
        YAxis yAxisL=mBarChart1.getAxisLeft();
        yAxisL.setAxisLineColor(ColorTemplate.rgb("#cacaca"));//左边y轴底线颜色
        yAxisL.setDrawGridLines(false);
        yAxisL.setAxisLineWidth(1f);//左边y轴宽度
        yAxisL.setAxisMinValue(0);//左边Y轴起始位置
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);//x轴位置为bottom
    }
    /**
     * 设置笔数柱状图
     */
    private void setBarchart2() {
        // Count-per-month bar chart, which receives the dayCount values in initBarChartData.
        mBarChart2.setDescription("");// 表格的描述
        mBarChart2.setNoDataText(mActivity.getResources().getString(R.string.no_data));// 如果没有数据的时候，给出提示
        mBarChart2.setEnabled(true);
        mBarChart2.getLegend().setEnabled(false);// 不显示图例
        mBarChart2.getAxisRight().setEnabled(false);
        XAxis xAxis=mBarChart2.getXAxis();
        xAxis.setAxisLineColor(ColorTemplate.rgb("#cacaca"));//x轴底线颜色
        xAxis.setDrawGridLines(false);//不画x轴网格线
        xAxis.setAxisLineWidth(1f);//x轴底线宽度
        xAxis.setAxisMinValue(0);//X轴起始位置
        xAxis.setAvoidFirstLastClipping(true);//第一个和最后一个x轴不越界
        YAxis yAxisL=mBarChart2.getAxisLeft();
        yAxisL.setAxisLineColor(ColorTemplate.rgb("#cacaca"));//左边y轴底线颜色
        yAxisL.setDrawGridLines(false);
        yAxisL.setAxisLineWidth(1f);//左边y轴宽度
        yAxisL.setAxisMinValue(0);//左边Y轴起始位置
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);//x轴位置为bottom
    }
    /**
     * 笔数曲线图
     */
    private void setLineChart2() {
        // Count-per-day line chart, which receives the dayCount values in initData.
        mLineChart2.setDescription("");// 表格的描述
        mLineChart2.setNoDataText(mActivity.getResources().getString(R.string.no_data));// 如果没有数据的时候，给出提示
        mLineChart2.setEnabled(true);
        mLineChart2.getLegend().setEnabled(false);// 不显示图例
        mLineChart2.getAxisRight().setEnabled(false);
        XAxis xAxis=mLineChart2.getXAxis();
        xAxis.setAxisLineColor(ColorTemplate.rgb("#cacaca"));//x轴底线颜色
        xAxis.setDrawGridLines(false);//不画x轴网格线
        xAxis.setAxisLineWidth(1f);//x轴底线宽度
        xAxis.setAxisMinValue(0);//X轴起始位置
        xAxis.setAvoidFirstLastClipping(true);//第一个和最后一个x轴不越界
        YAxis yAxisL=mLineChart2.getAxisLeft();
        yAxisL.setAxisLineColor(ColorTemplate.rgb("#cacaca"));//左边y轴底线颜色
        yAxisL.setDrawGridLines(false);
        yAxisL.setAxisLineWidth(1f);//左边y轴宽度
        yAxisL.setAxisMinValue(0);//左边Y轴起始位置
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);//x轴位置为bottom
    }
    /**
     * 金额曲线图
     */
    private void setLineChart1() {
        // Amount-per-day line chart, which receives the amount values in initData.
        mLineChart1.setDescription("");// 表格的描述
        mLineChart1.setNoDataText(mActivity.getResources().getString(R.string.no_data));// 如果没有数据的时候，给出提示
        mLineChart1.setEnabled(true);
        mLineChart1.getLegend().setEnabled(false);// 不显示图例
        mLineChart1.getAxisRight().setEnabled(false);
        XAxis xAxis=mLineChart1.getXAxis();
        xAxis.setAxisLineColor(ColorTemplate.rgb("#cacaca"));//x轴底线颜色
        xAxis.setDrawGridLines(false);//不画x轴网格线
        xAxis.setAxisLineWidth(1f);//x轴底线宽度
        xAxis.setAxisMinValue(0);//X轴起始位置
        xAxis.setAvoidFirstLastClipping(true);//第一个和最后一个x轴不越界
        YAxis yAxisL=mLineChart1.getAxisLeft();
        yAxisL.setAxisLineColor(ColorTemplate.rgb("#cacaca"));//左边y轴底线颜色
        yAxisL.setDrawGridLines(false);
        yAxisL.setAxisLineWidth(1f);//左边y轴宽度
        yAxisL.setAxisMinValue(0);//左边Y轴起始位置
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);//x轴位置为bottom
    }
    /**
     * 初始化View视图
     * @param view
     */
    private void initView(View view) {
        mLineChart1=(LineChart)view.findViewById(R.id.fragment_transactiondeatilchart_lc1);
        mLineChart2=(LineChart)view.findViewById(R.id.fragment_transactiondeatilchart_lc2);
        mBarChart1=(BarChart)view.findViewById(R.id.fragment_transactiondeatilchart_bc1);
        mBarChart2=(BarChart)view.findViewById(R.id.fragment_transactiondeatilchart_bc2);
        textView1=(TextView)view.findViewById(R.id.fragment_transactiondeatilchart_tv1);
        textView2=(TextView)view.findViewById(R.id.fragment_transactiondeatilchart_tv2);
        textView3=(TextView)view.findViewById(R.id.fragment_transactiondeatilchart_tv3);
        textView4=(TextView)view.findViewById(R.id.fragment_transactiondeatilchart_tv4);
        textView5=(TextView)view.findViewById(R.id.fragment_transactiondeatilchart_tv5);
        textView6=(TextView)view.findViewById(R.id.fragment_transactiondeatilchart_tv6);
        textView7=(TextView)view.findViewById(R.id.fragment_transactiondeatilchart_tv7);
        linearLayout1=(LinearLayout)view.findViewById(R.id.fragment_transactiondeatilchart_linechartll);
        linearLayout2=(LinearLayout)view.findViewById(R.id.fragment_transactiondeatilchart_BarChartll);
        relativeLayout=(RelativeLayout)view.findViewById(R.id.fragment_transactiondeatilchart_rl);
        // Only the range label gets a listener here; the popup items are registered in initPop,
        // and both routes end in onClick.
        textView2.setOnClickListener(this);
    }
    /**
     * The argument bundle is empty and is not read anywhere in this class.
     */
    public static TrendFragment newInstance() {
        TrendFragment trendFragment=new TrendFragment();
        Bundle args = new Bundle();
        trendFragment.setArguments(args);
        return trendFragment;
    }

    /**
     * Sends the current startTime and endTime to the daily endpoint; on success it writes the
     * amount and count totals, then turns the list into parallel label and value arrays whose
     * index i becomes the x position, e.g. 3 items give x positions 0, 1 and 2.
     */
    @Override
    public void initData() {

                VolleyRequestHelp.dayTradeDetail(startTime,endTime, new RequestCallback<DayTradeDetail>(context,DayTradeDetail.class) {
                    @Override
                    public void onMySuccess(DayTradeDetail result) {
                        super.onMySuccess(result);
                        ArrayList<DayTradeDetail.Info> tradeBill_list = result.data.tradeBill_list;
                        // textView3 is shared with the monthly path, so whichever request finishes
                        // last sets the amount total shown.
                        textView3.setText(result.data.colamount+" 元");
                        textView5.setText(result.data.totalcount+" 笔");
                        // If the list has no items, the line charts are cleared. The totals above
                        // are still overwritten.
                        if (!CommonUtils.isEmpty(tradeBill_list)) {
                            if (pageIndex == 0) {
                                infos.clear();
                            }
                            // All three arrays take the list length, so labels and values keep
                            // matching indices when passed to setData.
                            String[] xValues = new String[tradeBill_list.size()];
                            String[] yValues = new String[tradeBill_list.size()];
                            String[] y1Values = new String[tradeBill_list.size()];
                            for (int i=0;i<tradeBill_list.size();i++){
                                xValues[i]=tradeBill_list.get(i).trade_time;
                                yValues[i]=tradeBill_list.get(i).amount;
                                y1Values[i]=tradeBill_list.get(i).dayCount;
                            }
                            // Amounts go to mLineChart1 and counts to mLineChart2, with the same x
                            // labels.
                            setData(xValues,yValues,mLineChart1);
                            setData(xValues,y1Values,mLineChart2);

                        } else {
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
    /**
     * Monthly counterpart of initData: calls monthTradeDetail with the month-form start and end,
     * writes the count total to textView7 instead of textView5, and fills or clears the two bar
     * charts.
     */
    public void initBarChartData(){
        VolleyRequestHelp.monthTradeDetail(startTime,endTime, new RequestCallback<DayTradeDetail>(context,DayTradeDetail.class) {
                @Override
                public void onMySuccess(DayTradeDetail result) {
                    super.onMySuccess(result);
                    ArrayList<DayTradeDetail.Info> tradeBill_list = result.data.tradeBill_list;
                    textView3.setText(result.data.colamount+" 元");
                    textView7.setText(result.data.totalcount+" 笔");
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
                            y1Values[i] = tradeBill_list.get(i).dayCount;
                        }
                        // Amounts go to mBarChart1 and counts to mBarChart2, matching the bar
                        // chart setup methods.
                        setBarData(xValues, yValues, mBarChart1);
                        setBarData(xValues, y1Values, mBarChart2);

                    } else {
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
     * Builds one x label per string and one BarEntry per value at x index i; a value that
     * Float.parseFloat cannot read throws and the chart receives no new data.
     */
    private void setBarData(String[]xx,String[]yy,BarChart mBarChart) {
        ArrayList<String> xVals = new ArrayList<>();
        for (int i=0;i<xx.length;i++) {
            xVals.add(xx[i]);
        }
        ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();
        for (int i=0;i<yy.length;i++) {
            float y=Float.parseFloat(yy[i]);
            yVals1.add(new BarEntry(y, i));
        }
        mBarChart.animateY(2000);
        BarDataSet set1;
        set1 = new BarDataSet(yVals1, "");
        set1.setBarSpacePercent(35f);
        set1.setColors(ColorTemplate.LIBERTY_COLORS);
        // The label list and the entry list pair up by index, so both inputs are expected to have
        // the same length.
        BarData data = new BarData(xVals,set1);
        set1.setHighLightColor(Color.rgb(244,117,117));
        // setColor replaces the color list set just above with this single color, and the
        // highlight uses the same color.
        set1.setColor(Color.rgb(244,117,117));
        set1.setDrawValues(false);
        mBarChart.animateXY(2000,2000);
        // Setting the data replaces whatever the chart showed from the previous range.
        mBarChart.setData(data);
    }

    /**
     * Line chart counterpart of setBarData: x labels by index, one Entry per parsed value, and
     * each parsed value also written to the log through LogUtils.e.
     */
    private void setData(String[]xx,String[]yy,LineChart mLineChart) {
        ArrayList<String> xVals = new ArrayList<String>();
        for (int i=0;i<xx.length;i++) {
            xVals.add(xx[i]);
        }

        ArrayList<Entry> yVals = new ArrayList<Entry>();
        for (int i=0;i<yy.length;i++) {
            yVals.add(new Entry(Float.parseFloat(yy[i]), i));
            LogUtils.e("yVals() "+Float.parseFloat(yy[i]));
        }

        LineDataSet set1;
        set1 = new LineDataSet(yVals, "");
        // Straight segments with no fill and no point circles; only the 2f line and the color are
        // visible.
        set1.setDrawCubic(false);
        set1.setDrawFilled(false);
        set1.setDrawCircles(false);
        set1.setLineWidth(2f);
        set1.setHighLightColor(Color.rgb(244,117,117));
        set1.setColor(Color.rgb(244,117,117));
        LineData data = new LineData(xVals, set1);
        set1.setDrawVerticalHighlightIndicator(false);
        set1.setCircleSize(4f);
        set1.setDrawCircleHole(true);
        set1.setDrawValues(false);
        set1.setDrawVerticalHighlightIndicator(false);
        // Both highlight indicator lines are turned off, so a tap on the chart draws no crosshair.
        set1.setDrawHorizontalHighlightIndicator(false);
        mLineChart.animateXY(2000,2000);
        mLineChart.setData(data);
    }

    /**
     * One listener serves the range label and the five popup items; each range item rewrites
     * startTime and endTime, updates the titles, switches the visible chart container and starts
     * the matching request.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_transactiondeatilchart_tv2:
                initPop();
                break;
            case R.id.pop_sum_7tian:
                // Uses the same calculation as setModel, with a fresh Calendar so earlier changes
                // to the shared field do not carry over.
                calendar=Calendar.getInstance();
                endTime=format.format(calendar.getTime());
                calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) - 6);
                startTime=format.format(calendar.getTime());//展示近7天的数据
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
                endTime=format.format(calendar.getTime());
                // Subtracting 29 gives 30 days including today.
                calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) - 29);
                startTime=format.format(calendar.getTime());//展示近30天的数据
                textView1.setText("近30天交易走势金额");
                textView2.setText("近30天");
                textView4.setText("近30天交易走势笔数");
                linearLayout1.setVisibility(View.VISIBLE);
                linearLayout2.setVisibility(View.GONE);
                mPop.dismiss();
                initData();
                break;
            case R.id.pop_sum_3geyue:
                calendar=Calendar.getInstance();
                // Month-based ranges: the current month is the end, and subtracting 2 months gives
                // 3 months including the current one, e.g. month 5 gives month 3; Calendar.add
                // moves into the previous year when needed.
                endTime= DataUtils.formatDate(format.format(calendar.getTime()),"yyyy-MM");
                calendar.add(Calendar.MONTH,-2);
                startTime= DataUtils.formatDate(format.format(calendar.getTime()),"yyyy-MM");
                LogUtils.e("start"+startTime+"end"+endTime);
                textView1.setText("近3个月交易走势金额");
                textView2.setText("近3个月");
                textView6.setText("近3个月交易走势笔数");
                // The bar container is shown before the monthly request starts, so the bar charts
                // become visible even if the request fails.
                linearLayout1.setVisibility(View.GONE);
                linearLayout2.setVisibility(View.VISIBLE);
                initBarChartData();
                mPop.dismiss();
                break;
            case R.id.pop_sum_6geyue:
                calendar=Calendar.getInstance();
                endTime=DataUtils.formatDate(format.format(calendar.getTime()),"yyyy-MM");
                // Subtracting 5 months gives 6 months including the current one.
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
                // Opens the start picker on the root view; the end picker and the final request
                // follow from its callback.
                showPopupWindow(view);
                mPop.dismiss();
                break;
            default:
                break;

        }
    }
    /**
     * Start-date picker that opens on today's date; picking a date stores it in startTime, closes
     * this picker and chains to the end picker.
     */
    private void showPopupWindow(View v) {
        popupWindow = new DatePopupWindow(getContext(),format.format(Calendar.getInstance().getTime()),"请选择开始日期");
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
        popupWindow.setOnItemClick(new DatePopupWindow.OnItemClick() {

            @Override
            public void onItemClick(String date) {
                startTime=date;
                popupWindow.dismiss();
                showPopupWindowend(view);
            }
        });
    }
    /**
     * End-date picker; after a pick it puts the two dates in order, counts the days between them
     * and chooses the daily line view or the monthly bar view.
     */
    private void showPopupWindowend(View v) {
        popupWindowend = new DatePopupWindow(getContext(),format.format(Calendar.getInstance().getTime()),"请选择结束日期");
        popupWindowend.setFocusable(true);
        popupWindowend.setOutsideTouchable(false);
        popupWindowend.setBackgroundDrawable(new BitmapDrawable());
        popupWindowend.showAtLocation(v, Gravity.CENTER, 0, 0);
        popupWindowend.setOnItemClick(new DatePopupWindow.OnItemClick() {

            @Override
            public void onItemClick(String date) {
                endTime=date;
                popupWindowend.dismiss();
                // compare_dateStr and daynumber both parse with "yyyy-MM-dd", so the picker
                // strings must follow that pattern.
                if(DataUtils.compare_dateStr(startTime,endTime,"yyyy-MM-dd")>0){
                    // 开始日期晚于结束日期时交换两者
                    String temp=startTime;
                    startTime=endTime;
                    endTime=temp;
                }
                int day= DataUtils.daynumber(startTime,endTime,"yyyy-MM-dd");
                LogUtils.e("day"+day);
                // The threshold is strict: a count of 31 goes to the monthly bar charts, while a
                // count of exactly 30 stays on the daily line charts.
                if(day>30){
                    linearLayout1.setVisibility(View.GONE);
                    linearLayout2.setVisibility(View.VISIBLE);
                    // Both ends are passed to DataUtils.formatDate with "yyyy-MM" before the
                    // monthly request, matching what the quick 3- and 6-month options send.
                    startTime=DataUtils.formatDate(startTime,"yyyy-MM");
                    endTime=DataUtils.formatDate(endTime,"yyyy-MM");
                    textView1.setText(DataUtils.format(startTime)+"至"+DataUtils.format(endTime)+"交易走势金额");
                    textView2.setText(DataUtils.format(startTime)+"至"+DataUtils.format(endTime));
                    textView6.setText(DataUtils.format(startTime)+"至"+DataUtils.format(endTime)+"交易走势笔数");
                    initBarChartData();
                }else {
                    linearLayout1.setVisibility(View.VISIBLE);
                    linearLayout2.setVisibility(View.GONE);
                    textView1.setText(DataUtils.format(startTime)+"至"+DataUtils.format(endTime)+"交易走势金额");
                    textView2.setText(DataUtils.format(startTime)+"至"+DataUtils.format(endTime));
                    // The daily branch writes its count title to textView4, while the monthly
                    // branch above writes textView6.
                    textView4.setText(DataUtils.format(startTime)+"至"+DataUtils.format(endTime)+"交易走势笔数");
                    initData();
                }
            }
        });
    }
    /**
     * 顶部弹窗选择时间快捷方式
     */
    private void initPop() {
        // Dims the activity window to 0.6 alpha while the range popup is open.
        UIUtils.setBackgroundAlpha(mActivity.getWindow(),0.6f);
        // This local view shadows the root view field; the popup items below belong to the popup
        // layout, not the fragment.
        View view = View.inflate(context, R.layout.pop_sumfragment, null);
        TextView jintian = (TextView) view.findViewById(R.id.pop_sum_jintian);
        View bgview = view.findViewById(R.id.pop_sum_view);
        // The pop_sum_jintian item and pop_sum_view are hidden, so the five remaining range items
        // are the only choices.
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
        // The previous mPop is passed in and the returned popup replaces it; it is anchored on
        // textView3 with a 10dp offset, at height 100 and wrap-content width.
        mPop = UIUtils.showTopPopup(mActivity, view, textView3, DensityUtil.dip2px(mActivity, 10), 0, mPop, 100, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}

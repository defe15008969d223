/*
 * Plain data holder for one day in a date picker: timestamp, weekday name and number, date and day
 * strings, a today flag and the lunar date. toString prints every field, for logging.
 */
package com.bellevex.wywy.ui.view.datapicker;

public class DateEntity {
    /** 时间戳 **/
    public long million ;
    /** 星期 **/
    public String weekName ;
    public int weekNum ;
    public String date ;
    /** 是否是今天 **/
    public boolean isToday ;
    /** 天 **/
    public String day ;
    /** 农历日期 **/
    public String luna;

    @Override
    public String toString() {
        return "DateEntity{" +
                "million=" + million +
                ", weekName='" + weekName + '\'' +
                ", weekNum=" + weekNum +
                ", date='" + date + '\'' +
                ", isToday=" + isToday +
                ", day='" + day + '\'' +
                ", luna='" + luna + '\'' +
                '}';
    }
}

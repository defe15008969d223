/*
 * Builds and shows a dialog with a date picker, a time picker, or both. Both pickers are seeded
 * from a Calendar parsed from the initial string. On OK, the picked values are written back into
 * that Calendar and formatted into time, which getTime returns; the owner's OK listener runs only
 * after time is updated. Because the Calendar keeps the last pick, a second dialog from the same
 * object starts there.
 */
package com.bellevex.wywy.ui.view.myview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Date (and optionally time) picker dialog. Times are "yyyy年MM月dd日", with " HH:mm" appended
 * when the time is picked too; getTime() gives the value picked, or the initial one.
 */
public class DateTimePickDialogUtil {

    private static final String DATE = "yyyy年MM月dd日";
    private static final String DATE_TIME = "yyyy年MM月dd日 HH:mm";

    private final Activity activity;
    /**
     * Defaults to the current moment when there is no initial string or it fails to parse.
     */
    private final Calendar calendar = Calendar.getInstance();
    /**
     * Stays exactly the initial string, even an unparseable one, until OK is pressed.
     */
    private String time;

    public DateTimePickDialogUtil(Activity activity, String initDateTime) {
        this.activity = activity;
        this.time = initDateTime;
        if (initDateTime != null) {
            try {
                // A string containing ":" is parsed with the date-and-time pattern; any other
                // string is parsed as a date only.
                String pattern = initDateTime.contains(":") ? DATE_TIME : DATE;
                calendar.setTime(new SimpleDateFormat(pattern, Locale.getDefault()).parse(initDateTime));
            } catch (ParseException e) {
                // On a parse failure the Calendar keeps the current time while time keeps the
                // unparsed string.
                e.printStackTrace();
            }
        }
    }

    public AlertDialog dateTimePicKDialog(final DialogInterface.OnClickListener okListener,
                                          DialogInterface.OnClickListener cancelListener,
                                          boolean showDate, final boolean showTime) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        final DatePicker datePicker = new DatePicker(activity);
        // Both pickers are created and seeded even when hidden, because OK reads both.
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), null);
        if (showDate) {
            layout.addView(datePicker);
        }
        final TimePicker timePicker = new TimePicker(activity);
        timePicker.setIs24HourView(true);
        timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
        if (showTime) {
            layout.addView(timePicker);
        }
        // Returned already showing. Cancel only calls cancelListener and leaves time and the
        // Calendar unchanged.
        return new AlertDialog.Builder(activity)
                .setView(layout)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A hidden picker still holds its seeded values, so the date or time that
                        // is not shown is kept unchanged.
                        calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                                timePicker.getCurrentHour(), timePicker.getCurrentMinute());
                        // The format follows showTime, not the initial string, so the result can
                        // gain or lose its time part.
                        time = new SimpleDateFormat(showTime ? DATE_TIME : DATE, Locale.getDefault()).format(calendar.getTime());
                        if (okListener != null) {
                            okListener.onClick(dialog, which);
                        }
                    }
                })
                .setNegativeButton("取消", cancelListener)
                .show();
    }

    public String getTime() {
        return time;
    }
}

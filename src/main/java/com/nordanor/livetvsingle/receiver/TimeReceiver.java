/*
 * Shows the current time as text in a TextView, once when constructed and again on each broadcast
 * received. The text holds a zero-padded 12-hour time, AM or PM, the weekday, and the month name
 * followed by the day number. All names come from string resources through MyApp.
 */
package com.nordanor.livetvsingle.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.nordanor.livetvsingle.R;
import com.nordanor.livetvsingle.base.MyApp;

import java.util.Calendar;

public class TimeReceiver extends BroadcastReceiver {

    /**
     * May be null; refreshTime then builds the text but does not show it.
     */
    TextView TimeView;

    /**
     * Refreshes on every broadcast delivered; which broadcasts arrive depends on how the receiver
     * is registered.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        refreshTime();
    }

    public TimeReceiver(TextView TimeView) {
        this.TimeView = TimeView;
        // Shows the time at once instead of waiting for the first broadcast.
        refreshTime();
    }

    private void refreshTime() {
        String CurrentTime;
        int month, day, week, hour, minute, afHour;
        String weekName, MonthName;
        // Uses the device's default time zone and locale.
        Calendar c = Calendar.getInstance();
        month = c.get(Calendar.MONTH);//获取当前的月份 其中一月为0，二月为1... 十二月为11
        day = c.get(Calendar.DATE);//获取当前日期为几号
        week = c.get(Calendar.DAY_OF_WEEK);//获取周
        hour = c.get(Calendar.HOUR_OF_DAY);//24小时制
        // Converts to a 12-hour clock: 13:05 gives 1, 12 stays 12 and hour 0 gives 12.
        if (hour > 12) {
            afHour = hour - 12;
        } else if (hour == 0) {
            afHour = 12;
        } else {
            afHour = hour;
        }
        minute = c.get(Calendar.MINUTE);
        // Pads single-digit minutes, so 7 becomes "07".
        String MinuteStr = minute < 10 ? "0" + minute : "" + minute;
        // A weekday name ending in "." is followed by a space, any other by " ,". The month name
        // is followed directly by the day, with no space added here.
        weekName = getWeekName(week);
        MonthName = getMonthName(month);
        // Hour 1 is padded to "01", while 12 stays "12". AM covers hours 0 to 11, so 00:30 shows
        // "12:30 AM" and 12:15 shows "12:15 PM".
        CurrentTime = (afHour > 9 ? ("" + afHour) : ("0" + afHour)) + ":" + MinuteStr + " " +
                (hour < 12 ? ("AM") : "PM") +
                "  " + weekName + (weekName.endsWith(".") ? " " : " ,") + MonthName + day;

        if (TimeView != null) {
            TimeView.setText(CurrentTime);
        }
    }


    /**
     * The argument is Calendar's zero-based month: 0 gives R.string.Jan and 11 gives R.string.Dec.
     * Any other value gives an empty string.
     */
    private String getMonthName(int day) {

        String monTemp = "";
        switch (day) {
            case 0:
                monTemp = MyApp.getInstance().getResources().getString(R.string.Jan);
                break;
            case 1:
                monTemp = MyApp.getInstance().getResources().getString(R.string.Feb);
                break;
            case 2:
                monTemp = MyApp.getInstance().getResources().getString(R.string.Mar);
                break;
            case 3:
                monTemp = MyApp.getInstance().getResources().getString(R.string.Apr);
                break;
            case 4:
                monTemp = MyApp.getInstance().getResources().getString(R.string.May);
                break;
            case 5:
                monTemp = MyApp.getInstance().getResources().getString(R.string.Jun);
                break;
            case 6:
                monTemp = MyApp.getInstance().getResources().getString(R.string.Jul);
                break;
            case 7:
                monTemp = MyApp.getInstance().getResources().getString(R.string.Aug);
                break;
            case 8:
                monTemp = MyApp.getInstance().getResources().getString(R.string.Sep);
                break;
            case 9:
                monTemp = MyApp.getInstance().getResources().getString(R.string.Oct);
                break;
            case 10:
                monTemp = MyApp.getInstance().getResources().getString(R.string.Nov);
                break;
            case 11:
                monTemp = MyApp.getInstance().getResources().getString(R.string.Dec);
                break;
        }
        return monTemp;
    }

    /**
     * Takes Calendar's DAY_OF_WEEK, where SUNDAY is 1 and SATURDAY is 7. An unmatched value
     * returns an empty string, which then gets the " ," separator.
     */
    private String getWeekName(int day) {

        String temp = "";
        switch (day) {
            case Calendar.SUNDAY:
                temp = MyApp.getInstance().getResources().getString(R.string.Sunday);
                break;
            case Calendar.MONDAY:
                temp = MyApp.getInstance().getResources().getString(R.string.Monday);
                break;
            case Calendar.TUESDAY:
                temp = MyApp.getInstance().getResources().getString(R.string.Tuesday);
                break;
            case Calendar.WEDNESDAY:
                temp = MyApp.getInstance().getResources().getString(R.string.Wednesday);
                break;
            case Calendar.THURSDAY:
                temp = MyApp.getInstance().getResources().getString(R.string.Thursday);
                break;
            case Calendar.FRIDAY:
                temp = MyApp.getInstance().getResources().getString(R.string.Friday);
                break;
            case Calendar.SATURDAY:
                temp = MyApp.getInstance().getResources().getString(R.string.Saturday);
                break;
        }
        return temp;
    }
}

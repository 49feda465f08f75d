/*
 * Time helpers measured from the first-open time stored under s_is_first_open_time: whole days and
 * hours since then, epoch-day comparison, and date formatting.
 */
package org.cocos2dx.javascript;

import java.text.SimpleDateFormat;
import java.util.Date;

import app.sysmon.AdConfig;

public class TimeUtils {

    /**
     * Truncates toward zero: 36 hours after first open gives 1 day. With no stored time, the base
     * is 1 ms after the epoch.
     */
    public static int getDayCount(){

        long elapsed = now() - getFirstOpenTime();;
        elapsed =  elapsed/ getDayMillis();
        return (int) elapsed;
    }
    public static int getHourCount(){

        long elapsed = now() - getFirstOpenTime();;
        elapsed =  elapsed/ getHourMillis();
        return (int) elapsed;
    }
    /*
        安装时间
     */
    public static Boolean isFirstInstall = false;
    /**
     * The value 1 means not loaded; it is read again on each call until a real time is stored.
     */
    public static long cachedFirstOpenTime = 1;
    public static long getFirstOpenTime() {
        if (cachedFirstOpenTime == 1) {
            cachedFirstOpenTime = AdConfig.getInstance().getLong("s_is_first_open_time", 1);
        }
        return cachedFirstOpenTime;
    }


    /**
     * Days are counted from the epoch in UTC, not in the device's time zone.
     */
    public static boolean isSameDay(long time1, long time2) {
        return time1 / getDayMillis() == time2 / getDayMillis();
    }

    public static String formatTime(long time){

        Date date = new Date(time);
        // Formats in the device's default time zone and locale.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(date);
    }
    public static long now() {
        return System.currentTimeMillis();
    }

    public static long getDayMillis() {
        return 24 * 60 * 60 * 1000L;
    }

    public static long getHourMillis() {
        return 60 * 60 * 1000L;
    }
}

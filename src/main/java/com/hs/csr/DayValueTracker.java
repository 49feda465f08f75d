/*
 * Keeps two short rolling histories in the SharedPreferences file "DayValuePrefs": up to three
 * double readings under "values" and up to eight integer day markers under "dayValues". Each
 * method that touches stored data first reloads its static deque from preferences, changes or
 * reads it, and writes the whole deque back as a comma-joined string, so the static deques act as
 * a cache shared by every caller. getLevel averages the readings and maps the average onto
 * levelRanges, while getDaySpan counts the stored markers that lie within eight of the newest one.
 */
package com.hs.csr;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayDeque;
import java.util.Calendar;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

public class DayValueTracker {
    /**
     * Holds at most three readings, oldest first; the constructor argument only sizes the deque,
     * and the limit comes from loadAndTrimValues.
     */
    private static Deque<Double> recentValues = new ArrayDeque<>(3);

    // 每个等级对应的数值区间 [下限, 上限]
    public static final Map<Integer,double[]> levelRanges =new HashMap<Integer, double[]>(){{
        // Neighbouring ranges share their bounds and findLevel checks both ends inclusively,
        // returning the first match in the map's iteration order.
        put(1, new double[]{-1D,0D});
        put(2, new double[]{0D, 0.000445D});
        put(3, new double[]{0.000445D, 0.000643D});
        put(4, new double[]{0.000643D, 0.000838D});
        put(5, new double[]{0.000838D, 0.00104D});
        put(6, new double[]{0.00104D, 0.00125D});
        put(7, new double[]{0.00125D, 0.00149D});
        put(8, new double[]{0.00149D, 0.00176D});
        put(9, new double[]{0.00176D, 0.00208D});
        put(10, new double[]{0.00208D, 0.00244D});
        put(11, new double[]{0.00244D, 0.0029D});
        put(12, new double[]{0.0029D, 0.00346D});
        put(13, new double[]{0.00346D, 0.0042D});
        put(14, new double[]{0.0042D, 0.0052D});
        put(15, new double[]{0.0052D, 0.00656D});
        put(16, new double[]{0.00656D, 0.00868D});
        put(17, new double[]{0.00868D, 0.0122D});
        put(18, new double[]{0.0122D, 0.0191D});
        put(19, new double[]{0.0191D, 0.0363D});
        // Values below -1 or above 99999 match no range, so findLevel returns 0 for them.
        put(20, new double[]{0.0363D, 99999D});
    }};

    /**
     * Day markers, oldest first, capped at eight by recordDay.
     */
    private static Deque<Integer> dayValues = new ArrayDeque<>(8);
    private static int counter = 0;

    static boolean isDebug = false;

    /**
     * 记录一天的值，最多保留8个
     */
    public static void recordDay(Context context, Integer value) {
        // Reloading before the size check makes the eviction act on the persisted history; an
        // empty stored string leaves the cached deque unchanged.
        loadDayValues(context);
        if (dayValues.size() == 8) {
            dayValues.pollFirst();
        }
        dayValues.addLast(value);
        saveDayValues(context);
    }

    public static void recordValue(Context context, double value) {
        if (isDebug()) {
            "getValues:现在的值 ".concat(recentValues.toString());
            "getValues: ".concat(String.valueOf(recentValues.size()));
        }
        // Trimming to two entries before appending keeps three after the append, e.g. stored
        // 1.0,2.0,3.0 drops 1.0 and becomes 2.0,3.0,4.0 after adding 4.0.
        loadAndTrimValues(context);
        recentValues.addLast(value);
        saveValues(context);
        if (isDebug()) {
            "getValue:之后呢 ".concat(String.valueOf(recentValues.size()));
            "getValue:之后值是多少--- ".concat(recentValues.toString());
        }
    }

    private static void loadAndTrimValues(Context context) {
        loadValues(context);
        // 已满时移除最早的值
        if (recentValues.size() == 3) {
            recentValues.pollFirst();
        }
    }

    public static int getDaySpan(Context context) {
        loadDayValues(context);
        if (isDebug()) {
            "getFirst: ".concat(String.valueOf(dayValues.getFirst()));
            "getLast: ".concat(String.valueOf(dayValues.getLast()));
            "getDayValue: ".concat(String.valueOf(dayValues.size()));
        }

        // Assumes at least one day value is saved: getLast/getFirst throw
        // NoSuchElementException on an empty deque, so recordDay must have run first.
        while ((dayValues.getLast() - dayValues.getFirst()) >= 8) {
            // Drops the oldest markers until newest minus oldest is below 8, e.g. 3,5,11,12:
            // 12-3=9 drops 3, then 12-5=7 stops, leaving three markers and a span of 2.
            dayValues.pollFirst();
        }

        if (isDebug()) {
            "getDayValue:之后呢 ".concat(String.valueOf(dayValues.size()));
        }

        if (dayValues.size() > 0) {
            // The loop stops at the latest when only the newest marker remains, so a lone marker
            // gives a span of 0.
            return dayValues.size() - 1;
        } else {
            return 0;
        }
    }


    /**
     * 根据数值范围找到等级
     */
    public static int findLevel(double value) {
        try {
            // NaN fails both comparisons and falls through to 0.
            for (Map.Entry<Integer, double[]> entry : levelRanges.entrySet()) {
                double[] range = entry.getValue();
                if (value >= range[0] && value <= range[1]) {
                    return entry.getKey();
                }
            }
        } catch (Exception ignored) {
        }
        // 如果找不到对应等级，返回0
        return 0;
    }

    /**
     * 获取记录的平均值
     */
    public static double getRecentAverage(Context context) {
        loadValues(context);
        int size = recentValues.size();
        if (isDebug()) {
            "getRecentAverage: 大小".concat(String.valueOf(recentValues.size()))
                    .concat("===")
                    .concat(recentValues.toString());
        }

        // An empty history yields 0, which sits on the shared bound of levels 1 and 2.
        if (size == 0) {
            return 0;
        }
        double sum = 0;
        for (double value : recentValues) {
            sum += value;
        }
        // The trim keeps size at three or less, so this divides by size, e.g. 0.001, 0.002, 0.003
        // average 0.002, which falls in level 9.
        return sum / Math.min(size, 3);
    }

    public static int getLevel(Context context) {
        return findLevel(getRecentAverage(context));
    }

    /**
     * 是不是调试模式
     */
    public static boolean isDebug() {
        return isDebug;
    }

    /**
     * 是否是同一天
     */
    public static boolean isSameDay(long time1, long time2) {
        try {
            Calendar cal1 = Calendar.getInstance();
            Calendar cal2 = Calendar.getInstance();
            cal1.setTimeInMillis(time1);
            cal2.setTimeInMillis(time2);
            // Both calendars use the device's default time zone, so the day boundary is local.
            return areSameDay(cal1, cal2);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean areSameDay(Calendar cal1, Calendar cal2) {
        boolean isSameDay = false;

        if (cal1 != null && cal2 != null) {
            // Comparing era, year and day of year covers different years with the same day number;
            // a null calendar gives false.
            isSameDay = cal1.get(Calendar.ERA) == cal2.get(Calendar.ERA)
                    && cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR)
                    && cal1.get(Calendar.DAY_OF_YEAR) == cal2
                    .get(Calendar.DAY_OF_YEAR);
        }

        return isSameDay;
    }

    private static void loadValues(Context context) {
        try {
            SharedPreferences prefs = context.getSharedPreferences("DayValuePrefs", Context.MODE_PRIVATE);
            // The stored string ends in a comma; empty pieces are skipped, and a bad number stops
            // parsing after the clear, leaving only the values read before it.
            String values = prefs.getString("values", "");
            if (!values.isEmpty()) {
                recentValues.clear();
                for (String val : values.split(",")) {
                    if (!val.isEmpty()) {
                        recentValues.add(Double.parseDouble(val));
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }

    private static void loadDayValues(Context context) {
        try {
            SharedPreferences prefs = context.getSharedPreferences("DayValuePrefs", Context.MODE_PRIVATE);
            String values = prefs.getString("dayValues", "");
            if (!values.isEmpty()) {
                dayValues.clear();
                for (String val : values.split(",")) {
                    if (!val.isEmpty()) {
                        dayValues.add(Integer.parseInt(val));
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }

    private static void saveValues(Context context) {
        try {
            SharedPreferences.Editor editor = context.getSharedPreferences("DayValuePrefs", Context.MODE_PRIVATE).edit();
            StringBuilder sb = new StringBuilder();
            // Writes each value followed by a comma, e.g. "0.002,0.003,"; apply persists in the
            // background.
            for (double val : recentValues) {
                sb.append(val).append(",");
            }
            editor.putString("values", sb.toString());
            editor.apply();
        } catch (Exception ignored) {
        }
    }

    private static void saveDayValues(Context context) {
        try {
            SharedPreferences.Editor editor = context.getSharedPreferences("DayValuePrefs", Context.MODE_PRIVATE).edit();
            StringBuilder sb = new StringBuilder();
            // Same comma-joined format as saveValues, read back by loadDayValues.
            for (int val : dayValues) {
                sb.append(val).append(",");
            }
            editor.putString("dayValues", sb.toString());
            editor.apply();
        } catch (Exception ignored) {
        }
    }

    public static void setDebug(boolean debug) {
        // Only switches the debug branches in the record and read methods.
        isDebug = debug;
    }


}

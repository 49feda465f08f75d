package stats;

import java.util.TimeZone;

import app.sysmon.AdConfig;

/**
 * Game statistics kept in AdConfig: the game's high grade, the game-end count and the number of
 * starts on the current local day.
 */
public class ScoreTracker {
    private static final String KEY_HIGH_GRADE = "gameHighGrade";
    private static final String KEY_START_DAY = "s_start_day";
    private static final String KEY_TODAY_START_NUM = "s_today_start_num";
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    /** -1 until loaded from AdConfig. */
    private static int todayStartNum = -1;
    private static long startDay = -1;

    public static void setHighGrade(String highGrade) {
        AdConfig.getInstance().putString(KEY_HIGH_GRADE, highGrade);
    }

    /** The high grade the game reported last; 0 when none or not a number. */
    public static double getHighestScore() {
        try {
            // A missing key reads as "0".
            return Double.parseDouble(AdConfig.getInstance().getString(KEY_HIGH_GRADE, "0"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The game-end count that AdRevenueReporter.reportGameEnd keeps. */
    public static int getGameCount() {
        return AdConfig.getInstance().getInt("s_game_end_num", 0);
    }

    /** Counts one start; the first start of a new local day counts 1 again. flush() stores it. */
    public static void setStartTime(long time) {
        load();
        long day = dayOf(time);
        // A start on any other day, earlier or later, resets the count to 1 instead of adding to
        // it.
        todayStartNum = day == startDay ? todayStartNum + 1 : 1;
        startDay = day;
    }

    public static int getTodayStartNum() {
        load();
        // A count from an earlier day reads as 0, and the stored value is left as it is.
        return dayOf(System.currentTimeMillis()) == startDay ? todayStartNum : 0;
    }

    public static void flush() {
        // Nothing has been loaded or counted, so writing now would store the -1 placeholders.
        if (todayStartNum < 0) return;
        AdConfig.getInstance().putLong(KEY_START_DAY, startDay);
        AdConfig.getInstance().putInt(KEY_TODAY_START_NUM, todayStartNum);
    }

    private static void load() {
        if (todayStartNum >= 0) return;
        startDay = AdConfig.getInstance().getLong(KEY_START_DAY, -1);
        // A missing day gives -1, which no current time maps to, so the first setStartTime counts
        // 1.
        todayStartNum = AdConfig.getInstance().getInt(KEY_TODAY_START_NUM, 0);
    }

    private static long dayOf(long time) {
        // getOffset includes daylight time at that instant, so days break at local midnight. With
        // a +8h offset, 15:59 UTC is still day N and 16:00 UTC is day N+1.
        return (time + TimeZone.getDefault().getOffset(time)) / DAY_MILLIS;
    }
}

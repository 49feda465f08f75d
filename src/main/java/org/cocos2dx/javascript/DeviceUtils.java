/*
 * Static helpers for device facts: dp-to-pixel conversion, free bytes on the data partition, and
 * CPU count and peak frequency read from sysfs under /sys/devices/system/cpu. getMaxCpuFreq uses
 * getCpuCount to know how many cpuN directories to check. Both cache their result in public static
 * fields once it is positive.
 */
package org.cocos2dx.javascript;

import android.content.res.Resources;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;

public class DeviceUtils {

    /**
     * Rounds to the nearest pixel: with density 2.75, 10 dp gives 27.5 + 0.5 = 28.
     */
    public static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }


    /**
     * Free bytes are available blocks times block size; for example, 1,000 blocks of 4,096 bytes
     * give 4,096,000.
     */
    public static long getAvailableStorage() {
        //得到可用的存储空间
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        long blockSize = stat.getBlockSize();  //块大小
        long availableBlocks = stat.getAvailableBlocks();// 可用块数量
        //将当前目录的可用空间转换成B,然后返回
        return availableBlocks * blockSize;
    }
    public static int cpuCount = 0;

    public static int maxCpuFreq = 0;

    /**
     * Returns the number of CPUs.
     */
    public static int getCpuCount() {
        if (cpuCount > 0) {
            return cpuCount;
        }

        try {
            // Counts entries named cpu followed by digits (cpu0, cpu7), so cpufreq and cpuidle are
            // not counted. If the directory cannot be listed, listFiles returns null and the count
            // falls back to 1.
            cpuCount = new File("/sys/devices/system/cpu/").listFiles(cpuDirFilter).length;
        } catch (SecurityException | NullPointerException ignored) {

            cpuCount = 1;
        }

        return cpuCount;
    }


    /**
     * Returns the highest frequency among all CPUs, or {@code -1} if reading
     * the frequency information fails.
     */
    public static int getMaxCpuFreq() {
        // The result should be cached.
        if (maxCpuFreq > 0) {
            return maxCpuFreq;
        }

        try {
            // Each cpuN/cpufreq/cpuinfo_max_freq holds that core's maximum frequency in kHz as
            // text. Missing files are skipped, and the largest value is kept.
            for (int i = 0; i < getCpuCount(); ++i) {
                String path = "/sys/devices/system/cpu/cpu" + i + "/cpufreq/cpuinfo_max_freq";
                File file = new File(path);
                if (!file.exists())
                    continue;

                byte[] buffer = new byte[128];
                FileInputStream is = new FileInputStream(file);

                try {
                    is.read(buffer);

                    int byteIdx = 0;

                    // Only the leading digits are parsed, so the newline in "1804800\n" is
                    // dropped.
                    while (buffer[byteIdx] >= '0' && buffer[byteIdx] <= '9' && byteIdx < 128)
                        ++byteIdx;

                    Integer clock = Integer.parseInt(new String(buffer, 0, byteIdx));

                    if (clock > maxCpuFreq) {
                        maxCpuFreq = clock;
                    }
                } catch (NumberFormatException ignored) {
                } finally {
                    is.close();
                }
            }
        } catch (IOException e) {
            // -1 is not cached, because only positive values return early, so the next call reads
            // the files again.
            maxCpuFreq = -1;
        }

        return maxCpuFreq;
    } // getMaxCpuFreq()

    /**
     * Accepts names that start with "cpu" and whose remaining characters are all digits.
     */
    private static final FileFilter cpuDirFilter = new FileFilter() {
        @Override
        public boolean accept(File pathname) {
            String path = pathname.getName();

            if (!path.startsWith("cpu")) {
                return false;
            }

            for (int i = 3; i < path.length(); ++i) {
                if (path.charAt(i) < '0' || path.charAt(i) > '9') {
                    return false;
                }
            }

            return true;
        }
    };

    static long cachedFreeBytes=0;
}

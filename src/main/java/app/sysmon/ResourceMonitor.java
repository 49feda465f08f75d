/*
 * Samples device load into a process-wide singleton: a CPU percentage estimated from per-core
 * current and maximum frequencies in sysfs, plus the system memory info. requestRefresh hands at
 * most one sampling job at a time to TaskExecutor, and the refreshing flag drops requests while a
 * job is pending. The job writes both snapshots and clears the flag. Readers get the live snapshot
 * object, whose fields change in place as refreshes complete.
 */
package app.sysmon;

import android.app.ActivityManager;
import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class ResourceMonitor {

    private final ResourceSnapshot snapshot = new ResourceSnapshot();
    private final ResourceSnapshot backupSnapshot = new ResourceSnapshot();
    private volatile boolean refreshing = false;
    /**
     * Fixed at construction; refresh reads the files of cores 0 through cpuCount - 1.
     */
    private final int cpuCount = ActivityUtil.getCpuCount();

    public static class ResourceSnapshot {

        private volatile long availMem = 0L;
        private volatile boolean lowMemory = false;
        private volatile int cpuPercent = 0;
        private volatile long threshold = 0L;
        private volatile long timestamp = 0L;

        private ResourceSnapshot() {
        }

        public long getAvailMem() {
            return this.availMem;
        }

        public int getCpuPercent() {
            return this.cpuPercent;
        }

        public long getThreshold() {
            return this.threshold;
        }

        public long getTimestamp() {
            return this.timestamp;
        }

        public boolean isLowMemory() {
            return this.lowMemory;
        }

        /**
         * The timestamp stays 0 until the first update, so this is false before any refresh
         * finishes.
         */
        public boolean isLoaded() {
            return this.timestamp != 0L;
        }

        /**
         * Stamps the current wall-clock time last, which also marks the snapshot as loaded.
         */
        public void update(int cpuPercent, ActivityManager.MemoryInfo memoryInfo) {
            this.cpuPercent = cpuPercent;
            this.availMem = memoryInfo.availMem;
            this.lowMemory = memoryInfo.lowMemory;
            this.threshold = memoryInfo.threshold;
            this.timestamp = System.currentTimeMillis();
        }
    }

    private static class MonitorHolder {

        private static final ResourceMonitor instance = new ResourceMonitor();

        private MonitorHolder() {
        }
    }

    private ResourceMonitor() {
    }

    /**
     * Returns "" when opening or reading throws an IOException, such as for an unreadable file,
     * and null for an empty file. Any other throwable is rethrown after the reader is closed.
     */
    private static String readFirstLine(File file) {
        String line = "";
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(new FileReader(file));
            line = bufferedReader.readLine();
            bufferedReader.close();
        } catch (IOException unused) {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException unused2) {
                }
            }
            return line;
        } catch (Throwable th) {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException unused2) {
                }
            }
            throw th;
        }
        try {
            bufferedReader.close();
        } catch (IOException unused3) {
        }
        return line;
    }

    /**
     * Gives 0 for a missing file, an empty line or text that is not a plain integer. For example,
     * "1200 " with a trailing space fails parseInt and yields 0.
     */
    private int readIntFile(String path) {
        File file = new File(path);
        if (file.exists()) {
            String line = readFirstLine(file);
            // an empty file yields a null line
            if (line != null && !line.isEmpty()) {
                try {
                    return Integer.parseInt(line);
                } catch (NumberFormatException e) {
                    return 0;
                }
            }
        }
        return 0;
    }

    private static ActivityManager.MemoryInfo getMemoryInfo(Context context) {

        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(outInfo);
        return outInfo;

    }

    private void refresh(Context context) {
        try {
            int i = 0;
            int load = 0;
            int maxFreqSum = 0;
            while (i < this.cpuCount) {
                // A core whose files are missing or unreadable adds 0 to both sums.
                load += this.readIntFile("/sys/devices/system/cpu/cpu" + i + "/cpufreq/scaling_cur_freq");
                maxFreqSum += this.readIntFile("/sys/devices/system/cpu/cpu" + i + "/cpufreq/cpuinfo_max_freq");
                ++i;
            }
            // The 100L makes the multiply run in long. For example, 8 cores at 3,000,000 sum to
            // 24,000,000, and times 100 that would overflow an int. With two cores at 1,000,000
            // and 500,000 against maxima of 2,000,000 each, the result is 1,500,000 * 100 /
            // 4,000,000 = 37.
            load = maxFreqSum == 0 ? 0 : (int) (load * 100L / maxFreqSum);
            ActivityManager.MemoryInfo memoryInfo = getMemoryInfo(context);
            this.snapshot.update(load, memoryInfo);
            this.backupSnapshot.update(load, memoryInfo);
            // Cleared on both the success path and the exception path, so a failed sample does not
            // block later requests.
            this.refreshing = false;
        } catch (Exception e) {
            this.refreshing = false;
            return;
        }
    }

    public ResourceSnapshot getSnapshot() {
        return this.snapshot;
    }

    public static ResourceMonitor getInstance() {
        return MonitorHolder.instance;
    }

    /**
     * The synchronized check-and-set keeps two callers from queuing two jobs at once. The job
     * keeps the given context until it runs.
     */
    public synchronized void requestRefresh(final Context context) {
        if (this.refreshing) {
            return;
        }
        this.refreshing = true;
        TaskExecutor.getInstance().execute(() -> {
            refresh(context);
        });
    }
}

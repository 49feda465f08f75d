/*
 * Runs submitted tasks one at a time, in the order they are submitted, on one worker thread named
 * "TD.TaskExecuteThread". That thread belongs to a singleton created on first use.
 */
package executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutor {
    private final ExecutorService executor;

    private static TaskExecutor instance;

    private TaskExecutor() {
        // One core thread, at most one thread, and an unbounded queue mean tasks never overlap and
        // queue up instead of being refused for capacity.
        this.executor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                return new Thread(r, "TD.TaskExecuteThread");
            }
        });
    }

    public static synchronized TaskExecutor getInstance() {
        try {
            if (instance == null) {
                instance = new TaskExecutor();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return instance;
    }

    /**
     * A failure to submit is printed rather than thrown to the caller.
     */
    public void execute(Runnable runnable) {
        try {
            this.executor.execute(runnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

package app.sysmon;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

public class TaskExecutor {

    /**
     * cpu数量
     */
    private static final int corePoolSize = Runtime.getRuntime().availableProcessors();
    /**
     * 最大线程数 = corePoolSize
     * <br><br/><blockquote><pre>
     * 最大线程+阻塞size为一组
     * 小于核心线程数量时核心线程优先
     * 数量大于核心线程，阻塞队列空闲时核心线程优先
     * 阻塞队列满，非核心线程优先；
     * <p>
     * If fewer than corePoolSize threads are running, the Executor always prefers adding a new thread rather than queuing.
     * <p>
     * If corePoolSize or more threads are running, the Executor always prefers queuing a request rather than adding a new thread.
     * <p>
     * If a request cannot be queued, a new thread is created unless this would exceed maximumPoolSize, in which case, the task will be rejected.
     * </pre></blockquote><br>
     */

    private static final int maxPoolSize = corePoolSize;
    /**
     * 任务队列
     */
    private static final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>(128);
    /**
     * 丢弃策略
     */
    private static final RejectedExecutionHandler rejectionHandler = new DiscardHandler();
    /**
     * The pool starts with one core thread. Because the queue holds 128 tasks, extra threads up to
     * the CPU count are created only once the queue is full. Tasks beyond that are passed to
     * DiscardHandler and silently dropped.
     */
    private static final ThreadPoolExecutor executor = new ThreadPoolExecutor(1, maxPoolSize, 30, TimeUnit.SECONDS, workQueue, createThreadFactory("juggle thread pool"), rejectionHandler);
    /**
     * 请使用schedule()
     */
    private static final ScheduledThreadPoolExecutor scheduledExecutor = new ScheduledThreadPoolExecutor(1, createThreadFactory("juggle scheduled thread pool"), rejectionHandler);

    static {
        // Lets even the single core thread exit after 30 seconds idle, so an idle pool holds no
        // threads.
        executor.allowCoreThreadTimeOut(true);
    }

    /**
     * 丢弃策略实现类
     */
    private static class DiscardHandler implements RejectedExecutionHandler {

        /**
         * Rejected tasks are dropped with no error, so callers of execute and schedule get no
         * signal that the work never ran.
         */
        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
            // ignore
        }
    }

    private static class ExecutorHolder {

        private static final TaskExecutor instance;

        private ExecutorHolder() {
        }

        static {
            instance = new TaskExecutor();
        }
    }

    private TaskExecutor() {
    }

    /**
     * Each factory has its own counter starting at 1, giving names such as "juggle thread pool1",
     * "juggle thread pool2".
     */
    private static ThreadFactory createThreadFactory(final String name) {

        final AtomicLong number = new AtomicLong(1);
        return runnable -> newNamedThread(name, number, runnable);
    }

    private static Thread newNamedThread(final String name, final AtomicLong number, final Runnable runnable) {

        final Thread t = Executors.defaultThreadFactory().newThread(runnable);
        t.setName(name + number.getAndIncrement());
        return t;
    }

    public static TaskExecutor getInstance() {
        return ExecutorHolder.instance;
    }

    public void execute(Runnable runnable) {

        executor.execute(runnable);
    }

    public boolean isScheduledShutdown() {
        return scheduledExecutor.isShutdown();
    }

    public boolean isShutdown() {
        return executor.isShutdown();
    }

    public ScheduledFuture<?> schedule(Runnable runnable, long delay, TimeUnit timeUnit) {

        return scheduledExecutor.schedule(runnable, delay, timeUnit);
    }

    /**
     * Stops the scheduler and returns the tasks that had not yet run. It cannot be restarted, so
     * later schedule calls are rejected.
     */
    public List<Runnable> shutdownScheduled() {
        return scheduledExecutor.shutdownNow();
    }

    public List<Runnable> shutdownNow() {
        return executor.shutdownNow();
    }
}

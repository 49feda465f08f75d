/*
 * Runs submitted tasks one at a time, in submission order, on one named thread owned by a lazily
 * created process-wide singleton. The unbounded queue accepts work while the executor is running.
 * After shutdown, rejected submissions are caught and printed, and isTerminated reports when the
 * queued tasks have finished.
 */
package task.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 任务执行器
 */
public class TaskExecutor {

  private static TaskExecutor instance;

  private final ExecutorService executor;

  private TaskExecutor() {
    new LinkedBlockingQueue<Runnable>();
    executor =
        new ThreadPoolExecutor(
            1,
            1,
            0L,
            TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue<Runnable>(),
            new ThreadFactory() {
              @Override
              public Thread newThread(Runnable runnable) {
                return new Thread(runnable, "TD.TaskExecuteThread");
              }
            });
  }

  /**
   * Synchronized so that concurrent first callers cannot create two executors.
   */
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

  public void execute(Runnable task) {
    try {
      executor.execute(task);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public boolean isTerminated() {
    return executor.isTerminated();
  }

  public void shutdown() {
    executor.shutdown();
  }
}

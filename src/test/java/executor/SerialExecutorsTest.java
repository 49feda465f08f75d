/*
 * Checks that two task executors run submitted work one task at a time, in submission order, on a
 * thread named "TD.TaskExecuteThread". The shared helper submits fifty numbered tasks through
 * whichever execute method it is given and returns the order they actually ran in. The test then
 * shuts the second executor down, submits one more task and checks that this task never runs and
 * the executor reaches the terminated state.
 */
package executor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class SerialExecutorsTest {
    private static final int TASKS = 50;

    /**
     * Takes the submit step as a Consumer so that both executor classes, which share no type, can
     * go through the same check. The list is synchronized because tasks add to it from the
     * executor's thread while this thread later reads it.
     */
    private static List<Integer> runInOrder(java.util.function.Consumer<Runnable> executor) throws Exception {
        List<Integer> order = Collections.synchronizedList(new ArrayList<>());
        CountDownLatch done = new CountDownLatch(TASKS);
        for (int i = 0; i < TASKS; i++) {
            final int n = i;
            executor.accept(() -> {
                // A failure here throws on the executor thread, not the test thread, so it cannot
                // fail the test directly. It does stop that task before countDown, which makes the
                // await below time out and fail instead.
                assertEquals("TD.TaskExecuteThread", Thread.currentThread().getName());
                order.add(n);
                done.countDown();
            });
        }
        // Five seconds bounds the wait. With fifty tasks, any task that never finishes keeps the
        // count above zero and fails this assertion.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        return order;
    }

    @Test
    public void tasksRunOneAtATimeInOrderThenShutDown() throws Exception {
        List<Integer> expected = new ArrayList<>();
        for (int i = 0; i < TASKS; i++) {
            expected.add(i);
        }
        assertEquals(expected, runInOrder(TaskExecutor.getInstance()::execute));

        task.executor.TaskExecutor executor = task.executor.TaskExecutor.getInstance();
        assertEquals(expected, runInOrder(executor::execute));
        executor.shutdown();
        boolean[] ran = {false};
        executor.execute(() -> ran[0] = true); // rejected after shutdown, not thrown
        // Polls at most 100 times with 10 ms sleeps, so termination gets about one second before
        // the assertion below decides.
        for (int i = 0; i < 100 && !executor.isTerminated(); i++) {
            Thread.sleep(10);
        }
        assertTrue(executor.isTerminated());
        assertFalse(ran[0]);
    }
}

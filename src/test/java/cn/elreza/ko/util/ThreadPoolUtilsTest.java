/*
 * Submits five tasks to the shared ThreadPoolUtils executor and checks that they finish in
 * submission order with no two ever running together.
 */
package cn.elreza.ko.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class ThreadPoolUtilsTest {

    @Test
    public void tasksRunOneAtATimeInOrder() throws Exception {
        List<Integer> order = new CopyOnWriteArrayList<>();
        AtomicInteger running = new AtomicInteger();
        AtomicInteger mostAtOnce = new AtomicInteger();
        CountDownLatch done = new CountDownLatch(5);
        for (int i = 0; i < 5; i++) {
            final int n = i;
            ThreadPoolUtils.getInstance().execute(() -> {
                // running counts tasks currently inside the body, and mostAtOnce keeps the highest
                // value it ever reached, so a final value of 1 means no overlap occurred.
                mostAtOnce.accumulateAndGet(running.incrementAndGet(), Math::max);
                try {
                    // The 20 ms pause gives any second worker time to start and push running to 2.
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    // Restoring the interrupt flag keeps the interruption visible to the
                    // executor's thread.
                    Thread.currentThread().interrupt();
                }
                order.add(n);
                running.decrementAndGet();
                done.countDown();
            });
        }
        // The latch waits for all five countDown calls, and the ten-second limit turns a stalled
        // executor into a failed assertion instead of a hung test.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals(List.of(0, 1, 2, 3, 4), order);
        assertEquals(1, mostAtOnce.get());
    }
}

package testing;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import java.util.function.BooleanSupplier;

/**
 * Runs the paused main looper until work posted to it from other threads has made done true. Its clock
 * moves on with the waiting, so delayed posts run too.
 */
public final class MainLooper {
    private MainLooper() {
    }

    /**
     * Fails after 15 seconds of wall time. Each round moves the looper clock on 5 ms, then sleeps
     * 5 ms so that other threads can post.
     */
    public static void idleUntil(BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                fail("timed out waiting on the main looper");
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}

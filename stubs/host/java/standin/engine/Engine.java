/*
 * Stand-in for the game engine's native side (Cocos2d-x and its JNI libraries), which is not
 * rebuilt here. It keeps the proxies that CalviLioService.InitService registers, so that whoever
 * plays the engine can call them, and records each native callback with its arguments, in order.
 * The Shadow* classes beside it route the native methods here; robolectric.properties lists them.
 */
package standin.engine;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.calvilio.sdk.engine.proxy.Lobby;
import com.calvilio.sdk.engine.proxy.Pay;
import com.calvilio.sdk.engine.proxy.User;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class Engine {

    /** One native callback as the engine received it. */
    public static final class Call {
        public final String name;
        public final List<Object> args;

        Call(String name, Object... args) {
            this.name = name;
            this.args = Arrays.asList(args);
        }

        public Object arg(int index) {
            return args.get(index);
        }

        @Override
        public String toString() {
            return name + args;
        }
    }

    static volatile User userProxy;
    static volatile Pay payProxy;
    static volatile Lobby lobbyProxy;
    private static final List<Call> calls = new ArrayList<>();

    private Engine() {
    }

    public static User user() {
        return userProxy;
    }

    public static Pay pay() {
        return payProxy;
    }

    public static Lobby lobby() {
        return lobbyProxy;
    }

    static synchronized void record(String name, Object... args) {
        calls.add(new Call(name, args));
    }

    public static synchronized List<Call> calls() {
        return new ArrayList<>(calls);
    }

    /** Forgets the proxies and the calls, as a new start of the engine would. */
    public static synchronized void reset() {
        userProxy = null;
        payProxy = null;
        lobbyProxy = null;
        calls.clear();
    }

    /**
     * Runs the main looper until the engine receives a callback of that name from now on, and
     * returns it.
     */
    public static Call awaitNext(String name) {
        int after = calls().size();
        long deadline = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            List<Call> seen = calls();
            for (int i = after; i < seen.size(); i++) {
                if (seen.get(i).name.equals(name)) {
                    return seen.get(i);
                }
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("the engine received no " + name + "; it has " + seen);
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}

/*
 * Part of the engine stand-in (see Engine): the engine's side of Callback's natives.
 */
package standin.engine;

import com.calvilio.sdk.engine.proxy.Lobby;
import com.calvilio.sdk.engine.proxy.Pay;
import com.calvilio.sdk.engine.proxy.User;
import com.calvilio.sdk.engine.proxy.callback.Callback;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Callback.class)
public class ShadowCallback {
    @Implementation
    protected static void initUserProxy(User proxy) {
        // Each init replaces the proxy kept before, so Engine holds only the latest one.
        Engine.userProxy = proxy;
        Engine.record("initUserProxy", proxy);
    }

    @Implementation
    protected static void initPayProxy(Pay proxy) {
        Engine.payProxy = proxy;
        Engine.record("initPayProxy", proxy);
    }

    @Implementation
    protected static void initLobbyProxy(Lobby proxy) {
        Engine.lobbyProxy = proxy;
        Engine.record("initLobbyProxy", proxy);
    }
}

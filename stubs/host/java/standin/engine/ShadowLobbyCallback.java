/*
 * Part of the engine stand-in (see Engine): the engine's side of LobbyCallback's natives.
 */
package standin.engine;

import com.calvilio.sdk.engine.proxy.callback.LobbyCallback;
import com.calvilio.sdk.engine.proxy.vo.ProxyDistrict;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(LobbyCallback.class)
public class ShadowLobbyCallback {
    @Implementation
    protected static void onPingCallback(ProxyDistrict[] districts) {
        Engine.record("onPingCallback", (Object) districts);
    }
}

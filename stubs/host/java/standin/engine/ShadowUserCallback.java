/*
 * Part of the engine stand-in (see Engine): the engine's side of UserCallback's natives.
 */
package standin.engine;

import com.calvilio.sdk.engine.proxy.callback.UserCallback;
import com.calvilio.sdk.engine.proxy.vo.ProxyUser;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(UserCallback.class)
public class ShadowUserCallback {
    @Implementation
    protected static void onUserCallback(ProxyUser user, int code) {
        Engine.record("onUserCallback", user, code);
    }

    @Implementation
    protected static void onGetUserInfoCallback(ProxyUser user, int code) {
        Engine.record("onGetUserInfoCallback", user, code);
    }
}

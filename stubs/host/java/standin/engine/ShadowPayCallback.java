/*
 * Part of the engine stand-in (see Engine): the engine's side of PayCallback's natives.
 */
package standin.engine;

import com.calvilio.sdk.engine.proxy.callback.PayCallback;
import com.calvilio.sdk.engine.proxy.vo.ProxyChargeResult;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(PayCallback.class)
public class ShadowPayCallback {
    @Implementation
    protected static void onPayCallback(ProxyChargeResult result) {
        Engine.record("onPayCallback", result);
    }

    @Implementation
    protected static void onPayFailed() {
        Engine.record("onPayFailed");
    }
}

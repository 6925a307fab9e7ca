/*
 * Part of the engine stand-in (see Engine): the engine's side of PayCallback's natives.
 */
package standin.engine;

import com.calvilio.sdk.engine.proxy.callback.PayCallback;
import com.calvilio.sdk.engine.proxy.vo.ProxyBag;
import com.calvilio.sdk.engine.proxy.vo.ProxyCDKey;
import com.calvilio.sdk.engine.proxy.vo.ProxyChargeResult;
import com.calvilio.sdk.engine.proxy.vo.ProxyOrderResult;
import com.calvilio.sdk.engine.proxy.vo.ProxyProduct;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(PayCallback.class)
public class ShadowPayCallback {
    @Implementation
    protected static void onPayCallback(ProxyChargeResult result) {
        // Each int code is recorded boxed as an Integer among the call's arguments.
        Engine.record("onPayCallback", result);
    }

    @Implementation
    protected static void onPayFailed() {
        // The recorded Call has an empty argument list.
        Engine.record("onPayFailed");
    }

    @Implementation
    protected static void onUseCDKeyCallback(ProxyBag bag, int code) {
        Engine.record("onUseCDKeyCallback", bag, code);
    }

    @Implementation
    protected static void onGetMyCDKeyCallback(ProxyCDKey[] keys, int code) {
        Engine.record("onGetMyCDKeyCallback", keys, code);
    }

    @Implementation
    protected static void onGetMyBagCallback(ProxyBag bag, int code) {
        Engine.record("onGetMyBagCallback", bag, code);
    }

    @Implementation
    protected static void onSpendCallback(ProxyBag bag, int code) {
        Engine.record("onSpendCallback", bag, code);
    }

    @Implementation
    protected static void onGetProductCallback(ProxyProduct product, int code) {
        Engine.record("onGetProductCallback", product, code);
    }

    @Implementation
    protected static void onExchangeCallback(ProxyBag bag, int code) {
        Engine.record("onExchangeCallback", bag, code);
    }

    @Implementation
    protected static void onGetMyDiamondCallback(int count, int code) {
        Engine.record("onGetMyDiamondCallback", count, code);
    }

    @Implementation
    protected static void onCheckOrderCallback(ProxyOrderResult result, int code) {
        Engine.record("onCheckOrderCallback", result, code);
    }
}

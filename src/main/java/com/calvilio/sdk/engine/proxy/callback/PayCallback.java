package com.calvilio.sdk.engine.proxy.callback;

import com.calvilio.sdk.engine.proxy.vo.ProxyChargeResult;

/**
 * Exactly one of these two is called for each pay request that reaches CalviLioCurrency.
 */
public class PayCallback {
	public native static void onPayCallback(ProxyChargeResult pResult);
	public native static void onPayFailed();
}

package com.calvilio.sdk.engine.proxy.callback;

import com.calvilio.sdk.engine.proxy.vo.ProxyBag;
import com.calvilio.sdk.engine.proxy.vo.ProxyCDKey;
import com.calvilio.sdk.engine.proxy.vo.ProxyChargeResult;
import com.calvilio.sdk.engine.proxy.vo.ProxyOrderResult;
import com.calvilio.sdk.engine.proxy.vo.ProxyProduct;

/**
 * Exactly one of these two is called for each pay request that reaches CalviLioCurrency.
 */
public class PayCallback {
	public native static void onPayCallback(ProxyChargeResult pResult);
	public native static void onPayFailed();

	/**
	 * The results of the other Pay calls: the result and code 0, or null (0 for a count) and the
	 * error code.
	 */
	public native static void onUseCDKeyCallback(ProxyBag pBag, int pCode);
	public native static void onGetMyCDKeyCallback(ProxyCDKey[] pKeys, int pCode);
	public native static void onGetMyBagCallback(ProxyBag pBag, int pCode);
	public native static void onSpendCallback(ProxyBag pBag, int pCode);
	public native static void onGetProductCallback(ProxyProduct pProduct, int pCode);
	public native static void onExchangeCallback(ProxyBag pBag, int pCode);
	public native static void onGetMyDiamondCallback(int pCount, int pCode);
	public native static void onCheckOrderCallback(ProxyOrderResult pResult, int pCode);
}

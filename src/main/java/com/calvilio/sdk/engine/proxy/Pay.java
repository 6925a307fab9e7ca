package com.calvilio.sdk.engine.proxy;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.calvilio.currency.sdk.CalviLioCurrency;
import com.calvilio.currency.sdk.bean.ChargeOrder;
import com.calvilio.currency.sdk.bean.ChargeResult;
import com.calvilio.http.CalviLioCallback;
import com.calvilio.sdk.engine.global.App;
import com.calvilio.sdk.engine.proxy.callback.PayCallback;
import com.calvilio.sdk.engine.proxy.vo.ProxyBag;
import com.calvilio.sdk.engine.proxy.vo.ProxyChargeOrder;
import com.calvilio.sdk.engine.proxy.vo.ProxyChargeResult;
import com.calvilio.user.sdk.CalviLioUserCenter;
import com.calvilio.user.sdk.bean.CalviLioUser;

public class Pay {
	Handler handler;

	public Pay() {
		this.handler = new Handler(Looper.getMainLooper());
	}

	public void useCDKey(String pKeyCode) {

	}

	public void getMyCDKey() {

	}

	public void getMyBag() {

	}

	public void spend(ProxyBag pBag) {

	}

	public void getProduct(int pProductID) {

	}

	public void exchange(ProxyChargeOrder pOrder) {

	}

	public void getMyDiamond() {

	}

	public void checkOrder(String pOrderID) {

	}

	public void pay(final ProxyChargeOrder pOrder) {
		this.handler.post(new Runnable() {
			public void run() {
				// If no user is logged in, o stays null and is still passed to
				// CalviLioCurrency.pay.
				ChargeOrder o = null;
				CalviLioUser user = CalviLioUserCenter.getInstance().getLoginUser();
				if (user == null) {
					Log.w("com.calvilio.sdk", "pay user not login");
				} else {
					o = new ChargeOrder();
					// Fields are copied from the native order first, and some are overwritten
					// below.
					o.amount = pOrder.amount;
					o.chargePoint = pOrder.chargePoint;
					o.desciption = pOrder.desciption;
					o.developerID = pOrder.developerID;
					o.gameID = pOrder.gameID;
					o.openExtend = pOrder.openExtend;
					o.openNotifyURL = pOrder.openNotifyURL;
					o.openOrderID = pOrder.openOrderID;
					o.payType = pOrder.payType;
					o.subject = pOrder.subject;
					o.token = pOrder.token;
					o.userID = pOrder.userID;
					// Any nonzero needSpend value becomes true.
					o.needSpend = (pOrder.needSpend == 0) ? false : true;
					// The logged-in user's ID and token and the global game and developer IDs take
					// precedence over the values supplied in the order.
					o.userID = user.userID;
					o.token = user.token;
					o.gameID = App.getInstance().gameID;
					o.developerID = App.getInstance().developID;
					Log.d("com.calvilio.sdk", "pay log 1");
					Log.w("com.calvilio.sdk", "pay userid:"+ o.userID + ", gameid:" + o.gameID + ",develoid:" + o.developerID);
					Log.d("com.calvilio.sdk", "pay log 2");
				}

				CalviLioCurrency.getInstance().pay(App.getInstance().context, o,
						new CalviLioCallback<ChargeResult>() {

							@Override
							public void onSuccess(String tag,
									ChargeResult result) {
								handlePayResult(tag, result);

							}

							@Override
							public void onFail(int errorCode, String msg) {
								// Native code gets no error code or message on failure, only the
								// bare notice.
								PayCallback.onPayFailed();

							}

							public void handlePayResult(String tag,
									ChargeResult result) {

									// Only amount, gameID, orderID, payType and userID are passed
									// back to native code.
									ProxyChargeResult pResult = new ProxyChargeResult();

									pResult.amount = result.amount;
									pResult.gameID = result.gameID;
									pResult.orderID = result.orderID;
									pResult.payType = result.payType;
									pResult.userID = result.userID;

									PayCallback.onPayCallback(pResult);

							}
						});
			}

		});
	}
}

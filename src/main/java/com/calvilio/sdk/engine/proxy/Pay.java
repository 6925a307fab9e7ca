/*
 * Carries currency requests from native code to CalviLioCurrency and sends each result back
 * through a PayCallback native method. Each public method posts its work to the main looper, reads
 * the user, token, game and context from the App singleton when it runs, and turns the proxy
 * objects into CalviLioCurrency beans. The static helpers near the end turn the returned beans
 * back into proxy objects. Success reports code 0 with the converted value; failure reports the
 * error code with null, or with 0 for the diamond count. pay differs: it takes the user from
 * CalviLioUserCenter and reports through onPayCallback or onPayFailed, with no code.
 */
package com.calvilio.sdk.engine.proxy;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.calvilio.currency.sdk.CalviLioCurrency;
import com.calvilio.currency.sdk.bean.Bag;
import com.calvilio.currency.sdk.bean.CDKey;
import com.calvilio.currency.sdk.bean.ChargeOrder;
import com.calvilio.currency.sdk.bean.ChargeResult;
import com.calvilio.currency.sdk.bean.ExchangeOrder;
import com.calvilio.currency.sdk.bean.OrderResult;
import com.calvilio.currency.sdk.bean.Product;
import com.calvilio.http.CalviLioCallback;
import com.calvilio.sdk.engine.global.App;
import com.calvilio.sdk.engine.proxy.callback.PayCallback;
import com.calvilio.sdk.engine.proxy.vo.ProxyBag;
import com.calvilio.sdk.engine.proxy.vo.ProxyCDKey;
import com.calvilio.sdk.engine.proxy.vo.ProxyChargeOrder;
import com.calvilio.sdk.engine.proxy.vo.ProxyChargeResult;
import com.calvilio.sdk.engine.proxy.vo.ProxyExchangeOrder;
import com.calvilio.sdk.engine.proxy.vo.ProxyOrderResult;
import com.calvilio.sdk.engine.proxy.vo.ProxyProduct;
import com.calvilio.user.sdk.CalviLioUserCenter;
import com.calvilio.user.sdk.bean.CalviLioUser;

import java.util.ArrayList;

public class Pay {
	/**
	 * Bound to the main looper, so every request is issued from the main thread no matter which
	 * thread native code calls from.
	 */
	Handler handler;

	public Pay() {
		this.handler = new Handler(Looper.getMainLooper());
	}

	public void useCDKey(final String pKeyCode) {
		this.handler.post(new Runnable() {
			public void run() {
				App app = App.getInstance();
				// app.userID and app.token are set by User.notifyLoginUser; until a login succeeds
				// they hold the Java defaults 0 and null.
				CalviLioCurrency.getInstance().useCDKey(app.context, app.userID, app.token, app.gameID, pKeyCode,
						new CalviLioCallback<Bag>() {
							@Override
							public void onSuccess(String tag, Bag bag) {
								PayCallback.onUseCDKeyCallback(toProxyBag(bag), 0);
							}

							@Override
							public void onFail(int errorCode, String msg) {
								PayCallback.onUseCDKeyCallback(null, errorCode);
							}
						});
			}
		});
	}

	public void getMyCDKey() {
		this.handler.post(new Runnable() {
			public void run() {
				App app = App.getInstance();
				CalviLioCurrency.getInstance().getMyCDKey(app.context, app.userID, app.token,
						new CalviLioCallback<ArrayList<CDKey>>() {
							@Override
							public void onSuccess(String tag, ArrayList<CDKey> keys) {
								// The array is sized from the list, so an empty list reaches
								// native code as an empty array, not null. Each CDKey's products
								// are converted one by one into the new ProxyCDKey's list.
								ProxyCDKey[] pKeys = new ProxyCDKey[keys.size()];
								for (int i = 0; i < pKeys.length; i++) {
									CDKey key = keys.get(i);
									pKeys[i] = new ProxyCDKey();
									pKeys[i].keyCode = key.keyCode;
									pKeys[i].keyID = key.keyID;
									pKeys[i].status = key.status;
									pKeys[i].timeExchange = key.timeExchange;
									pKeys[i].timeEnd = key.timeEnd;
									for (Product product : key.products) {
										pKeys[i].products.add(toProxyProduct(product));
									}
								}
								PayCallback.onGetMyCDKeyCallback(pKeys, 0);
							}

							@Override
							public void onFail(int errorCode, String msg) {
								PayCallback.onGetMyCDKeyCallback(null, errorCode);
							}
						});
			}
		});
	}

	public void getMyBag() {
		this.handler.post(new Runnable() {
			public void run() {
				App app = App.getInstance();
				CalviLioCurrency.getInstance().getMyBag(app.context, app.userID, app.token, app.gameID,
						new CalviLioCallback<Bag>() {
							@Override
							public void onSuccess(String tag, Bag bag) {
								PayCallback.onGetMyBagCallback(toProxyBag(bag), 0);
							}

							@Override
							public void onFail(int errorCode, String msg) {
								PayCallback.onGetMyBagCallback(null, errorCode);
							}
						});
			}
		});
	}

	public void spend(final ProxyBag pBag) {
		this.handler.post(new Runnable() {
			public void run() {
				App app = App.getInstance();
				// Only the product ID, count and game ID of each requested product are sent,
				// through toProduct. The bag's own gameID comes from App, not from pBag.
				Bag bag = new Bag();
				bag.gameID = app.gameID;
				for (ProxyProduct product : pBag.products) {
					bag.products.add(toProduct(product));
				}
				CalviLioCurrency.getInstance().spend(app.context, app.userID, app.token, app.gameID, bag,
						new CalviLioCallback<Bag>() {
							@Override
							public void onSuccess(String tag, Bag left) {
								PayCallback.onSpendCallback(toProxyBag(left), 0);
							}

							@Override
							public void onFail(int errorCode, String msg) {
								PayCallback.onSpendCallback(null, errorCode);
							}
						});
			}
		});
	}

	public void getProduct(final int pProductID) {
		this.handler.post(new Runnable() {
			public void run() {
				App app = App.getInstance();
				CalviLioCurrency.getInstance().getProduct(app.context, app.userID, app.token, pProductID, app.gameID,
						new CalviLioCallback<Product>() {
							@Override
							public void onSuccess(String tag, Product product) {
								PayCallback.onGetProductCallback(toProxyProduct(product), 0);
							}

							@Override
							public void onFail(int errorCode, String msg) {
								PayCallback.onGetProductCallback(null, errorCode);
							}
						});
			}
		});
	}

	public void exchange(final ProxyExchangeOrder pOrder) {
		this.handler.post(new Runnable() {
			public void run() {
				App app = App.getInstance();
				ExchangeOrder order = new ExchangeOrder();
				// Both sides of the exchange are rebuilt with toProduct in their original order.
				// The game ID goes to the call itself, not into the ExchangeOrder.
				for (ProxyProduct product : pOrder.from) {
					order.from.add(toProduct(product));
				}
				for (ProxyProduct product : pOrder.to) {
					order.to.add(toProduct(product));
				}
				CalviLioCurrency.getInstance().exchange(app.context, app.userID, app.token, app.gameID, order,
						new CalviLioCallback<Bag>() {
							@Override
							public void onSuccess(String tag, Bag bag) {
								PayCallback.onExchangeCallback(toProxyBag(bag), 0);
							}

							@Override
							public void onFail(int errorCode, String msg) {
								PayCallback.onExchangeCallback(null, errorCode);
							}
						});
			}
		});
	}

	public void getMyDiamond() {
		this.handler.post(new Runnable() {
			public void run() {
				App app = App.getInstance();
				CalviLioCurrency.getInstance().getMyDiamond(app.context, app.userID, app.token,
						new CalviLioCallback<Integer>() {
							@Override
							public void onSuccess(String tag, Integer count) {
								PayCallback.onGetMyDiamondCallback(count, 0);
							}

							@Override
							public void onFail(int errorCode, String msg) {
								// A failure reports a count of 0, so native code must check the
								// code, not the count, to tell zero diamonds apart from an error.
								PayCallback.onGetMyDiamondCallback(0, errorCode);
							}
						});
			}
		});
	}

	public void checkOrder(final String pOrderID) {
		this.handler.post(new Runnable() {
			public void run() {
				App app = App.getInstance();
				CalviLioCurrency.getInstance().checkOrder(app.context, app.userID, app.token, app.gameID, pOrderID,
						new CalviLioCallback<OrderResult>() {
							@Override
							public void onSuccess(String tag, OrderResult result) {
								// Every OrderResult field is copied one to one; a field reaches
								// native code only if it is copied here.
								ProxyOrderResult pResult = new ProxyOrderResult();
								pResult.orderID = result.orderID;
								pResult.amount = result.amount;
								pResult.payTime = result.payTime;
								pResult.isConsumed = result.isConsumed;
								pResult.userID = result.userID;
								pResult.gameID = result.gameID;
								pResult.payType = result.payType;
								pResult.status = result.status;
								pResult.payMsg = result.payMsg;
								pResult.openOrderID = result.openOrderID;
								pResult.openOrderTime = result.openOrderTime;
								pResult.openOrderAmount = result.openOrderAmount;
								pResult.openOrderResult = result.openOrderResult;
								pResult.openExtend = result.openExtend;
								PayCallback.onCheckOrderCallback(pResult, 0);
							}

							@Override
							public void onFail(int errorCode, String msg) {
								PayCallback.onCheckOrderCallback(null, errorCode);
							}
						});
			}
		});
	}

	/**
	 * A null bag gives an empty ProxyBag rather than null, so every success callback that uses
	 * this helper passes a non-null bag.
	 */
	static ProxyBag toProxyBag(Bag pBag) {
		ProxyBag bag = new ProxyBag();
		if (pBag != null) {
			for (Product product : pBag.products) {
				bag.AddProduct(toProxyProduct(product));
			}
		}
		return bag;
	}

	/**
	 * Dereferences pProduct directly, so a null product throws NullPointerException.
	 */
	static ProxyProduct toProxyProduct(Product pProduct) {
		ProxyProduct product = new ProxyProduct();
		product.gameID = pProduct.gameID;
		product.productID = pProduct.productID;
		product.type = pProduct.type;
		product.count = pProduct.count;
		product.timeExpire = pProduct.timeExpire;
		product.productName = pProduct.productName;
		product.buyTimeStart = pProduct.buyTimeStart;
		product.buyTimeEnd = pProduct.buyTimeEnd;
		product.diamondCent = pProduct.diamondCent;
		product.lastBuyTime = pProduct.lastBuyTime;
		product.lockCount = pProduct.lockCount;
		return product;
	}

	/**
	 * Only productID, count and gameID carry over; the name, price, times and lock count are not
	 * set on the new Product.
	 */
	static Product toProduct(ProxyProduct pProduct) {
		Product product = new Product(pProduct.productID, pProduct.count);
		product.gameID = pProduct.gameID;
		return product;
	}

	public void pay(final ProxyChargeOrder pOrder) {
		this.handler.post(new Runnable() {
			public void run() {
				// If no user is logged in, o stays null and is still passed to
				// CalviLioCurrency.pay.
				ChargeOrder o = null;
				// The user comes from CalviLioUserCenter's session here, not from the user ID and
				// token in App.
				CalviLioUser user = CalviLioUserCenter.getInstance().getLoginUser();
				if (user == null) {
					Log.w("com.calvilio.sdk", "pay user not login");
				} else {
					o = new ChargeOrder();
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
					// Any nonzero value becomes true.
					o.needSpend = pOrder.needSpend != 0;
					// These four assignments overwrite the userID, token, gameID and developerID
					// just copied from pOrder. The order therefore always carries the logged-in
					// user's session and the IDs given to InitService.
					o.userID = user.userID;
					o.token = user.token;
					o.gameID = App.getInstance().gameID;
					o.developerID = App.getInstance().developID;
					Log.d("com.calvilio.sdk", "pay log 1");
					Log.w("com.calvilio.sdk", "pay userid:"+ o.userID + ", gameid:" + o.gameID + ",develoid:" + o.developerID);
					Log.d("com.calvilio.sdk", "pay log 2");
				}

				// Unlike the other methods, no user or token is passed separately; they travel
				// inside the ChargeOrder.
				CalviLioCurrency.getInstance().pay(App.getInstance().context, o,
						new CalviLioCallback<ChargeResult>() {

							@Override
							public void onSuccess(String tag,
									ChargeResult result) {
								handlePayResult(tag, result);

							}

							@Override
							public void onFail(int errorCode, String msg) {
								// The error code and message are dropped, so native code learns
								// only that the payment failed.
								PayCallback.onPayFailed();

							}

							public void handlePayResult(String tag,
									ChargeResult result) {

									// Only amount, gameID, orderID, payType and userID are copied
									// from the ChargeResult.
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

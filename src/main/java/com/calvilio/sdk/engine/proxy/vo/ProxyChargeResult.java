/*
 * Data holder for the outcome of a charge: order ID, user, game, amount and pay type.
 */
package com.calvilio.sdk.engine.proxy.vo;

public class ProxyChargeResult {
	public String orderID;
	public int userID;
	public int gameID;
	public int amount;
	public int payType;

	public ProxyChargeResult() {
	}
}

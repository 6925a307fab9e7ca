/*
 * Plain data holder for a key record: its code, ID, status, two time strings and a product list
 * that starts empty.
 */
package com.calvilio.sdk.engine.proxy.vo;

import java.util.ArrayList;

public class ProxyCDKey {
	public String keyCode;
	public int keyID;
	public int status;
	public ArrayList<ProxyProduct> products;
	public String timeExchange;
	public String timeEnd;

	public ProxyCDKey() {
		products = new ArrayList<ProxyProduct>();
	}
}

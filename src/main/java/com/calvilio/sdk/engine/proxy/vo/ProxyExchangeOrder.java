/*
 * Holds the two product lists of an exchange, from and to, both created empty so callers can add
 * to them without null checks.
 */
package com.calvilio.sdk.engine.proxy.vo;

import java.util.ArrayList;

/**
 * 兑换信息
 *
 */
public class ProxyExchangeOrder {
	public ArrayList<ProxyProduct> from;
	public ArrayList<ProxyProduct> to;

	public ProxyExchangeOrder() {
		from = new ArrayList<ProxyProduct>();
		to = new ArrayList<ProxyProduct>();
	}
}

/*
 * Keeps a growable list of ProxyProduct items: the constructor creates it empty and AddProduct
 * appends to it.
 */
package com.calvilio.sdk.engine.proxy.vo;

import java.util.ArrayList;
import java.util.List;

/**
 * 道具包
 * 
 */
public class ProxyBag {
	public List<ProxyProduct> products;

	public ProxyBag() {
		products = new ArrayList<ProxyProduct>();
	}

	public void AddProduct(ProxyProduct prd) {
		products.add(prd);
	}

}

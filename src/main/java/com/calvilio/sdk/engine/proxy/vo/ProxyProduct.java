/*
 * Public-field data holder for one product: game and product IDs, type, count, price in
 * diamondCent, name, lock count, and expiry and buy windows kept as strings.
 */
package com.calvilio.sdk.engine.proxy.vo;

/**
 * 道具 游戏TV概念的道具或是元宝, 在MatvhvsApp里统指道具
 * 
 */
public class ProxyProduct {
	public int gameID;
	public int productID;
	public int type;
	public int count;
	public String timeExpire;
	public String productName;
	public String buyTimeStart;
	public String buyTimeEnd;
	public int diamondCent;
	public String lastBuyTime;
	public int lockCount;
}

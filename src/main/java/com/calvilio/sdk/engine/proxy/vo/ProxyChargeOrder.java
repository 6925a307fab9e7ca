/*
 * Public-field data holder for a charge request: the caller's token and IDs, the amount, pay type
 * and spending flag, a subject and charge source, and optional third-party order details.
 */
package com.calvilio.sdk.engine.proxy.vo;

public class ProxyChargeOrder {
	public String token;
	public int userID;
	public int gameID;
	public int developerID;
	public int amount;
	public String desciption;
	public int payType;
	public int needSpend;
	public String subject;	//主题
	public String chargePoint;	//充值来源
	public String openOrderID;//第三方订单号
	public String openNotifyURL;//修改第三方通知服务器地址
	public String openExtend;//第三方订单附加信息
}

/*
 * Public-field data holder for an order's state: payment fields such as amount, pay time, status
 * and the consumed flag, plus string fields carrying the third-party order's number, time, amount,
 * review result and extra data.
 */
package com.calvilio.sdk.engine.proxy.vo;

public class ProxyOrderResult {
	public String orderID;
	public int amount;
	public String payTime;
	public boolean isConsumed;
	public int userID;
	public int gameID;
	public int payType;
	public int status;
	public String payMsg;
//提供给给第三方开发者的订单包含以下值
	//1. openOrderID：第三方订单号
	public String openOrderID;
	//2.openOrderTime：第三方订单创建时间
	public String openOrderTime;
	//3.openOrderAmount：第三方订单提交的充值审核金额
	public String openOrderAmount;
	//4.openOrderResult：第三方订单审核结果
	public String openOrderResult;
	//5.openExtend：第三方订单附加信息
	public String openExtend;

}

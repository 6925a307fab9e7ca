package com.calvilio.currency.sdk.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 充值结果订单
 */
public class OrderResult {
    /** 切换游戏*/
	public static final int ORDER_RESULT_CLOSED = 4;
	/** 订单支付超时，未付款 */
	public static final int ORDER_RESULT_FAILED = 3;
	/** 支付成功 */
	public static final int ORDER_RESULT_SUCCESS = 2;
    /** 支付成功，补单中*/
	public static final int ORDER_RESULT_PAYED = 1;

	/** 第三方订单号，充值请求时的订单ID*/
	@SerializedName("openOrderID")
	public String openOrderID;

	/** 订单结果为成功的第三方文本*/
	@SerializedName("openOrderResult")
	public String openOrderResult;
	/** 订单时间*/
	@SerializedName("openOrderTime")
	public String openOrderTime;
	/** 第三方充值金额：单位是分，例如200就是2.00元，99就是0.99元，必须参数*/
	@SerializedName("openOrderAmount")
	public String openOrderAmount;
	/** 第三方扩展信息*/
	@SerializedName("openExtend")
	public String openExtend;

	/** 订单号：充值订单号！*/
	@SerializedName("orderID")
	public String orderID;
	/** 声明用户*/
	@SerializedName("userID")
	public int userID;
	/** 游戏ID*/
	@SerializedName("gameID")
	public int gameID;
	/** 充值支付金额，分为单位*/
	@SerializedName("amount")
	public int amount;
	/** 支付方式：不同的SDK模块PayType不同，在现阶段：1：支付宝付款，2：微信支付*/
	@SerializedName("payType")
	public int payType;
	/** 订单状态：还在启用：1  补单中：2  支付失败：3  已关闭：4 */
	@SerializedName("status")//1 还在启用  2,it means the order is refilling  3 fail  4 closed
	public int status;
	/** 成功支付信息描述*/
	@SerializedName("payMsg")
	public String payMsg;
	/** 支付时间：该时间为空时，说明第三方订单未付款*/
	@SerializedName("payTime")
	public String payTime;
	/** 是否已打货币到用户账户*/
	@SerializedName("isConsumed")
	public boolean isConsumed;



}

/*
 * Carries the outcome of a charge and converts it to and from JSON, creating a new Gson on each
 * call.
 */
package com.calvilio.currency.sdk.bean;

import com.google.gson.Gson;

/**
 * 充值结果
 */
public class ChargeResult {

	/** SDK订单号：用于打点统计订单的 */
    public String orderID;
    /** 用户ID */
    public int userID;
    /** 游戏ID */
    public int gameID;
    /** 充值金额 */
    public int amount;
    /** 支付方式 {@link com.calvilio.currency.sdk.misc.PayType}*/
    public int payType;

    public String toJson(){
		Gson gson = new Gson();
		return gson.toJson(this);
	}

	/**
	 * JSON keys must equal the field names, since no SerializedName annotations rename them.
	 */
	public static ChargeResult fromJson(String json){
		Gson gson = new Gson();
		return gson.fromJson(json,ChargeResult.class);
	}
}

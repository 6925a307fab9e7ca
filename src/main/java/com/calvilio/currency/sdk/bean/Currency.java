/*
 * Maps a user's ID and balance from JSON; toString prints only the balance, e.g. "balance:500".
 */
package com.calvilio.currency.sdk.bean;

import com.google.gson.annotations.SerializedName;

/** 货币信息 */
public class Currency {
	/** 用户ID */
	@SerializedName("userID")
	int userID;
	/** 用户余额 */
	@SerializedName("balance")
	int balance;
	
	@Override
	public String toString() {
		return "balance:" + balance;
	}
}

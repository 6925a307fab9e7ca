package com.calvilio.currency.sdk.bean;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 *  充值订单
 * Cashier SDK 里充值订单的数据类型
 * 充值提交一定要传的参数：token，gameID，openOrderID，openNotifyURL，subject，desciption，amount(用户充值多少分钱)，payType。
 */
public class ChargeOrder implements Serializable {

	/**
	 * Changing this value stops instances serialized under the old value from deserializing.
	 */
	private static final long serialVersionUID = -2682042358280337070L;
	/**
	 * Value for excludePayTypes that excludes every pay type, as opposed to null, which excludes
	 * none.
	 */
	public static final String EXCLUDE_PAYTYPES_ALL="all";
	/** 用户token,必须参数*/
	public String token;
	/** 用户ID, 暂时用不到*/

	public int userID;

	/** 游戏ID，可用来获取appkey和游戏定价*/
	public int gameID;

	/** 开发者ID,可用来获取appkey和游戏定价*/
	public int developerID;
	/**
	 * 第三方订单号,必须参数，字符串长度限10~30
	 */
	public String openOrderID;
	/** 第三方提供的异步通知地址,必须参数*/
	public String openNotifyURL;

	/** 充值主题，充值显示的大标题，必须参数*/
	public String subject;
	/** 充值描述，充值显示的小标题，必须参数*/
	public String desciption;
	/** 充值金额，单位是分，例如200就是2.00元，99就是0.99元，必须参数*/
	public int amount;
	/** 支付方式，目前支持支付宝和微信。值为0和1，为0时按游戏中设置的定价列表进行，同时代表着都在同一个Dialog（收银台）上显示 ,必须参数*/
	public int payType;

	/**
	 * The annotation names match the field names, so renaming these fields keeps their JSON keys.
	 */
	@SerializedName("extInfo_3")
	public String extInfo_3;
	@SerializedName("extInfo_4")
	public String extInfo_4;
	/**
	 * 是否需要消费，<br>
	 * 注：
	 * <br>1.默认不需要
	 * <br>2.设置为true时充值并消费
	 */
	public boolean needSpend = false;
	/**
	 * 充值点，目前支持一个<br>
	 * 注：设置后充值后返回的服务端通知的订单结果<br>
	 * {@link OrderResult#openOrderResult}中获取
	 * 可以为null
	 */
	public String chargePoint;

	/** 第三方扩展内容，选填*/
	public String openExtend;

	/**
	 * 排除的支付方式，可以为null
	 *  <br> 不排除任何支付方式：null
	 *  <br> 全部排除：all
	 *  <br> 排除单个：天翼默认支付 1   txt text json(集合)
	 */
	public String excludePayTypes;

	@Override
	public String toString() {
		return toJson();
	}

	/**
	 * Unannotated fields use their Java names as JSON keys, so renaming one such as desciption
	 * changes the wire format.
	 */
	public String toJson() {
		Gson gson = new Gson();
		return gson.toJson(this);
	}

	/**
	 * JSON keys left out keep the field defaults, e.g. needSpend false and amount 0.
	 */
	public static ChargeOrder fromJson(String json) {
		Gson gson = new Gson();
		return gson.fromJson(json, ChargeOrder.class);
	}
}

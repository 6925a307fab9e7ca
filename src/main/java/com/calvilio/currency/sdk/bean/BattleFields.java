package com.calvilio.currency.sdk.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 单条场地信息
 */
public class BattleFields {

	/**
	 * 场地ID
	 */
	@SerializedName("fieldID")
	public int fieldID;

	/**
	 * 游戏ID
	 */
	@SerializedName("gameID")
	public int gameID;

	/**
	 * 场地名称
	 */
	@SerializedName("fieldName")
	public String fieldName;

	/**
	 * 场地封面地址
	 */
	@SerializedName("fieldCover")
	public String fieldCover;

	/**
	 * 阈值列表
	 */
	@SerializedName("thresholds")
	public ArrayList<Threshold> thresholds = new ArrayList<Threshold>();

	/**
	 * 价格列表
	 */
	@SerializedName("cost")
	public ArrayList<Cost> cost = new ArrayList<Cost>();

	/**
	 * 有效时间开始
	 */
	@SerializedName("dateStart")
	public String dateStart;

	/**
	 * 有效时间结束
	 */
	@SerializedName("dateEnd")
	public String dateEnd;
	/**
	 * 状态 2：进行中，3：结束
	 */
	@SerializedName("status")
	public int status;
}

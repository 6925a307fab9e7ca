package com.calvilio.currency.sdk.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 阈值
 */
public class Threshold {

    /** 游戏ID*/
    @SerializedName("gameID")
    public int gameID;

    /** 用户一次启动瓶内起效的场地最低价值*/
    @SerializedName("minCount")
    public int minCount;

    /** 用户一次启动瓶内起效的场地最高价值*/
    @SerializedName("maxCount")
    public int maxCount;

    /** 商品ID*/
    @SerializedName("productID")
    public int productID;
}

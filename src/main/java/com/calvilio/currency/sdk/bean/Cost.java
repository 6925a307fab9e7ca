/*
 * Maps one pricing entry of a battle field from JSON: game, product, a count and a commission
 * figure.
 */
package com.calvilio.currency.sdk.bean;

import com.google.gson.annotations.SerializedName;

public class Cost {

    /** 游戏ID*/
    @SerializedName("gameID")
    public int gameID;

    /** 价格小时*/
    @SerializedName("count")
    public int count;

    /** 商品ID*/
    @SerializedName("productID")
    public int productID;

    /** 场地服务费抽成比例*/
    @SerializedName("commission")
    public int commission;
}

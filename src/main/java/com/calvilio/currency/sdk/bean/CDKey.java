package com.calvilio.currency.sdk.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * CDK兑物
 */
public class CDKey {
    /** KEY的ID */
    @SerializedName("keyID")
    public int keyID;
    /** CDKEY*/
    @SerializedName("keyCode")
    public String keyCode;
    /** CDKEY兑物状态  */
    @SerializedName("status")
    public int status;
    /** 有效期至*/
    @SerializedName("timeEnd")
    public String timeEnd;
    /** 兑换时间 */
    @SerializedName("timeExchange")
    public String timeExchange;
    /** 对应商品 */
    @SerializedName("products")
    public ArrayList<Product> products = new ArrayList<Product>();
}

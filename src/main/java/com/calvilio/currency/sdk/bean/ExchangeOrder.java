package com.calvilio.currency.sdk.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 兑换请求订单数据
 */
public class ExchangeOrder {

    /**消费的商品*/
    @SerializedName("productSrc")
    public ArrayList<Product> from = new ArrayList<Product>();
    /**兑换的商品*/
    @SerializedName("productDes")
    public ArrayList<Product> to = new ArrayList<Product>();

}

/*
 * Maps one product entry from JSON by SerializedName keys: counts, locked count, several time
 * strings and a decimal-places value. The two-argument constructor builds a bare product/count
 * pair.
 */
package com.calvilio.currency.sdk.bean;

import com.google.gson.annotations.SerializedName;

/**
 * [商品]
 *
 * @see Product#productID
 * @see Product#count
 */
public class Product {

    /**
     * 游戏ID
     */
    @SerializedName("gameID")
    public int gameID;

    /**
     * 商品ID
     */
    @SerializedName("productID")
    public int productID;

    /**
     * 商品名称
     */
    @SerializedName("productName")
    public String productName;

    /**
     * 商品数量
     */
    @SerializedName("count")
    public int count;

    /**
     * 商品类型
     */
    @SerializedName("type")
    public int type;

    /**
     * 锁定的数量
     */
    @SerializedName("lockCount")
    public int lockCount;

    /**
     * 过期时间
     */
    @SerializedName("timeExpire")
    public String timeExpire;

    /**
     * 限时开始时间
     */
    @SerializedName("buyTimeStart")
    public String buyTimeStart;
    /**
     * 限时结束时间
     */
    @SerializedName("buyTimeEnd")
    public String buyTimeEnd;

    /**
     * 上次购买时间
     */
    @SerializedName("lastBuyTime")
    public String lastBuyTime;

    @SerializedName("diamondCent")
    public int diamondCent;

    /**
     * 小数位数
     */
    @SerializedName("countDecimal")
    public int countDecimal;

    /**
     * Gson can build instances through this constructor; fields keep Java defaults (0, null) until
     * filled.
     */
    public Product() {
    }

    /**
     * 商品与数量建立关系时用
     */
    public Product(int pProductID, int pCount) {
        // Only these two fields are set: Product(5, 3) leaves gameID, type and the other ints at 0
        // and every string null.
        productID = pProductID;
        count = pCount;
    }

}

/*
 * Holds one game's product list and game ID as read from JSON; toString joins each product's text
 * after a fixed prefix.
 */
package com.calvilio.currency.sdk.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * [背包]  GAME需要保存并在游戏初始化时传入sdk
 */
public class Bag {

    /**
     * 对应商品Product集合
     */
    @SerializedName("products")
    public List<Product> products = new ArrayList<Product>();
    /**
     * 游戏ID
     */
    @SerializedName("gameID")
    public int gameID;

    @Override
    public String toString() {
        // An empty list yields just "BagBean:"; products are appended with no separator between
        // them.
        int count = products.size();
        StringBuffer sb = new StringBuffer("BagBean:");
        for (int i = 0; i < count; i++) {
            sb.append(products.get(i).toString());
        }
        return sb.toString();
    }
}

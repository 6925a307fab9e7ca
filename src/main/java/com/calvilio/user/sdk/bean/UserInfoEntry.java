/*
 * Represents a user profile decoded by Gson, with int constants that mark the account type.
 * Equality depends on userID alone. toString builds org.json text under its own keys (uid,
 * headurl, nickName), which differ from the Gson keys.
 */
package com.calvilio.user.sdk.bean;

import cn.elreza.ko.net.type.KOInteger;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoEntry implements Serializable {


	private static final long serialVersionUID = -6209002991432362527L;
	public static final int TYPE_GUEST = 0;
	public static final int TYPE_WEIXIN = 1;
	public static final int TYPE_BAIDU = 2;
	
	@SerializedName("userid")
	public KOInteger userID;//用户ID
	
	@SerializedName("nickname")
	public String nickName;//昵称

	@SerializedName("sex")
	public String sex;//性别

	@SerializedName("active")
	public int active;
	
	@SerializedName("continuous")
	public int continuous;
	
	@SerializedName("headimgurl")
	public String headUrl;//此处为用户头像URL地址

	@SerializedName("location")
	public String location;

	@SerializedName("lastlogintime")
	public String lastLoginTime;

	@SerializedName("token")
	public String token;
	
	/**
	 * Being transient, isMe is skipped by Java serialization and by Gson's defaults, so it must be
	 * set after decoding; toString still writes it.
	 */
	public transient boolean isMe;//是否是自己
	
	/**
	 * With no annotation, Gson reads this from the key "type"; when that key is absent it keeps
	 * TYPE_GUEST.
	 */
	public int type = TYPE_GUEST;//用户类型，0表示游客，1表示微信，2表示百度

    @Override
    public boolean equals(Object o) {
        // Returns false when the argument is null or not a UserInfoEntry, or when this userID is
        // null; otherwise the result is KOInteger's equals on the two ids.
        if (o != null) {
            if (o instanceof UserInfoEntry) {
                UserInfoEntry temp = (UserInfoEntry) o;
                if (this.userID != null) {
                    return this.userID.equals(temp.userID);
                }
            }
        }
        return false;
    }

    @Override
    public String toString() {
        JSONObject root = new JSONObject();
        try {
            // When userID is null the uid key is left out entirely.
            if (this.userID != null) {
                root.put("uid", this.userID.getValue());
            }
            // org.json's put removes the key for a null value, so a null nickName, sex or headUrl
            // is absent from the output.
            root.put("nickName", this.nickName);
            root.put("sex", this.sex);
            root.put("headurl", this.headUrl);
            root.put("isMe", this.isMe);
            root.put("type", this.type);
            root.put("active", this.active);
            root.put("continuous", this.continuous);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return root.toString();
    }
}

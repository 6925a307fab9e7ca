/*
 * Bundles a user's id, token, account type and channel and plugin package names into one
 * Serializable object. The constructor presets the channel to "Default" and the account type to
 * UserInfoEntry.TYPE_GUEST.
 */
package com.calvilio.user.sdk.bean;

import cn.elreza.ko.log.Logger;

import java.io.Serializable;

/**
 * @ClassName: KoCpContract
 * @Description: 契约类
 */
public class KoCpContract implements Serializable {

	private static final long serialVersionUID = 3700915253346807555L;

	@SuppressWarnings("unused")
	private static final Logger LOG = Logger.getLogger(KoCpContract.class);

	public int pid;

	public int accountType = 0;
	public String koChannel; // KO渠道标识
	public String pluginPkgName; // 插件包名
	public String pluginHostPkgName; // 插件宿主包名
	/**
	 * 用户标识
	 */
	public int userID;
	/**
	 * 用户token
	 */
	public String userToken;

	public KoCpContract() {
		this.koChannel = "Default";
		this.accountType = UserInfoEntry.TYPE_GUEST;
	}
}

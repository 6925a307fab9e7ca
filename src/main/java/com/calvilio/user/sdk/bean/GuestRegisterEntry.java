/*
 * Maps JSON userid and token to two strings; the id stays text.
 */
package com.calvilio.user.sdk.bean;

import com.google.gson.annotations.SerializedName;

public class GuestRegisterEntry{

	@SerializedName("userid")
	public String userId;
	
	@SerializedName("token")
	public String token; 
}

/*
 * Holds a user's id, names and session string together with a list of avatar items, each field
 * filled by Gson from the JSON key in its SerializedName annotation. Both classes are
 * Serializable, so an entry and its items can go through Java serialization.
 */
package com.calvilio.user.sdk.bean;

import cn.elreza.ko.net.type.KOInteger;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class AvatarListEntry implements Serializable{
	

	private static final long serialVersionUID = -3381293527985691093L;
	
	/**
	 * user_id starts as an empty KOInteger, not null; Gson keeps that value only when the JSON
	 * lacks the key.
	 */
	@SerializedName("user_id")
	public KOInteger user_id = new KOInteger();
	
	@SerializedName("user_name")
	public String user_name;
	
	@SerializedName("nick_name")
	public String nick_name;
	
	@SerializedName("user_sessid")
	public String user_sessid;
	
	@SerializedName("list")
	public List<AvatarItem> list;
	
	/**
	 * As a non-static inner class, each item holds a reference to its enclosing entry, so
	 * serializing an item also writes that entry.
	 */
	public class AvatarItem implements Serializable{

		private static final long serialVersionUID = 3535381782088318889L;
		
		@SerializedName("id")
		public KOInteger id;
		
		@SerializedName("user_name")
		public String user_name;
		
		@SerializedName("name")
		public String name;
		
		@SerializedName("figure_url")
		public String figure_url;
		
		
		@SerializedName("figure_name")
		public String figure_name;

	
	}
}

/*
 * Data holder for a district entry; the annotations fix the Gson JSON names of the ID and IP,
 * while ping has no annotation.
 */
package com.calvilio.sdk.engine.proxy.vo;

import com.google.gson.annotations.SerializedName;

public class ProxyDistrict {

	@SerializedName(value="distID")
	public int distID; //大区ID
	@SerializedName(value="distIP")
	public String distIP;  //大区IP
	public int ping;  //大区ping
}

/*
 * Base class for the payment SDK that BdSDKHelper builds by reflection. defualtInit stores the
 * context, credentials, callback and handler in these protected fields before onInit runs;
 * lifecycle, payment and exit calls are then forwarded to the subclass.
 */
package com.taltador.sdk.base;

import android.content.Context;
import android.content.Intent;

public abstract class BdSDKBase {
	protected Context m_Context = null;
	protected IBdSDKCallback m_callback = null;
	protected BdSDKMsgHandler m_bdSDKMsgHandler = null;
	/**
	 * Both stay "0" until defualtInit replaces them, and the helper passes an empty string when a
	 * credential key is absent.
	 */
	protected String m_appId = "0";
	protected String m_appKey = "0";

	public void defualtInit(Context context, String appId, String appKey, IBdSDKCallback callback, BdSDKMsgHandler msgHandler) {
		m_Context = context;
		m_callback = callback;
		m_bdSDKMsgHandler = msgHandler;
		m_appId = appId;
		m_appKey = appKey;
	}

	public abstract void onInit();
	public abstract void onDoInitQuery();

	public abstract void onPause();
	public abstract void onResume();
	public abstract void onDestroy();
	
	public abstract void onStop();
	public abstract void onRestart();
	
	public abstract boolean onShowExit();
	public abstract boolean isMusicEnabled();
	public abstract boolean canShowExit();
	
	public abstract void doPay(String payCode);
	public abstract String getIapSDKName();

	
	public abstract boolean onActivityResult(int requestCode, int resultCode, Intent data);
}

/*
 * Result callbacks into the game; BdSDKHelper passes 0 for successful init, else 1.
 */
package com.taltador.sdk.base;

public interface IBdSDKCallback {
	public void onInitResult(int code);
	public void onPayResult(int code, String payCode);
	public void onExitGameReult(int code);
	public void onPayRecoveryResult(int code, String errinfo);
	public void onPayFailed();
}

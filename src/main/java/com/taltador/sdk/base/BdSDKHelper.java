/*
 * Static hub that picks, configures and fronts one payment SDK plus TalkingData game analytics.
 * onInit must run first with an Activity: it stores the context, callback and handler, then runs
 * the loaders, which read the activity's meta-data, build the BdSDKBase subclass named there and
 * start analytics. Lifecycle, payment and exit calls are then forwarded to that instance and
 * skipped while it is null. The init flag is separate and only onSetInitOk raises it. All state
 * sits in static fields with no locking.
 */
package com.taltador.sdk.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.tendcloud.tenddata.TalkingDataGA;

import java.util.Hashtable;

public class BdSDKHelper {
	
	/**
	 * Raised only by onSetInitOk and never cleared here; it gates onActivityResult and decides the
	 * code onInitSDK reports.
	 */
	private static boolean m_bInitOk = false;
	private static int m_iGameVersion = 10000;
	private static String m_deviceId = "0000000000";
	private static Context m_Context = null;
	private static Activity m_Activity = null;
	private static BdSDKHelper m_instance = null;
	/**
	 * Null until loadSDKCfg creates an instance; every forwarding method checks it, so earlier
	 * calls do nothing and return false or an empty name.
	 */
	private static BdSDKBase m_BdSDK = null;
	
	private static IBdSDKCallback m_bdSDKCallback = null;
	private static BdSDKMsgHandler m_bdSDKMsgHandler = null;
	
	private static String m_talkingDataAppId = "";
	private static String m_talkingDataChannelId = "";
	
	public static void onInit(Context context, IBdSDKCallback callback, BdSDKMsgHandler handler) {
		m_Context = context;
		m_bdSDKCallback = callback;
		// The cast throws ClassCastException for a non-Activity context; the loaders read
		// meta-data through m_Activity, so it must be set before they run.
		m_Activity = (Activity) m_Context;
		m_bdSDKMsgHandler = handler;
		// Each loader only runs if the previous ones succeeded
		if (!loadGameInfo(m_Context) || !loadSDKCfg(m_Context) || loadAnalyzerSDK(m_Context)) {
		}
	}
	
	public static void onSetInitOk() {
		m_bInitOk  = true;
	}

	public static boolean isInitOk() {
		return m_bInitOk;
	}

	/**
	 * Reports 0 through the callback when the flag is set and 1 otherwise, then returns the flag;
	 * the callback from onInit must not be null.
	 */
	public static boolean onInitSDK() {
		if(m_bInitOk) {
			m_bdSDKCallback.onInitResult(0);
		}
		else {
			m_bdSDKCallback.onInitResult(1);
		}
		return m_bInitOk;
	}

	public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		boolean ret = false;
		if(m_bInitOk && (null != m_BdSDK) ) {
			ret = m_BdSDK.onActivityResult(requestCode, resultCode, data);
		}
		return ret;
	}
	
	public static void onPause() {
		if(null != m_BdSDK) {
			m_BdSDK.onPause();
		}
	}

	public static void onResume() {
		if(null != m_BdSDK) {
			m_BdSDK.onResume();
		}
	}
	
	public static void onStop() {
		if(null != m_BdSDK) {
			m_BdSDK.onStop();
		}
	}

	public static void onDestroy() {
		if(null != m_BdSDK) {
			m_BdSDK.onDestroy();
		}
	}
	
	public static void onRestart() {
		if(null != m_BdSDK) {
			m_BdSDK.onRestart();
		}
	}
	
	public static boolean loadGameInfo(Context context) {
		boolean bResult = true;		
		return bResult;
	}
	
	public static boolean loadSDKCfg(Context context) {
		boolean bResult = false;
		try {
			// This reads the meta-data of the current activity's own manifest entry; if it has
			// none, metaData is null, the next call throws and the catch makes the result false.
			ActivityInfo activityInfo = m_Activity.getPackageManager().getActivityInfo(m_Activity.getComponentName(), PackageManager.GET_META_DATA);
			Bundle metaData = activityInfo.metaData;
			String SDKImplName = metaData.getString("SDKImplName");
			
			// These start from the NORMAL keys; an absent key gives an empty string, so missing
			// credentials do not stop the load.
			String SDK_APP_ID = getAndroidValueString(metaData, "SDK_APP_ID.NORMAL");
			String SDK_APP_KEY = getAndroidValueString(metaData, "SDK_APP_KEY.NORMAL");
			boolean bTestPhoneOperator = false;
			
			if (metaData.containsKey("SDK_TestPhoneOperator")) {   
				bTestPhoneOperator = metaData.getBoolean("SDK_TestPhoneOperator");
			}
			
			// With carrier testing on, the ID and key come from the SIM carrier's keys; NONE (no
			// ready SIM or an unknown code) keeps the NORMAL values.
			if (bTestPhoneOperator) {
				CARRIOR_TYPE code = getOperatorCode();
				if(CARRIOR_TYPE.CHINA_MOBILE == code) {//移动
					SDK_APP_ID = getAndroidValueString(metaData, "SDK_APP_ID.CHINA_MOBILE");
					SDK_APP_KEY = getAndroidValueString(metaData, "SDK_APP_KEY.CHINA_MOBILE");
				}
				else if(CARRIOR_TYPE.CHINA_UNION == code) {//联通
					SDK_APP_ID = getAndroidValueString(metaData, "SDK_APP_ID.CHINA_UNION");
					SDK_APP_KEY = getAndroidValueString(metaData, "SDK_APP_KEY.CHINA_UNION");
				}
				else if(CARRIOR_TYPE.CHINA_TELECOM == code) {//电信
					SDK_APP_ID = getAndroidValueString(metaData, "SDK_APP_ID.CHINA_TELECOM");
					SDK_APP_KEY = getAndroidValueString(metaData, "SDK_APP_KEY.CHINA_TELECOM");
				}
			}
			@SuppressWarnings("unchecked")
			Class<BdSDKBase> BdSDKBaseClass = (Class<BdSDKBase>) Class.forName(SDKImplName);
			if (BdSDKBaseClass != null) {
				m_BdSDK = BdSDKBaseClass.newInstance();
				// defualtInit comes first so the subclass's onInit can already use the stored
				// fields.
				m_BdSDK.defualtInit(context, SDK_APP_ID, SDK_APP_KEY, m_bdSDKCallback, m_bdSDKMsgHandler);
				m_BdSDK.onInit();
				bResult = true;
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		return bResult;
	}
	
	/**
	 * TalkingData starts only when the activity declares TalkingData_APP_ID, and only then is true
	 * returned; otherwise both stored IDs stay empty strings and an absent channel key is passed
	 * as null.
	 */
	public static boolean loadAnalyzerSDK(Context context) {
		boolean bResult = false;
		try {
			ActivityInfo activityInfo = m_Activity.getPackageManager().getActivityInfo(m_Activity.getComponentName(), PackageManager.GET_META_DATA);
			Bundle metaData = activityInfo.metaData;
			if (metaData.containsKey("TalkingData_APP_ID")) {
				String TalkingData_APP_ID = metaData.getString("TalkingData_APP_ID");
				String TalkingData_CHANNEL_ID = metaData.getString("TalkingData_CHANNEL_ID");
				m_talkingDataAppId = TalkingData_APP_ID;
				m_talkingDataChannelId = TalkingData_CHANNEL_ID;
				TalkingDataGA.init(m_Context, TalkingData_APP_ID, TalkingData_CHANNEL_ID);
				bResult = true;
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		return bResult;
	}

	public static int getGameVersion() {
		return m_iGameVersion;
	}
	
	public static Hashtable getGameInfo() {
		return null;
	}
	
	public static Hashtable getDeveloperInfo() {
		return null;
	}
	
	public static Hashtable getChannelInfo() {
		return null;
	}
	
	public static String getChannelId() {
		return "";
	}
	
	public static String getCustomParam(){
		return "";
	}
	
	public static String getTalkingDataAppId() {
		return m_talkingDataAppId;
	}
	
	public static String getTalkingDataChannelId() {
		return m_talkingDataChannelId;
	}
	
	public static String getDeviceId() {
		return m_deviceId;
	}
	
	public static void setAppParam(String s, String sVersionName, String sPackageName, String sAppName) {

	}
	
	/**
	 * This queues a message with what 0 and the text as obj on the handler given to onInit, and
	 * throws NullPointerException if no handler was supplied.
	 */
	public static void showToastText(String text) {
		Message message = m_bdSDKMsgHandler.obtainMessage(0);
		message.obj = text;
		message.sendToTarget();
	}
	
	public static String getApkPath() {
		return getContext().getApplicationInfo().sourceDir;
	}


	// Strips the first and last character of the meta-data value
	public static String getAndroidValueString(Bundle metaData, String key) {
		String val = "";
		// A meta-data value stored as a number is not a String, so getString gives null and the
		// result is empty.
		String tempStr = metaData.getString(key);
		if (tempStr != null) {
			// Example: x12345x becomes 12345. A value shorter than two characters makes substring
			// throw StringIndexOutOfBoundsException; in loadSDKCfg the catch then returns false.
			val = tempStr.substring(1, tempStr.length() - 1);
		}
		return val;
	}
	
	public static String getCarrior() {
		return "";
	}
	
	public static String getApplicationName() {
		return "";
	}
	
	public static String getAppID() {
		return "";
	}
	
	public static Context getContext() {
		return m_Context;
	}
	
	public static void release() {
	}


	private static boolean getSimState(Context ctx) {
		TelephonyManager telephonyManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
		int simState = telephonyManager.getSimState();
		if (simState == TelephonyManager.SIM_STATE_READY) {
			return true;
		} else {
			return false;
		}
	}

	public static String getOperator(Context ctx) {
		String type = "";
		if (getSimState(ctx)) {
			TelephonyManager telephonyManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
			String operator = telephonyManager.getSimOperator();

			if (operator != null) {
				type = operator;
			}
		}

		return type;
	}

	/**
	 * 获取当前运营商
	 */
	public static CARRIOR_TYPE getOperatorCode() {
		return getOperatorByMnc(getOperator(getContext()));
	}

	/*
	 46000 46002 46007 46020 (中国移动)
	 46001 46006 (中国联通)
	 46003 46005 46011 (中国电信)
	 */
	public static CARRIOR_TYPE getOperatorByMnc(String mccmnc) {
		// The argument is the whole MCC+MNC string: "46001" parses to 46001 and gives CHINA_UNION,
		// while a six-digit code such as "460001" reaches default and stays NONE.
		CARRIOR_TYPE type = CARRIOR_TYPE.NONE;

		if (TextUtils.isEmpty(mccmnc)) {
			return type;
		}
		// A non-numeric string leaves mnc at 0 after the printed exception, which matches no case,
		// so the result is NONE.
		int mnc = 0;
		try {
			mnc = Integer.parseInt(mccmnc);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}

		switch (mnc) {
			case 46000:
			case 46002:
			case 46007:
			case 46020: {
				type = CARRIOR_TYPE.CHINA_MOBILE;
				break;
			}
			case 46001:
			case 46006: {
				type = CARRIOR_TYPE.CHINA_UNION;
				break;
			}
			case 46003:
			case 46005:
			case 46011: {
				type = CARRIOR_TYPE.CHINA_TELECOM;
				break;
			}
			default: {

			}
		}

		return type;
	}


	public static void SDK_DoPay(String payCode, int fid) {
		if(null != m_BdSDK) {
			m_BdSDK.doPay(payCode);
		}
	}
	
	public static String SDK_GetIapName() {
		String sName = "";

		if(null != m_BdSDK) {
			sName = m_BdSDK.getIapSDKName();
		}

		return sName;
	}
	
	public static boolean SDK_ShowExit(int fid) {
		boolean bResult = false;
		if(null != m_BdSDK) {
			bResult = m_BdSDK.onShowExit();
		}

		return bResult;
	}
	
	public static boolean SDK_CanShowExit() {
		boolean bResult = false;
		if(null != m_BdSDK) {
			bResult = m_BdSDK.canShowExit();
		}
		return bResult;
	}
	
	public static void SDK_DoInitQuery() {
		if(null != m_BdSDK) {
			m_BdSDK.onDoInitQuery();
		}
	}
	
	//运营商类型
	public enum CARRIOR_TYPE {
		NONE,
		CHINA_MOBILE,//移动
		CHINA_UNION,//联通
		CHINA_TELECOM;//电信
	}
}

/*
 * Checks BdSDKHelper, which reads the payment SDK class name, app ids and keys, and analytics ids
 * from the game Activity's manifest meta-data. It loads the named SDK and passes pay, query, exit,
 * activity-result and lifecycle calls on to it, reporting results to an IBdSDKCallback. When
 * SDK_TestPhoneOperator is set, the SIM operator chooses a carrier's own id and key over the
 * NORMAL ones. BdSDKHelper keeps its state in static fields, so each test first resets them by
 * reflection.
 */
package com.taltador.sdk.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.taltador.sdk.base.BdSDKHelper.CARRIOR_TYPE;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import standin.paysdk.StandInPaySdk;

@RunWith(RobolectricTestRunner.class)
public class BdSDKHelperTest {

    /**
     * Records every callback as a short string, so a test can compare the whole sequence against
     * one list.
     */
    static class Callback implements IBdSDKCallback {
        final List<String> heard = new ArrayList<>();

        public void onInitResult(int code) { heard.add("init " + code); }
        public void onPayResult(int code, String payCode) { heard.add("pay " + code + " " + payCode); }
        public void onExitGameReult(int code) { heard.add("exit " + code); }
        public void onPayRecoveryResult(int code, String info) { heard.add("recovery " + code); }
        public void onPayFailed() { heard.add("payFailed"); }
    }

    /** A payment SDK of the test's own that records the lifecycle calls it gets. */
    public static class LifecycleSdk extends StandInPaySdk {
        /**
         * Static because BdSDKHelper creates the SDK instance itself from the class name in the
         * meta-data, so the test can reach it only through static state.
         */
        static final List<String> calls = new ArrayList<>();

        @Override public void onPause() { calls.add("pause"); }
        @Override public void onResume() { calls.add("resume"); }
        @Override public void onStop() { calls.add("stop"); }
        @Override public void onRestart() { calls.add("restart"); }
        @Override public void onDestroy() { calls.add("destroy"); }
    }

    private final Callback callback = new Callback();

    @Before
    public void newProcess() throws Exception {
        // m_bInitOk and m_BdSDK are static, so without this reset one test's loaded SDK would
        // carry into the next; the flag goes back to false and the SDK to null.
        // StandInPaySdk.loaded is cleared too, so a test that loads nothing sees null.
        for (String name : new String[] {"m_bInitOk", "m_BdSDK"}) {
            Field field = BdSDKHelper.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, name.equals("m_bInitOk") ? (Object) false : null);
        }
        StandInPaySdk.loaded = null;
    }

    /** The game's Activity, whose manifest entry carries the SDK's meta-data. */
    private Activity gameActivity(Class<?> sdk, boolean testOperator) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle metaData = new Bundle();
        if (sdk != null) {
            metaData.putString("SDKImplName", sdk.getName());
        }
        // The values are stored with surrounding quotes, and the loaded SDK reports its id and key
        // without them.
        metaData.putString("SDK_APP_ID.NORMAL", "\"id-normal\"");
        metaData.putString("SDK_APP_KEY.NORMAL", "\"key-normal\"");
        metaData.putString("SDK_APP_ID.CHINA_UNION", "\"id-union\"");
        metaData.putString("SDK_APP_KEY.CHINA_UNION", "\"key-union\"");
        metaData.putBoolean("SDK_TestPhoneOperator", testOperator);
        metaData.putString("TalkingData_APP_ID", "td-app");
        metaData.putString("TalkingData_CHANNEL_ID", "td-channel");
        ActivityInfo info = new ActivityInfo();
        info.name = Activity.class.getName();
        info.packageName = activity.getPackageName();
        info.metaData = metaData;
        shadowOf(activity.getPackageManager()).addOrUpdateActivity(info);
        return activity;
    }

    /**
     * Gives the context's TelephonyManager a ready SIM with the given operator code.
     */
    private static void simOperator(Context context, String mccMnc) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(telephony).setSimOperator(mccMnc);
    }

    @Test
    public void initLoadsTheNamedSdkWithTheNormalIdAndStartsAnalytics() {
        Activity activity = gameActivity(StandInPaySdk.class, false);
        // With the test-operator switch off, the NORMAL id and key are used whatever the SIM says,
        // and onInit reports code 0 once the SDK is loaded.
        simOperator(activity, "46001");

        BdSDKHelper.onInit(activity, callback, new BdSDKMsgHandler(activity));

        assertEquals("id-normal", StandInPaySdk.loaded.appId());
        assertEquals("key-normal", StandInPaySdk.loaded.appKey());
        assertTrue(BdSDKHelper.onInitSDK());
        assertEquals(List.of("init 0"), callback.heard);
        assertEquals("td-app", BdSDKHelper.getTalkingDataAppId());
        assertEquals("td-channel", BdSDKHelper.getTalkingDataChannelId());
    }

    @Test
    public void testOperatorTakesTheCarriersOwnIdAndKey() {
        Activity activity = gameActivity(StandInPaySdk.class, true);
        simOperator(activity, "46001");

        BdSDKHelper.onInit(activity, callback, new BdSDKMsgHandler(activity));

        // With the switch on, an operator the helper maps to CHINA_UNION ("46001" here) selects
        // the CHINA_UNION id and key.
        assertEquals("id-union", StandInPaySdk.loaded.appId());
        assertEquals("key-union", StandInPaySdk.loaded.appKey());
    }

    @Test
    public void withoutSdkImplNameNoSdkIsLoaded() {
        Activity activity = gameActivity(null, false);

        // Without SDKImplName nothing is loaded and init reports code 1. A later pay call then
        // adds nothing to callback.heard, the IAP name is empty and no exit can be shown.
        BdSDKHelper.onInit(activity, callback, new BdSDKMsgHandler(activity));
        BdSDKHelper.SDK_DoPay("coins-10", 0);

        assertNull(StandInPaySdk.loaded);
        assertFalse(BdSDKHelper.onInitSDK());
        assertEquals(List.of("init 1"), callback.heard);
        assertEquals("", BdSDKHelper.SDK_GetIapName());
        assertFalse(BdSDKHelper.SDK_CanShowExit());
    }

    @Test
    public void sdkCallsReachTheLoadedSdk() {
        Activity activity = gameActivity(StandInPaySdk.class, false);
        BdSDKHelper.onInit(activity, callback, new BdSDKMsgHandler(activity));

        // The first pay is reported with code 1. succeedNextPay makes the next pay report 0, and
        // SDK_DoInitQuery yields recovery code 1.
        BdSDKHelper.SDK_DoPay("coins-10", 3);
        StandInPaySdk.succeedNextPay();
        BdSDKHelper.SDK_DoPay("coins-20", 3);
        BdSDKHelper.SDK_DoInitQuery();

        assertEquals(List.of("pay 1 coins-10", "pay 0 coins-20", "recovery 1"), callback.heard);
        assertEquals("StandInPay", BdSDKHelper.SDK_GetIapName());
        assertFalse(BdSDKHelper.SDK_ShowExit(0));
        assertFalse(BdSDKHelper.SDK_CanShowExit());
        assertFalse(BdSDKHelper.onActivityResult(1, Activity.RESULT_OK, null));
    }

    @Test
    public void lifecycleCallsReachTheLoadedSdk() {
        Activity activity = gameActivity(LifecycleSdk.class, false);
        BdSDKHelper.onInit(activity, callback, new BdSDKMsgHandler(activity));

        // Called in a different order from the overrides, so the recorded list shows that each
        // call is passed on once, in the order made.
        BdSDKHelper.onPause();
        BdSDKHelper.onStop();
        BdSDKHelper.onRestart();
        BdSDKHelper.onResume();
        BdSDKHelper.onDestroy();

        assertEquals(List.of("pause", "stop", "restart", "resume", "destroy"), LifecycleSdk.calls);
    }

    @Test
    public void operatorCodesMapToTheirCarriers() {
        assertEquals(CARRIOR_TYPE.CHINA_MOBILE, BdSDKHelper.getOperatorByMnc("46007"));
        assertEquals(CARRIOR_TYPE.CHINA_UNION, BdSDKHelper.getOperatorByMnc("46006"));
        assertEquals(CARRIOR_TYPE.CHINA_TELECOM, BdSDKHelper.getOperatorByMnc("46011"));
        // Codes missing from the helper's table, non-numeric text and an empty string all map to
        // NONE.
        assertEquals(CARRIOR_TYPE.NONE, BdSDKHelper.getOperatorByMnc("46099"));
        assertEquals(CARRIOR_TYPE.NONE, BdSDKHelper.getOperatorByMnc("carrier"));
        assertEquals(CARRIOR_TYPE.NONE, BdSDKHelper.getOperatorByMnc(""));

        Activity activity = gameActivity(StandInPaySdk.class, false);
        BdSDKHelper.onInit(activity, callback, new BdSDKMsgHandler(activity));
        // getOperatorCode reads the SIM on each call: it returns NONE before any operator is set,
        // then the mapped carrier once simOperator has run.
        assertEquals(CARRIOR_TYPE.NONE, BdSDKHelper.getOperatorCode());
        simOperator(activity, "46003");
        assertEquals(CARRIOR_TYPE.CHINA_TELECOM, BdSDKHelper.getOperatorCode());
    }

    @Test
    public void toastTextIsShownThroughTheMessageHandler() {
        Activity activity = gameActivity(StandInPaySdk.class, false);
        BdSDKHelper.onInit(activity, callback, new BdSDKMsgHandler(activity));

        // The toast is shown through BdSDKMsgHandler on the main looper, so it appears only after
        // the looper is idled.
        BdSDKHelper.showToastText("pay finished");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("pay finished", ShadowToast.getTextOfLatestToast());
    }
}

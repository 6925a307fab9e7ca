/*
 * Stand-in for the carrier payment SDK that BdSDKHelper loads by the name in the SDKImplName
 * meta-data; that SDK and its billing service are not rebuilt here. Its init reports ok through
 * BdSDKHelper.onSetInitOk; a pay is answered unpaid (onPayResult with code 1), unless a test's own
 * call to succeedNextPay asks for one paid pay (code 0); the recovery query finds nothing paid (code 1);
 * it has no exit dialog.
 */
package standin.paysdk;

import android.content.Intent;

import com.taltador.sdk.base.BdSDKBase;
import com.taltador.sdk.base.BdSDKHelper;

public class StandInPaySdk extends BdSDKBase {
    public static final int PAY_OK = 0;
    public static final int PAY_UNPAID = 1;

    /** The instance that BdSDKHelper loaded last, with the id and key it was given. */
    public static StandInPaySdk loaded;
    private static boolean nextPaySucceeds = false;

    public static void succeedNextPay() {
        nextPaySucceeds = true;
    }

    public String appId() {
        return m_appId;
    }

    public String appKey() {
        return m_appKey;
    }

    @Override
    public void onInit() {
        loaded = this;
        BdSDKHelper.onSetInitOk();
    }

    @Override
    public void onDoInitQuery() {
        m_callback.onPayRecoveryResult(PAY_UNPAID, "");
    }

    @Override
    public void doPay(String payCode) {
        int code = nextPaySucceeds ? PAY_OK : PAY_UNPAID;
        nextPaySucceeds = false;
        m_callback.onPayResult(code, payCode);
    }

    @Override
    public String getIapSDKName() {
        return "StandInPay";
    }

    @Override
    public boolean onShowExit() {
        return false;
    }

    @Override
    public boolean canShowExit() {
        return false;
    }

    @Override
    public boolean isMusicEnabled() {
        return true;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onRestart() {
    }
}

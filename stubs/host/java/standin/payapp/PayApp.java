/*
 * Stand-in for the pay app that CalviLioCurrency.pay starts (the game box's cashier), which is not
 * rebuilt here. Given the intent that pay started, it answers on the
 * "com.calvilio.currency.pay.result" broadcast as the pay app would: unpaid. Only a test's own call
 * to answerPaid makes it answer paid, with a ChargeResult made from the charge order.
 */
package standin.payapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.calvilio.currency.sdk.bean.ChargeOrder;
import com.calvilio.currency.sdk.bean.ChargeResult;

import org.robolectric.RuntimeEnvironment;

public final class PayApp {
    public static final String RESULT_ACTION = "com.calvilio.currency.pay.result";
    public static final int RESULT_PAID = 0;
    public static final int RESULT_UNPAID = 2;

    private PayApp() {
    }

    /** The charge order of the pay intent started last, or null when none was started. */
    public static ChargeOrder takeStartedOrder() {
        Application app = RuntimeEnvironment.getApplication();
        Intent started = shadowOf(app).getNextStartedActivity();
        return started == null ? null : ChargeOrder.fromJson(started.getStringExtra("ChargeOrder"));
    }

    /** Answers the started pay intent unpaid, as the pay app does; false when none was started. */
    public static boolean answer() {
        if (takeStartedOrder() == null) {
            return false;
        }
        send(RESULT_UNPAID, "unpaid: the order was not paid");
        return true;
    }

    /** A test's own call: answers the started pay intent paid. */
    public static ChargeResult answerPaid(String orderId) {
        ChargeOrder order = takeStartedOrder();
        ChargeResult result = new ChargeResult();
        result.orderID = orderId;
        result.userID = order.userID;
        result.gameID = order.gameID;
        result.amount = order.amount;
        result.payType = order.payType;
        send(RESULT_PAID, result.toJson());
        return result;
    }

    private static void send(int code, String payload) {
        Intent result = new Intent(RESULT_ACTION);
        result.putExtra("RESULT_CODE", code);
        result.putExtra("ChargeOrderResult", payload);
        RuntimeEnvironment.getApplication().sendBroadcast(result);
    }
}

/*
 * Exercises the pay proxy through Engine.pay() against the GameServer of a launched GameSession.
 * It covers CD keys filling the bag, spending and exchanging bag products, product and diamond
 * queries, order checks, and the charge flow that hands an order to PayApp and waits for its
 * answer. Each request is answered by a named engine callback taken with Engine.awaitNext, with
 * the payload in arg(0) and, where present, the result code in arg(1). Login happens inside each
 * test because one test pays with nobody logged in.
 */
package com.calvilio.sdk.engine.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.calvilio.currency.sdk.CalviLioCurrency;
import com.calvilio.currency.sdk.bean.ChargeResult;
import com.calvilio.http.CalviLioCallback;
import com.calvilio.sdk.engine.global.App;
import com.calvilio.sdk.engine.proxy.vo.ProxyBag;
import com.calvilio.sdk.engine.proxy.vo.ProxyCDKey;
import com.calvilio.sdk.engine.proxy.vo.ProxyChargeOrder;
import com.calvilio.sdk.engine.proxy.vo.ProxyChargeResult;
import com.calvilio.sdk.engine.proxy.vo.ProxyExchangeOrder;
import com.calvilio.sdk.engine.proxy.vo.ProxyOrderResult;
import com.calvilio.sdk.engine.proxy.vo.ProxyProduct;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import standin.engine.Engine;
import standin.payapp.PayApp;
import standin.server.GameServer;
import testing.GameSession;
import testing.MainLooper;

@RunWith(RobolectricTestRunner.class)
public class PayTest {

    private GameSession game;

    @Before
    public void setUp() throws Exception {
        game = GameSession.start();
        game.launch(GameSession.contract());
    }

    @After
    public void tearDown() {
        game.stop();
    }

    /**
     * Flattens a bag into productID to count so it can be compared with Map.of expectations; a
     * product id listed twice keeps only its last count.
     */
    private static Map<Integer, Integer> counts(ProxyBag bag) {
        Map<Integer, Integer> counts = new HashMap<>();
        for (ProxyProduct product : bag.products) {
            counts.put(product.productID, product.count);
        }
        return counts;
    }

    private static ProxyProduct product(int id, int count) {
        ProxyProduct product = new ProxyProduct();
        product.productID = id;
        product.count = count;
        return product;
    }

    /**
     * Blocks until the engine has received a call with this name and returns it, so each request
     * is paired with the callback that answers it.
     */
    private static Engine.Call call(String name) {
        return Engine.awaitNext(name);
    }

    /**
     * Redeems a key and returns its onUseCDKeyCallback, whose arg(0) is the resulting bag and
     * arg(1) the result code.
     */
    private Engine.Call useKey(String code) {
        Engine.pay().useCDKey(code);
        return call("onUseCDKeyCallback");
    }

    @Test
    public void cdKeysFillTheBagAndAreGoodOnce() {
        game.login();

        Engine.Call used = useKey("STARTER");
        // Code 0 means success; STARTER gives 20 of product 100 and 2 of product 300.
        assertEquals(0, used.arg(1));
        assertEquals(Map.of(100, 20, 300, 2), counts((ProxyBag) used.arg(0)));

        // A second use of the same key returns no bag and CODE_KEY_USED, while an unknown key
        // gives CODE_UNKNOWN_KEY.
        Engine.Call again = useKey("STARTER");
        assertNull(again.arg(0));
        assertEquals(GameServer.CODE_KEY_USED, again.arg(1));
        assertEquals(GameServer.CODE_UNKNOWN_KEY, useKey("NO-SUCH-KEY").arg(1));

        Engine.pay().getMyCDKey();
        ProxyCDKey[] keys = (ProxyCDKey[]) call("onGetMyCDKeyCallback").arg(0);
        assertEquals(1, keys.length);
        assertEquals("STARTER", keys[0].keyCode);
        assertEquals(2, keys[0].products.size());

        Engine.pay().getMyBag();
        assertEquals(Map.of(100, 20, 300, 2), counts((ProxyBag) call("onGetMyBagCallback").arg(0)));
        Engine.pay().getMyDiamond();
        Engine.Call diamonds = call("onGetMyDiamondCallback");
        // The diamond count of 20 matches the 20 of product 100 from STARTER, the product that
        // getProduct later names "Diamond".
        assertEquals(20, diamonds.arg(0));
        assertEquals(0, diamonds.arg(1));
    }

    @Test
    public void spendTakesFromTheBagAndIsRefusedBeyondIt() {
        game.login();
        // GOLD500 leaves 500 of product 200, as the checks below show: spending 200 leaves 300,
        // and a request for 301 then exceeds what is left.
        useKey("GOLD500");

        ProxyBag spend = new ProxyBag();
        spend.AddProduct(product(200, 200));
        Engine.pay().spend(spend);
        assertEquals(Map.of(200, 300), counts((ProxyBag) call("onSpendCallback").arg(0)));

        ProxyBag tooMuch = new ProxyBag();
        tooMuch.AddProduct(product(200, 301));
        Engine.pay().spend(tooMuch);
        Engine.Call refused = call("onSpendCallback");
        // A refused spend returns no bag and the code CODE_NOT_ENOUGH.
        assertNull(refused.arg(0));
        assertEquals(GameServer.CODE_NOT_ENOUGH, refused.arg(1));
    }

    @Test
    public void exchangeAndProductInfo() throws Exception {
        game.login();
        // WELCOME100 gives 100 of product 100, so exchanging 10 of it for 50 of product 200 leaves
        // 90 and 50.
        useKey("WELCOME100");

        ProxyExchangeOrder order = new ProxyExchangeOrder();
        order.from.add(product(100, 10));
        order.to.add(product(200, 50));
        Engine.pay().exchange(order);
        assertEquals(Map.of(100, 90, 200, 50), counts((ProxyBag) call("onExchangeCallback").arg(0)));

        Engine.pay().getProduct(100);
        ProxyProduct diamond = (ProxyProduct) call("onGetProductCallback").arg(0);
        assertEquals("Diamond", diamond.productName);
        assertEquals(10, diamond.diamondCent);

        Integer[] cents = new Integer[1];
        // getMyDiamondCent is called on the currency SDK directly, not through Engine, so its
        // result comes through this callback; a failure is stored as the negated code.
        CalviLioCurrency.getInstance().getMyDiamondCent(game.activity, App.getInstance().userID, App.getInstance().token,
                new CalviLioCallback<Integer>() {
                    @Override
                    public void onSuccess(String raw, Integer value) {
                        cents[0] = value;
                    }

                    @Override
                    public void onFail(int code, String message) {
                        cents[0] = -code;
                    }
                });
        // The callback is delivered on the main looper, which runs until cents[0] is set.
        MainLooper.idleUntil(() -> cents[0] != null);
        assertEquals(Integer.valueOf(9000), cents[0]);
    }

    @Test
    public void checkOrderReportsTheBillingServicesUnpaidOrder() {
        game.login();
        Engine.pay().checkOrder("order-42");
        Engine.Call checked = call("onCheckOrderCallback");
        ProxyOrderResult result = (ProxyOrderResult) checked.arg(0);
        assertEquals(0, checked.arg(1));
        assertEquals("order-42", result.orderID);
        // An order that was never paid comes back with status 3 and an empty payTime, under result
        // code 0.
        assertEquals(3, result.status);
        assertEquals("", result.payTime);
    }

    /**
     * A charge of amount 600 with payType 1; the paid case below expects that amount back
     * unchanged in ProxyChargeResult.
     */
    private ProxyChargeOrder chargeOrder() {
        ProxyChargeOrder order = new ProxyChargeOrder();
        order.amount = 600;
        order.payType = 1;
        order.openOrderID = "open-0001";
        return order;
    }

    @Test
    public void payIsAnsweredUnpaidUnlessThePayAppSaysPaid() {
        game.login();
        Engine.pay().pay(chargeOrder());
        // pay starts the pay app through the main looper, so the looper is idled before PayApp can
        // answer. A plain answer counts as unpaid and ends in onPayFailed.
        shadowOf(Looper.getMainLooper()).idle();
        PayApp.answer();
        call("onPayFailed");

        Engine.pay().pay(chargeOrder());
        shadowOf(Looper.getMainLooper()).idle();
        // The result carries the order id and user id from the pay app's answer, the order's
        // amount and the session's game id.
        ChargeResult paid = PayApp.answerPaid("cl-77");
        ProxyChargeResult result = (ProxyChargeResult) call("onPayCallback").arg(0);
        assertEquals("cl-77", result.orderID);
        assertEquals(600, result.amount);
        assertEquals(paid.userID, result.userID);
        assertEquals(GameSession.GAME_ID, result.gameID);
    }

    @Test
    public void aChannelsOwnPayAppGetsTheCommonExtrasAndTheLaunchersChannelStays() {
        // Registers an activity in package pay.channel that handles the currency pay action with
        // data scheme Default, so the charge intent resolves to it.
        ComponentName channelPay = new ComponentName("pay.channel", "pay.channel.PayActivity");
        IntentFilter filter = new IntentFilter("com.calvilio.currency.pay");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("Default");
        shadowOf(game.activity.getPackageManager()).addActivityIfNotPresent(channelPay);
        shadowOf(game.activity.getPackageManager()).addIntentFilterForActivity(channelPay, filter);
        game.login();
        ProxyChargeOrder storeOrder = chargeOrder();
        storeOrder.payType = 7;
        // This first order, with payType 7, is answered unpaid. The second order, with payType 1,
        // is the one whose launch intent is inspected, and its Channel extra is still Default.
        Engine.pay().pay(storeOrder);
        shadowOf(Looper.getMainLooper()).idle();
        PayApp.answer();
        call("onPayFailed");

        Engine.pay().pay(chargeOrder());
        shadowOf(Looper.getMainLooper()).idle();
        // The pay intent is started wrapped in a chooser, so the target intent is read from the
        // chooser's EXTRA_INTENT.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Intent payIntent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Default://Default", payIntent.getDataString());
        assertEquals("pay.channel", payIntent.getPackage());
        assertEquals(GameSession.GAME_ID, payIntent.getIntExtra("PID", 0));
        assertEquals("Default", payIntent.getStringExtra("Channel"));
    }

    @Test
    public void payFailsWithNobodyLoggedInOrNoAnswerWithinTenSeconds() {
        // With nobody logged in, pay fails straight away and PayApp is never started, so
        // takeStartedOrder returns null.
        Engine.pay().pay(chargeOrder());
        call("onPayFailed");
        assertNull(PayApp.takeStartedOrder());

        game.login();
        Engine.pay().pay(chargeOrder());
        shadowOf(Looper.getMainLooper()).idle();
        // After login the engine receives no call during nine seconds of looper time. The tenth
        // second brings onPayFailed as the next call.
        int before = Engine.calls().size();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertEquals(before, Engine.calls().size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("onPayFailed", Engine.calls().get(before).name);
    }
}

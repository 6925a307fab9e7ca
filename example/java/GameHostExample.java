/*
 * Runs as a Robolectric test that takes the engine's side of the SDK. It starts a GameServer,
 * passes a launcher contract in through an Intent and calls InitService. It then drives the user,
 * pay and lobby proxies, a charge order, three ad formats and a carrier payment SDK, printing what
 * comes back from each step. Each proxy call on Engine is paired with Engine.awaitNext naming the
 * callback that step expects, and print formats the Engine.Call it returns, while
 * CalviLioUserCenter calls take callbacks from printing, counted in pending and drained by await.
 * Work that other threads post to the main looper runs only when runMainLooper or an explicit idle
 * pumps it, so each asynchronous step is followed by a pump before its result is read.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Looper;

import ads.mediation.core.AdConfig;
import ads.mediation.core.AdError2;
import ads.mediation.core.AdEventListener;
import ads.mediation.core.AdMobRewardedVideo;
import ads.mediation.core.BannerWaterfall;
import ads.mediation.core.InterstitialWaterfall;

import cn.elreza.ko.util.EncryptUtils;

import com.calvilio.http.CalviLioCallback;
import com.calvilio.sdk.engine.api.CalviLioService;
import com.calvilio.sdk.engine.global.App;
import com.calvilio.sdk.engine.proxy.vo.ProxyBag;
import com.calvilio.sdk.engine.proxy.vo.ProxyChargeOrder;
import com.calvilio.sdk.engine.proxy.vo.ProxyExchangeOrder;
import com.calvilio.sdk.engine.proxy.vo.ProxyProduct;
import com.calvilio.sdk.engine.proxy.vo.ProxyUser;
import com.calvilio.user.sdk.CalviLioConfig;
import com.calvilio.user.sdk.CalviLioUserCenter;
import com.calvilio.user.sdk.bean.KoCpContract;
import com.google.gson.Gson;
import com.taltador.sdk.base.BdSDKHelper;
import com.taltador.sdk.base.BdSDKMsgHandler;
import com.taltador.sdk.base.IBdSDKCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.engine.Engine;
import standin.payapp.PayApp;
import standin.server.GameServer;

/**
 * Plays the game engine's part, and no more: the launcher's contract, InitService, then the
 * proxies the engine calls, printing what each callback brought back. Run it with
 * {@code mvn -q test -Dtest=GameHostExample}.
 */
@RunWith(RobolectricTestRunner.class)
public class GameHostExample {
    /**
     * Game, version and developer ids passed to InitService; the game id is also passed to both
     * user-detail queries.
     */
    static final int GAME_ID = 1001;
    static final int GAME_VERSION = 1;
    static final int DEVELOPER_ID = 7;

    @Test
    public void run() throws Exception {
        // The server starts before anything else and is stopped in the finally block, so it is
        // shut down even when a step throws.
        GameServer server = GameServer.start();
        try {
            // setup() takes the Activity through create, start and resume, so the SDK calls below
            // get a live host activity.
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

            // The launcher's contract with pid 1 is serialized by Gson and passed through
            // EncryptUtils.encrypt under the CONTRACT_JSON_FROM_KO key, then handed to
            // handleIntent before InitService runs.
            KoCpContract contract = new KoCpContract();
            contract.pid = 1;
            Intent launch = new Intent();
            launch.putExtra(CalviLioConfig.CONTRACT_JSON_FROM_KO, EncryptUtils.encrypt(new Gson().toJson(contract)));
            CalviLioConfig.handleIntent(activity, launch);

            CalviLioService.InitService(activity, GAME_ID, GAME_VERSION, DEVELOPER_ID);

            // Login runs before the user queries, whose id array is read from App.getInstance()
            // only after this step.
            Engine.user().login();
            print("login", Engine.awaitNext("onUserCallback"));

            Engine.user().getUserInfo();
            print("getUserInfo", Engine.awaitNext("onGetUserInfoCallback"));

            // A one-element array holding the user id App carries at this point; both queries
            // below take the same array.
            Integer[] users = {App.getInstance().userID};
            // printing raises pending before the call starts, and await then pumps the main looper
            // until the callback brings pending back to zero or 15 seconds pass.
            CalviLioUserCenter.getInstance().queryUserDetails(activity, GAME_ID, users, printing("queryUserDetails"));
            await();
            CalviLioUserCenter.getInstance().queryUserBattleDetails(activity, GAME_ID, users, printing("queryUserBattleDetails"));
            await();

            // Pay proxy calls run one after another, each waiting for its own callback before the
            // next starts: a CD key, the bag, a spend of one unit of product 300, a lookup of
            // product 100, an exchange of 5 of product 100 for 25 of product 200, the diamond
            // balance and an order check.
            Engine.pay().useCDKey("STARTER");
            print("useCDKey", Engine.awaitNext("onUseCDKeyCallback"));
            Engine.pay().getMyCDKey();
            print("getMyCDKey", Engine.awaitNext("onGetMyCDKeyCallback"));
            Engine.pay().getMyBag();
            print("getMyBag", Engine.awaitNext("onGetMyBagCallback"));
            ProxyBag spend = new ProxyBag();
            spend.AddProduct(product(300, 1));
            Engine.pay().spend(spend);
            print("spend", Engine.awaitNext("onSpendCallback"));
            Engine.pay().getProduct(100);
            print("getProduct", Engine.awaitNext("onGetProductCallback"));
            ProxyExchangeOrder exchange = new ProxyExchangeOrder();
            exchange.from.add(product(100, 5));
            exchange.to.add(product(200, 25));
            Engine.pay().exchange(exchange);
            print("exchange", Engine.awaitNext("onExchangeCallback"));
            Engine.pay().getMyDiamond();
            print("getMyDiamond", Engine.awaitNext("onGetMyDiamondCallback"));
            // The same order id string is reused by the charge order further down.
            Engine.pay().checkOrder("example-order-0001");
            print("checkOrder", Engine.awaitNext("onCheckOrderCallback"));

            Engine.lobby().enterLobby();
            // Polls the server's request log every 5 ms until the lobby has asked for the
            // distribution list; the loop has no time limit, so the test waits here until that
            // request appears.
            while (!server.requests().contains("POST open.example/wc3/getDistList.do")) {
                Thread.sleep(5);
            }
            // 300 ms of main-looper work lets whatever was posted back from that request run
            // before the ping is asked for.
            runMainLooper(300);
            Engine.lobby().getDistPing();
            print("getDistPing", Engine.awaitNext("onPingCallback"));

            ProxyChargeOrder order = new ProxyChargeOrder();
            order.amount = 600;
            order.subject = "60 diamonds";
            order.openOrderID = "example-order-0001";
            Engine.pay().pay(order);
            // Runs what pay posted to the main looper before PayApp.answer is called, then the
            // step waits for the onPayFailed callback.
            shadowOf(Looper.getMainLooper()).idle();
            PayApp.answer();
            print("pay", Engine.awaitNext("onPayFailed"));

            // Ads and the carrier SDK come last, still inside the try, so the server stop in
            // finally covers them too.
            showAds(activity);
            payThroughTheCarrierSdk();
        } finally {
            server.stop();
        }
    }

    /** One interstitial, one banner and one rewarded video, over the stand-in ad networks. */
    static void showAds(Activity activity) throws InterruptedException {
        // Written before the waterfall is built; the two arrays pair by index, so the empty unit
        // id has priority 1 and interstitial-2 has priority 2.
        AdConfig.interstitialAdUnitIds = new String[] {"", "interstitial-2"};
        AdConfig.interstitialPriorities = new String[] {"1", "2"};
        InterstitialWaterfall interstitial = new InterstitialWaterfall(activity);
        interstitial.setListener(printingAds("interstitial"));
        interstitial.load();
        // 50 ms of looper work between load and show lets load results posted from other threads
        // arrive before show is called.
        runMainLooper(50);
        interstitial.show();
        runMainLooper(50);

        AdConfig.bannerAdUnitIds = new String[] {"banner-1"};
        AdConfig.bannerPriorities = new String[] {"1"};
        BannerWaterfall banner = new BannerWaterfall(activity);
        banner.setListener(printingAds("banner"));
        // The banner view becomes the activity's content before loading starts.
        activity.setContentView(banner);
        banner.startLoading();
        runMainLooper(50);
        // Reads back, after 50 ms of loading, whether a banner is ready and which priority index
        // is active.
        System.out.println("banner -> shown: " + banner.hasReadyBanner() + ", priority " + banner.getActiveIndex());

        AdConfig.rewardedVideoAdUnitId = "rewarded-1";
        // A static shared instance, so the same object is used for every call in the process; its
        // unit id is set in AdConfig just above, and start is given an empty id string.
        AdMobRewardedVideo video = AdMobRewardedVideo.instance;
        video.start(activity, "");
        runMainLooper(50);
        System.out.println("rewarded video -> ready: " + video.isVideoReady());
        // isVideoReady is printed before adVideo and again after it, with 50 ms of looper work in
        // between.
        video.adVideo();
        runMainLooper(50);
        System.out.println("rewarded video -> watched, ready again: " + video.isVideoReady());
    }

    /** The game's Activity, whose manifest entry names the payment SDK, makes one pay. */
    static void payThroughTheCarrierSdk() {
        // A fresh Activity whose manifest entry is replaced below, so that package-manager lookups
        // for it return the meta-data built here.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle metaData = new Bundle();
        // SDKImplName gives an implementation class by its full name; the two NORMAL values hold
        // literal double-quote characters inside the string.
        metaData.putString("SDKImplName", "standin.paysdk.StandInPaySdk");
        metaData.putString("SDK_APP_ID.NORMAL", "\"300008\"");
        metaData.putString("SDK_APP_KEY.NORMAL", "\"key-300008\"");
        metaData.putString("TalkingData_APP_ID", "td-1001");
        metaData.putString("TalkingData_CHANNEL_ID", "example");
        ActivityInfo info = new ActivityInfo();
        info.name = Activity.class.getName();
        info.packageName = activity.getPackageName();
        info.metaData = metaData;
        // Registers the ActivityInfo with Robolectric's shadow package manager, replacing any
        // earlier entry for the same activity.
        shadowOf(activity.getPackageManager()).addOrUpdateActivity(info);

        // onInit gets the callback and a message handler before onInitSDK runs; only init and pay
        // results are printed, and the other three callbacks do nothing.
        BdSDKHelper.onInit(activity, new IBdSDKCallback() {
            public void onInitResult(int code) {
                System.out.println("payment SDK -> onInitResult(" + code + ")");
            }

            public void onPayResult(int code, String payCode) {
                System.out.println("payment SDK -> onPayResult(" + code + ", " + payCode + ")");
            }

            public void onExitGameReult(int code) {
            }

            public void onPayRecoveryResult(int code, String errinfo) {
            }

            public void onPayFailed() {
            }
        }, new BdSDKMsgHandler(activity));
        BdSDKHelper.onInitSDK();
        System.out.println("payment SDK -> " + BdSDKHelper.SDK_GetIapName());
        BdSDKHelper.SDK_DoPay("coins-10", 0);
    }

    /**
     * Prints loaded, failed and closed events tagged with the ad's name; clicks fall back to
     * AdEventListener's empty onAdClicked.
     */
    static AdEventListener printingAds(final String ad) {
        return new AdEventListener() {
            @Override
            public void onAdLoaded() {
                System.out.println(ad + " -> loaded");
            }

            @Override
            public void onAdFailed(AdError2 error) {
                System.out.println(ad + " -> failed");
            }

            @Override
            public void onAdClosed() {
                System.out.println(ad + " -> shown and closed");
            }
        };
    }

    /**
     * Printing callbacks handed out but not yet answered: printing adds one, and either onSuccess
     * or onFail takes one away.
     */
    private int pending;

    /** A callback that prints what the SDK call brought back. */
    <T> CalviLioCallback<T> printing(final String job) {
        // Counts up when the callback is created, not when the SDK call starts, so a callback that
        // is built but never passed to a call keeps await busy until its deadline.
        pending++;
        return new CalviLioCallback<T>() {
            @Override
            public void onSuccess(String rawData, T data) {
                // Gson renders the typed data as JSON, so null data prints as null.
                System.out.println(job + " -> onSuccess(" + new Gson().toJson(data) + ")");
                pending--;
            }

            @Override
            public void onFail(int code, String message) {
                System.out.println(job + " -> onFail(" + code + ", " + message + ")");
                pending--;
            }
        };
    }

    /** Runs the main looper until every printing callback has been answered. */
    void await() throws InterruptedException {
        // Capped at 15 seconds: if a callback never comes, await returns with pending still above
        // zero and raises nothing.
        long deadline = System.currentTimeMillis() + 15000;
        while (pending > 0 && System.currentTimeMillis() < deadline) {
            // Each pass idles the main looper and sleeps 5 ms, so callbacks posted from SDK
            // threads are delivered on this thread.
            runMainLooper(5);
        }
    }

    /** Runs what other threads post to the main looper during that many milliseconds. */
    static void runMainLooper(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        // A do-while, so the looper is idled at least once even for 0 ms; runMainLooper(50) makes
        // about ten passes, or fewer if the sleeps overrun.
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        } while (System.currentTimeMillis() < end);
    }

    static ProxyProduct product(int productId, int count) {
        ProxyProduct product = new ProxyProduct();
        product.productID = productId;
        product.count = count;
        return product;
    }

    static void print(String job, Engine.Call call) {
        // Builds "job -> name(arg, arg)": a login step whose call is onUserCallback with two
        // arguments prints login -> onUserCallback(a, b), with each argument passed through
        // describe.
        StringBuilder line = new StringBuilder(job).append(" -> ").append(call.name).append('(');
        for (int i = 0; i < call.args.size(); i++) {
            line.append(i == 0 ? "" : ", ").append(describe(call.arg(i)));
        }
        System.out.println(line.append(')'));
    }

    static String describe(Object value) {
        // A ProxyUser is spelled out field by field; null and java.* values such as String or
        // Integer go through String.valueOf, and any other object prints as Gson JSON.
        if (value instanceof ProxyUser) {
            ProxyUser user = (ProxyUser) value;
            return "user " + user.userID + " token " + user.token + " nickname " + user.nickname
                    + " avatar " + user.avatar + " game " + user.gameID + " developer " + user.developID;
        }
        return value == null || value.getClass().getName().startsWith("java.") ? String.valueOf(value) : new Gson().toJson(value);
    }
}

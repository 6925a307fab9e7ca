package testing;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import cn.elreza.ko.net.NetWorkManager;
import cn.elreza.ko.util.EncryptUtils;

import com.calvilio.sdk.engine.api.CalviLioService;
import com.calvilio.sdk.engine.global.App;
import com.calvilio.sdk.engine.lobby.Service;
import com.calvilio.sdk.engine.proxy.vo.ProxyUser;
import com.calvilio.user.sdk.CalviLioConfig;
import com.calvilio.user.sdk.CalviLioUserCenter;
import com.calvilio.user.sdk.account.AccountManager;
import com.calvilio.user.sdk.bean.KoCpContract;
import com.google.gson.Gson;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;

import standin.engine.Engine;
import standin.server.GameServer;

/** The game as the engine runs it: the server stand-in, a fresh process's state and an Activity. */
public final class GameSession {
    /**
     * These are the ids that launch passes to InitService each time.
     */
    public static final int GAME_ID = 1001;
    public static final int GAME_VERSION = 1;
    public static final int DEVELOPER_ID = 7;

    public final GameServer server;
    public final Activity activity;

    private GameSession(GameServer server) {
        this.server = server;
        restartProcess();
        this.activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    public static GameSession start() throws Exception {
        return new GameSession(GameServer.start());
    }

    public void stop() {
        server.stop();
    }

    /** The launcher's contract for the default guest of product 1. */
    public static KoCpContract contract() {
        KoCpContract contract = new KoCpContract();
        contract.pid = 1;
        return contract;
    }

    /** Starts the game as the launcher does: the contract (none: null), then InitService. */
    public void launch(KoCpContract contract) throws Exception {
        Intent intent = new Intent();
        // With a null contract the intent carries no contract extra at all, rather than an empty
        // one.
        if (contract != null) {
            intent.putExtra(CalviLioConfig.CONTRACT_JSON_FROM_KO, EncryptUtils.encrypt(new Gson().toJson(contract)));
        }
        CalviLioConfig.handleIntent(activity, intent);
        CalviLioService.InitService(activity, GAME_ID, GAME_VERSION, DEVELOPER_ID);
    }

    /** The engine's login, which must succeed. */
    public ProxyUser login() {
        Engine.user().login();
        // awaitNext idles the main looper until an onUserCallback arrives, and fails after 15
        // seconds.
        Engine.Call call = Engine.awaitNext("onUserCallback");
        // Argument 1 is the result code; only 0 lets the test go on.
        assertEquals("login code", 0, call.arg(1));
        // Argument 0 is the user object that the engine was given.
        return (ProxyUser) call.arg(0);
    }

    /** The state a new start of the process has: no SDK singletons set up, no contract, no proxies. */
    public static void restartProcess() {
        // Each step clears a private field through reflection; a missing or renamed field ends in
        // an AssertionError.
        try {
            set(AccountManager.class, null, "instance", null);
            set(CalviLioUserCenter.class, CalviLioUserCenter.getInstance(), "initialized", false);
            set(Service.class, Service.getInstance(), "mCalviLioDist", null);
            // The NetWorkManager instance itself is kept, so its listener list is emptied in
            // place.
            Field listeners = NetWorkManager.class.getDeclaredField("mListeners");
            listeners.setAccessible(true);
            ((java.util.List<?>) listeners.get(NetWorkManager.getInstance())).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // These statics go back to their unset values, so one test's launch does not carry into
        // the next.
        CalviLioConfig.argsFromKO = null;
        CalviLioConfig.hasKOIntent = false;
        CalviLioConfig.isLaunchFromOldVersionKO = false;
        App.getInstance().userID = 0;
        App.getInstance().token = null;
        // Engine forgets the proxies and calls that any earlier InitService produced.
        Engine.reset();
    }

    /**
     * A null target sets a static field. getDeclaredField does not find a field inherited from a
     * superclass.
     */
    private static void set(Class<?> owner, Object target, String name, Object value) throws ReflectiveOperationException {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}

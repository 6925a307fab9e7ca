/*
 * Covers the user SDK's login paths against the GameSession's server. A first start registers a
 * guest and stores the account encrypted in shared preferences, and also on external storage when
 * it is mounted. A later start logs the stored account in, and a launcher contract holding a user
 * and token restores that account. A refused token or a missing network fails the login, and a
 * returning network retries it. User and battle detail queries are checked too, as is how
 * CalviLioConfig reads the launcher contract from an Intent. Server traffic is compared as the
 * ordered "METHOD host/path" strings the server recorded.
 */
package com.calvilio.user.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import cn.elreza.ko.util.EncryptUtils;
import cn.elreza.ko.util.SharedPreferenceUtils;

import com.calvilio.http.CalviLioCallback;
import com.calvilio.sdk.engine.proxy.vo.ProxyUser;
import com.calvilio.user.sdk.bean.CalviLioBattleDetail;
import com.calvilio.user.sdk.bean.CalviLioUser;
import com.calvilio.user.sdk.bean.KoCpContract;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.util.List;

import standin.engine.Engine;
import standin.server.GameServer;
import testing.GameSession;
import testing.MainLooper;

@RunWith(RobolectricTestRunner.class)
public class UserSdkTest {

    /**
     * Holds one callback result. Either branch sets done, so await returns on success or failure
     * alike, with data or failCode filled in.
     */
    static class Result<T> extends CalviLioCallback<T> {
        T data;
        Integer failCode;
        boolean done;

        @Override
        public void onSuccess(String rawData, T data) {
            this.data = data;
            done = true;
        }

        @Override
        public void onFail(int code, String message) {
            failCode = code;
            done = true;
        }

        Result<T> await() {
            // Callbacks arrive through the main looper, which runs until one of them has been
            // delivered.
            MainLooper.idleUntil(() -> done);
            return this;
        }
    }

    private GameSession game;

    @Before
    public void setUp() throws Exception {
        game = GameSession.start();
    }

    @After
    public void tearDown() {
        game.stop();
    }

    /**
     * Returns the requests recorded from index from onward, as a subList view of the server's
     * list; callers take from just before the step under test.
     */
    private List<String> requestsSince(int from) {
        List<String> all = game.server.requests();
        return all.subList(from, all.size());
    }

    @Test
    public void firstStartRegistersAGuestAndKeepsItsAccountEncrypted() throws Exception {
        game.launch(GameSession.contract());
        ProxyUser user = game.login();

        // A first start with no stored account makes exactly two requests: registration, then the
        // user info fetch.
        assertEquals(List.of("GET user.example/wc3/regit.do", "GET user.example/wc3/getuserinfo.do"), game.server.requests());
        assertEquals(10001, user.userID);
        assertEquals("Guest10001", user.nickname);
        assertEquals(GameSession.GAME_ID, user.gameID);
        assertTrue(CalviLioUserCenter.getInstance().isLogin());
        assertEquals(user.token, CalviLioUserCenter.getInstance().getLoginUser().token);

        // The stored preference value is encrypted JSON whose id field is the registered user id.
        String stored = SharedPreferenceUtils.getString(game.activity, "guest_accountDefault1", "");
        assertEquals(10001, new JSONObject(EncryptUtils.decrypt(stored)).getInt("id"));

        Engine.user().getUserInfo();
        Engine.Call info = Engine.awaitNext("onGetUserInfoCallback");
        assertEquals(0, info.arg(1));
        assertEquals(user.token, ((ProxyUser) info.arg(0)).token);
    }

    @Test
    public void laterStartLogsTheStoredAccountInWithTheStoredContract() throws Exception {
        game.launch(GameSession.contract());
        ProxyUser first = game.login();
        int before = game.server.requests().size();

        // restartProcess drops in-memory state. Launching with a null contract still ends with pid
        // 1, so the SDK falls back on the contract stored by the first launch.
        GameSession.restartProcess();
        game.launch(null);
        ProxyUser again = game.login();

        // The second start logs in instead of registering and gets a new token for the same user
        // id.
        assertEquals(List.of("GET user.example/wc3/login.do", "GET user.example/wc3/getuserinfo.do"), requestsSince(before));
        assertEquals(first.userID, again.userID);
        assertFalse(first.token.equals(again.token));
        assertEquals(1, CalviLioConfig.getKoCpContract().pid);
    }

    @Test
    public void accountOnTheSdCardIsReadBackOnTheNextStart() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        game.launch(GameSession.contract());
        ProxyUser first = game.login();
        // With external storage mounted, the account is also written to this file under the
        // external storage directory, encrypted the same way.
        File saved = new File(Environment.getExternalStorageDirectory(), "KOGameBox/1/Default/.Accounts/guest_account.a");
        assertEquals(first.userID, new JSONObject(EncryptUtils.decrypt(new String(
                java.nio.file.Files.readAllBytes(saved.toPath())))).getInt("id"));

        // Removing the preference copy before restarting leaves the file as the only source of the
        // account for the next login.
        game.activity.getSharedPreferences("ko_preferences", Context.MODE_PRIVATE).edit().remove("guest_accountDefault1").commit();
        GameSession.restartProcess();
        game.launch(GameSession.contract());

        assertEquals(first.userID, game.login().userID);
    }

    @Test
    public void contractWithUserAndTokenRestoresThatAccount() throws Exception {
        game.launch(GameSession.contract());
        ProxyUser registered = game.login();
        int before = game.server.requests().size();

        GameSession.restartProcess();
        KoCpContract contract = GameSession.contract();
        // A contract carrying user id and token skips both registration and login, so only
        // getuserinfo is requested.
        contract.userID = registered.userID;
        contract.userToken = registered.token;
        game.launch(contract);

        assertEquals(registered.userID, game.login().userID);
        assertEquals(List.of("GET user.example/wc3/getuserinfo.do"), requestsSince(before));
    }

    @Test
    public void refusedTokenFailsTheLoginAndLeavesNobodyLoggedIn() throws Exception {
        KoCpContract contract = GameSession.contract();
        // The server refuses this token with CODE_BAD_TOKEN. The login callback then gets a null
        // user, and no user is kept as logged in.
        contract.userID = 424242;
        contract.userToken = "not-a-token";
        game.launch(contract);

        Engine.user().login();
        Engine.Call call = Engine.awaitNext("onUserCallback");

        assertNull(call.arg(0));
        assertEquals(GameServer.CODE_BAD_TOKEN, call.arg(1));
        assertFalse(CalviLioUserCenter.getInstance().isLogin());
        assertNull(CalviLioUserCenter.getInstance().getLoginUser());
        Engine.user().getUserInfo();
        // With nobody logged in, getUserInfo answers with code 503.
        assertEquals(503, Engine.awaitNext("onGetUserInfoCallback").arg(1));
    }

    @Test
    public void withoutNetworkTheLoginFailsAndRunsAgainWhenTheNetworkComesBack() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) game.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // The active network is cleared before launch, with the original kept for later; login
        // then fails with code 201 before any server request is made.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        game.launch(GameSession.contract());

        Engine.user().login();
        assertEquals(201, Engine.awaitNext("onUserCallback").arg(1));
        assertTrue(game.server.requests().isEmpty());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // Restoring the network and broadcasting CONNECTIVITY_ACTION makes the SDK log in again
        // with no new login call, so the looper runs until a user is logged in.
        game.activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        MainLooper.idleUntil(() -> CalviLioUserCenter.getInstance().isLogin());
        assertEquals(10001, CalviLioUserCenter.getInstance().getLoginUser().userID);
    }

    @Test
    public void loginAgainKeepsTheLoggedInUser() throws Exception {
        game.launch(GameSession.contract());
        game.login();

        Result<CalviLioUser> again = new Result<>();
        // Logging in again while already logged in still calls back with the same user id.
        CalviLioUserCenter.getInstance().login(game.activity, GameSession.GAME_ID, again);

        assertTrue(CalviLioUserCenter.getInstance().isLogin());
        assertEquals(10001, again.await().data.userID);
    }

    @Test
    public void deprecatedLoginWorksWithoutALauncherContract() {
        Result<CalviLioUser> result = new Result<>();
        // The overload with an extra int argument is called without any launch, so no launcher
        // contract is set, and it still logs the guest in.
        CalviLioUserCenter.getInstance().login(game.activity, GameSession.GAME_ID, 0, result);

        assertEquals(10001, result.await().data.userID);
    }

    @Test
    public void userDetailsAndBattleDetailsOfTheListedUsersThatExist() throws Exception {
        game.launch(GameSession.contract());
        ProxyUser user = game.login();
        int before = game.server.requests().size();

        Result<List<CalviLioUser>> details = new Result<>();
        // User 5 does not exist on the server, so only one of the two ids comes back; details.data
        // is read after await has filled it.
        CalviLioUserCenter.getInstance().queryUserDetails(game.activity, GameSession.GAME_ID, new Integer[] {user.userID, 5}, details);
        assertEquals(1, details.await().data.size());
        assertEquals(user.nickname, details.data.get(0).userName);

        Result<List<CalviLioBattleDetail>> battles = new Result<>();
        CalviLioUserCenter.getInstance().queryUserBattleDetails(game.activity, GameSession.GAME_ID, new Integer[] {user.userID}, battles);
        assertEquals(user.userID, battles.await().data.get(0).userID);
        // Details are fetched by POST to getlobbyuserinfo and battles by GET to getbattledetail,
        // both on the open host, in that order.
        assertEquals(List.of("POST open.example/wc3/getlobbyuserinfo.do", "GET open.example/wc3/getbattledetail.do"), requestsSince(before));
    }

    @Test
    public void launcherContractIsKeptAndBadOrOldLaunchersFallBackToTheSingleExtras() throws Exception {
        KoCpContract contract = GameSession.contract();
        contract.koChannel = "store";
        // The contract is passed as encrypted JSON under CONTRACT_JSON_FROM_KO. After argsFromKO
        // is cleared, handling an Intent without extras still reports the channel "store", so the
        // contract kept by the first call is read back from elsewhere.
        Intent launch = new Intent().putExtra(CalviLioConfig.CONTRACT_JSON_FROM_KO, EncryptUtils.encrypt(new com.google.gson.Gson().toJson(contract)));
        CalviLioConfig.handleIntent(game.activity, launch);
        CalviLioConfig.argsFromKO = null;
        CalviLioConfig.handleIntent(game.activity, new Intent());
        assertEquals("store", CalviLioConfig.getKoCpContract().koChannel);
        assertFalse(CalviLioConfig.isLaunchFromOldVersionKO);

        GameSession.restartProcess();
        // A contract value that is not encrypted marks the launch as coming from an old launcher.
        // The values are then taken from the single KoProductId, KoChannel and plugin host package
        // extras.
        Intent old = new Intent()
                .putExtra(CalviLioConfig.CONTRACT_JSON_FROM_KO, "not encrypted")
                .putExtra("KoProductId", 5)
                .putExtra("KoChannel", "Domy")
                .putExtra(CalviLioConfig.KEY_PLUGIN_HOST_PACKAGENAME, "host.pkg");
        CalviLioConfig.handleIntent(game.activity, old);

        assertTrue(CalviLioConfig.isLaunchFromOldVersionKO);
        assertEquals(5, CalviLioConfig.argsFromKO.pid);
        assertEquals("Domy", CalviLioConfig.argsFromKO.koChannel);
        assertEquals("host.pkg", CalviLioConfig.argsFromKO.pluginHostPkgName);
    }
}

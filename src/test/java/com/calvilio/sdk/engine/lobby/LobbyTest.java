/*
 * Drives the lobby through a GameSession that launches and logs in a game against a local server.
 * Entering the lobby fetches the district list, and a later ping request delivers the districts
 * with their pings to the engine's onPingCallback. It also checks that a ping request made before
 * any list has arrived fails, and that the Ping tool answers -1 for an empty host.
 */
package com.calvilio.sdk.engine.lobby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calvilio.http.CalviLioCallback;
import com.calvilio.sdk.engine.proxy.vo.ProxyDistrict;
import com.calvilio.sdk.engine.tool.Ping;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.engine.Engine;
import testing.GameSession;
import testing.MainLooper;

@RunWith(RobolectricTestRunner.class)
public class LobbyTest {

    private GameSession game;

    /**
     * Each test gets a fresh session, stopped in tearDown, so server requests and engine calls do
     * not carry over between tests.
     */
    @Before
    public void setUp() throws Exception {
        game = GameSession.start();
    }

    @After
    public void tearDown() {
        game.stop();
    }

    @Test
    public void enteringTheLobbyListsTheDistrictsAndTheirPingsReachTheEngine() throws Exception {
        game.launch(GameSession.contract());
        game.login();

        Engine.lobby().enterLobby();
        // getDistPing works from mCalviLioDist, so the looper runs until enterLobby's reply has
        // filled it; asking earlier would hit the "dist is null" failure checked in the next test.
        MainLooper.idleUntil(() -> Service.getInstance().mCalviLioDist != null);
        Engine.lobby().getDistPing();
        ProxyDistrict[] districts = (ProxyDistrict[]) Engine.awaitNext("onPingCallback").arg(0);

        assertTrue(game.server.requests().contains("POST open.example/wc3/getDistList.do"));
        assertEquals(2, districts.length);
        assertEquals("127.0.0.2", districts[1].distIP);
        for (ProxyDistrict district : districts) {
            assertTrue(district.distIP + " ping " + district.ping, district.ping >= 0);
        }
    }

    @Test
    public void distPingBeforeAnyDistrictListFails() {
        String[] failure = new String[1];
        Service.getInstance().getDistPing(new CalviLioCallback<ProxyDistrict[]>() {
            @Override
            public void onSuccess(String tag, ProxyDistrict[] data) {
                failure[0] = "succeeded";
            }

            @Override
            public void onFail(int code, String message) {
                failure[0] = code + " " + message;
            }
        });
        // failure[0] is read right after the call with no looper idling, so the failure is
        // reported before getDistPing returns.
        assertEquals("0 dist is null", failure[0]);
    }

    @Test
    public void pingToolMeasuresLossAndTimeAndReportsFailureAsMinusOne() {
        // pingExec with arguments 2 and 56 to the loopback address is expected to return 0, and
        // pingTimeExec a non-negative time, while both return -1 for an empty host.
        assertEquals(0, Ping.pingExec("127.0.0.1", 2, 56));
        assertTrue(Ping.pingTimeExec("127.0.0.1") >= 0);
        assertEquals(-1, Ping.pingExec("", 1, 56));
        assertEquals(-1, Ping.pingTimeExec(""));
    }
}

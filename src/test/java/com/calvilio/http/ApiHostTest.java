/*
 * Checks how Config's static debug flag steers Api.getHost and the build-mode string. Each flag
 * picks its own host table, and an unrecognised flag value is read back as the alpha flag. All
 * release hosts use https, and host ids such as 0 and 5 are refused with a RuntimeException.
 */
package com.calvilio.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.android.util.common.Config;
import org.junit.After;
import org.junit.Test;

public class ApiHostTest {

    /**
     * The debug flag is static state shared by all tests, so it goes back to release after each
     * one; otherwise a later test would resolve hosts from a debug table.
     */
    @After
    public void backToRelease() {
        Config.setDebugFLag(Config.FLAG_DEBUG_RELEASE);
    }

    @Test
    public void eachDebugFlagPicksItsHosts() {
        Config.setDebugFLag(Config.FLAG_DEBUG_RELEASE);
        assertEquals(Api.Host.user, Api.getHost(Api.HOSTID_USER));
        assertEquals("0-0", Config.getBuildMode());

        Config.setDebugFLag(Config.FLAG_DEBUG_BETA);
        assertEquals(Api.Host_Debug.open, Api.getHost(Api.HOSTID_OPEN));
        assertEquals("1-1", Config.getBuildMode());

        Config.setDebugFLag(Config.FLAG_DEBUG_ALPHA);
        assertEquals(Api.Host_Debug_inner.pay, Api.getHost(Api.HOSTID_PAY));

        Config.setDebugFLag(Config.FLAG_DEBUG_ALPHA2);
        assertEquals(Api.Host_Debug_inner2.product, Api.getHost(Api.HOSTID_PRODUCT));
        assertEquals("1-3", Config.getBuildMode());

        // 9 is not one of the named flags, and Config stores it as FLAG_DEBUG_ALPHA, so getHost
        // then answers from Host_Debug_inner.
        Config.setDebugFLag(9);
        assertEquals(Config.FLAG_DEBUG_ALPHA, Config.getDebugFLag());
        assertEquals(Api.Host_Debug_inner.user, Api.getHost(Api.HOSTID_USER));
    }

    @Test
    public void releaseHostsAreReachedOverHttps() {
        Config.setDebugFLag(Config.FLAG_DEBUG_RELEASE);
        // The loop relies on the ids from HOSTID_USER to HOSTID_PRODUCT being consecutive
        // integers, and the host string doubles as the failure message so a failing run names the
        // offending URL.
        for (int hostId = Api.HOSTID_USER; hostId <= Api.HOSTID_PRODUCT; hostId++) {
            assertTrue(Api.getHost(hostId), Api.getHost(hostId).startsWith("https://"));
        }
    }

    @Test
    public void hostIdsOutOfRangeAreRefused() {
        assertThrows(RuntimeException.class, () -> Api.getHost(0));
        assertThrows(RuntimeException.class, () -> Api.getHost(5));
    }
}

/*
 * Checks how KORequest builds payloads and URLs: parameters, plus the values given to config, are
 * packed into one encrypted JSON string sent as the only parameter, data, and URLs are joined from
 * host, prefix and path.
 */
package cn.elreza.ko.net;

import static org.junit.Assert.assertEquals;

import cn.elreza.ko.util.EncryptUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class KORequestTest {

    @Test
    public void paramsArePackedIntoEncryptedJsonUnderData() throws Exception {
        KORequest.config(12, 3, "1.3", "store");
        KORequest request = new KORequest("http://host.example", "wc3", "login.do");
        // Numbers are put as strings: 42 reads back as "42", and config's 12 as pid.
        request.put("userid", 42);
        request.putArray("ids", "1", "2");

        String data = request.generateJson4Params();

        JSONObject json = new JSONObject(EncryptUtils.decrypt(data));
        assertEquals("42", json.getString("userid"));
        assertEquals("2", json.getJSONArray("ids").getString(1));
        assertEquals("12", json.getString("pid"));
        assertEquals("store", json.getString("channel"));
        assertEquals(Map.of("data", data), request.getParams());
        // toPlainString carries the JSON as it was before encryption.
        assertEquals("http://host.example/wc3/login.do?data=" + json, request.toPlainString());
    }

    @Test
    public void urlsCarryTheGetParams() {
        KORequest request = new KORequest("host.example", "/wc3", "/battle.do");
        assertEquals("http://host.example/wc3/battle.do", request.getFullUrl());

        request.putAsGET("token", "a b");
        // GET values are form-encoded, a space becoming +, and clearAsGETParams drops them.
        assertEquals("http://host.example/wc3/battle.do?token=a+b", request.getFullUrl());
        request.clearAsGETParams();
        assertEquals("http://host.example/wc3/battle.do", request.getFullUrl());

        KORequest full = new KORequest("https://other.example/x.do?v=1", false);
        full.buildRequestParams2Json = false;
        assertEquals("https://other.example/x.do?v=1", full.getFullUrl());
        // The query is appended with & because the URL already has one.
        assertEquals("https://other.example/x.do?v=1&q=1", KORequest.getUrlWithGETQueryString(full.getFullUrl(), Map.of("q", "1")));
    }

    @Test
    public void battleRequestsGoToTheSettlePrefix() {
        // Battle requests default to the settle prefix on one fixed host; the false flag takes the
        // argument as a whole URL.
        assertEquals("http://sso.gamehost.example/settle/battle_over.do", new KOBattleRequest("battle_over.do").getFullUrl());
        assertEquals("http://sso.gamehost.example/settle/round.do", new KOBattleRequest("round.do", true).getFullUrl());
        assertEquals("http://other.example/a.do", new KOBattleRequest("http://other.example/a.do", false).getFullUrl());
    }
}

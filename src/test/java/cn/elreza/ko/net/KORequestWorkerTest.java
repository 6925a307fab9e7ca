/*
 * Runs KORequestWorker and its subclasses against a local HttpServer that counts hits, records
 * each request's method, query and body, and answers with whatever status and body the test has
 * set. run() starts a request and waits until the callback logs end, so assertions see a finished
 * request. The tests cover encrypted and plain answers, GET and POST, server and parse errors, the
 * single retry on 400, the cache policies and the no-network path.
 */
package cn.elreza.ko.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import cn.elreza.ko.util.EncryptUtils;

import com.calvilio.http.Api;
import com.calvilio.http.CalviLioRequest;
import com.calvilio.http.CalviLioRequestWorker;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import testing.MainLooper;

@RunWith(RobolectricTestRunner.class)
public class KORequestWorkerTest {

    /**
     * Public fields the worker fills from the answer's data object; a count sent as the string "3"
     * arrives as the int 3.
     */
    public static class Item {
        public String name;
        public int count;
    }

    /** What reached the callback, in order. */
    static class Recorder<T> implements KOResponseCallback<Response<T>> {
        final List<String> events = new ArrayList<>();
        Response<T> result;
        int errorCode;

        public void beforeRequestStart() { events.add("start"); }
        public void onRequestError(int code, String msg) { errorCode = code; events.add("error"); }
        public void onResponseFailure(Response<T> r) { result = r; events.add("failure"); }
        /**
         * A cached answer is told from a fetched one by fromLocalCache, so the event list shows
         * which path ran.
         */
        public void onResponseSucceed(Response<T> r) { result = r; events.add(r.fromLocalCache ? "cached" : "succeed"); }
        public void onLoading(long count, long current) { }
        public void onRequestCancelled() { events.add("cancelled"); }
        public void afterResponseEnd() { events.add("end"); }

        boolean ended() { return events.contains("end"); }
    }

    private HttpServer server;
    private String base;
    /**
     * Cache tests assert this count to show whether the network was used; JUnit makes a new test
     * object, and so a new counter, for each test.
     */
    private final AtomicInteger hits = new AtomicInteger();
    /**
     * Volatile because the server's handler thread writes them and the test thread reads them.
     */
    private volatile String lastMethod, lastQuery, lastBody;
    private volatile int answerStatus = 200;
    private volatile int badRequests;
    private final List<String> methods = new ArrayList<>();
    private volatile String answerBody = "";
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        NetWorkManager.getInstance().init(app);
        // CalviLioRequestWorker renames the shared message field; this library's own default is "message"
        KORequestWorker.mRespJsonFieldNameMsg = "message";
        // Port 0 lets the system pick a free port, read back into base once the server has
        // started.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            hits.incrementAndGet();
            lastMethod = exchange.getRequestMethod();
            methods.add(lastMethod);
            lastQuery = exchange.getRequestURI().getRawQuery();
            lastBody = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] body = answerBody.getBytes(StandardCharsets.UTF_8);
            // Post-decrement: with badRequests 1 the first request gets 400 and later ones the set
            // status; with 2, two requests get 400.
            int status = badRequests-- > 0 ? 400 : answerStatus;
            // A length of -1 sends no body at all; 0 would mean a chunked body.
            exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /** The answer as the protocol sends it: encrypted, then URL-encoded. */
    private static String encryptedAnswer(String json) throws Exception {
        return URLEncoder.encode(EncryptUtils.encrypt(json), "UTF-8");
    }

    /**
     * Finds key in a form or query string and URL-decodes its value, so a sent "t+k" reads as "t
     * k"; null when the key is absent.
     */
    private static String formValue(String form, String key) throws Exception {
        for (String pair : form.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv[0].equals(key)) {
                return URLDecoder.decode(kv[1], "UTF-8");
            }
        }
        return null;
    }

    /**
     * Waits through MainLooper.idleUntil until the recorder logs end.
     */
    private <T> Recorder<T> run(KORequestWorker<T> worker, KORequest request, Class<T> clazz, int method) {
        Recorder<T> recorder = new Recorder<>();
        worker.doRequest(app, request, clazz, method, recorder);
        MainLooper.idleUntil(recorder::ended);
        return recorder;
    }

    @Test
    public void postSendsEncryptedJsonParamsAndParsesTheEncryptedAnswer() throws Exception {
        answerBody = encryptedAnswer("{\"status\":0,\"message\":\"ok\",\"data\":{\"name\":\"sword\",\"count\":\"3\"}}");
        KORequest request = new KORequest(base, "api", "item.do");
        request.put("itemId", 7);

        KORequestWorker<Item> worker = new KORequestWorker<>();
        Recorder<Item> recorder = run(worker, request, Item.class, KORequestWorker.REQ_METHOD_POST);

        assertEquals("POST", lastMethod);
        // The POST body is a form whose data value is the encrypted JSON of the parameters.
        JSONObject sent = new JSONObject(EncryptUtils.decrypt(formValue(lastBody, "data")));
        assertEquals("7", sent.getString("itemId"));
        assertEquals(List.of("start", "succeed", "end"), recorder.events);
        assertEquals("sword", recorder.result.data.name);
        assertEquals(3, recorder.result.data.count);
        assertFalse(worker.isRequestRunning());
    }

    @Test
    public void getSendsParamsOnTheQueryString() throws Exception {
        // Workers built with false read the answer as plain JSON; the default worker decrypts it
        // first.
        answerBody = "{\"status\":0,\"data\":{\"name\":\"shield\",\"count\":1}}";
        KORequest request = new KORequest(base, "api", "item.do");
        // With JSON packing off, put values travel as plain parameters, here on the query string
        // beside the putAsGET ones.
        request.buildRequestParams2Json = false;
        request.put("itemId", 8);
        request.putAsGET("token", "t k");

        Recorder<Item> recorder = run(new KORequestWorker<>(false), request, Item.class, KORequestWorker.REQ_METHOD_GET);

        assertEquals("GET", lastMethod);
        assertEquals("8", formValue(lastQuery, "itemId"));
        assertEquals("t k", formValue(lastQuery, "token"));
        assertEquals("shield", recorder.result.data.name);
    }

    @Test
    public void nonZeroStatusEndsInResponseFailureWithItsCodeAndMessage() {
        // A status other than 0 is a failure: the result takes code from the code field and
        // message from the message field named in setUp.
        answerBody = "{\"status\":1,\"message\":\"no such item\",\"code\":404}";
        Recorder<Item> recorder = run(new KORequestWorker<>(false), new KORequest(base, "api", "item.do"), Item.class,
                KORequestWorker.REQ_METHOD_POST);

        assertEquals(List.of("start", "failure", "end"), recorder.events);
        assertEquals(404, recorder.result.code);
        assertEquals("no such item", recorder.result.message);
    }

    @Test
    public void httpErrorsAndUnreadableAnswersReachOnRequestError() {
        // A server error, unparsable text and undecryptable text are told apart by the error code
        // alone: 0, PARSE_JSON_ERROR and RESP_DECODE_ERROR.
        answerStatus = 500;
        Recorder<Item> httpError = run(new KORequestWorker<>(false), new KORequest(base, "api", "item.do"), Item.class,
                KORequestWorker.REQ_METHOD_POST);
        assertEquals(List.of("start", "error", "end"), httpError.events);
        assertEquals(0, httpError.errorCode);

        answerStatus = 200;
        answerBody = "not json";
        Recorder<Item> unparsable = run(new KORequestWorker<>(false), new KORequest(base, "api", "item.do"), Item.class,
                KORequestWorker.REQ_METHOD_POST);
        assertEquals(KORequestWorker.PARSE_JSON_ERROR, unparsable.errorCode);

        // The decrypting worker fails on the same text earlier, at decryption, so the code
        // differs.
        Recorder<Item> undecryptable = run(new KORequestWorker<>(true), new KORequest(base, "api", "item.do"), Item.class,
                KORequestWorker.REQ_METHOD_POST);
        assertEquals(KORequestWorker.RESP_DECODE_ERROR, undecryptable.errorCode);
    }

    @Test
    public void badRequestIsSentAgainOnceWithItsMethodAndFullUrl() throws Exception {
        // One 400 answer: the request is sent again with the same method and full URL, and its
        // parameters reach the server the second time too.
        badRequests = 1;
        answerBody = "{\"status\":0,\"data\":{\"name\":\"retried\"}}";
        KORequest request = new KORequest(base + "/api/item.do", false);
        request.buildRequestParams2Json = false;
        request.put("itemId", 9);

        Recorder<Item> recorder = run(new KORequestWorker<>(false), request, Item.class, KORequestWorker.REQ_METHOD_GET);

        assertEquals(List.of("GET", "GET"), methods);
        assertEquals("9", formValue(lastQuery, "itemId"));
        assertEquals("retried", recorder.result.data.name);

        // Two 400 answers: there is just one retry, so the second 400 ends in onRequestError;
        // methods shows two POSTs after the earlier two GETs.
        badRequests = 2;
        Recorder<Item> refused = run(new KORequestWorker<>(false), new KORequest(base, "api", "item.do"), Item.class,
                KORequestWorker.REQ_METHOD_POST);
        assertEquals(List.of("GET", "GET", "POST", "POST"), methods);
        assertEquals(List.of("error", "end"), refused.events.subList(refused.events.size() - 2, refused.events.size()));
    }

    @Test
    public void bodiesThatAreNotUrlEncodedAreReadAsSent() {
        // Text with % and + would be changed by URL-decoding; the text worker hands it back as
        // sent in both dataJson and rawJson.
        answerBody = "50% off+";
        Recorder<String> text = run(new KOTextRequestWorker(), new KORequest(base, "", "notice.txt"), String.class,
                KORequestWorker.REQ_METHOD_GET);
        assertEquals("50% off+", text.result.dataJson);
        assertEquals("50% off+", text.result.rawJson);

        answerBody = "{\"status\":0,\"data\":{\"name\":\"a+b\"}}";
        KORequestWorker<Item> worker = new KORequestWorker<>(false);
        // With decoding off, a + in the answer stays + instead of turning into a space.
        worker.isResponseNeedDecoded = false;
        assertEquals("a+b", run(worker, new KORequest(base, "api", "item.do"), Item.class, KORequestWorker.REQ_METHOD_GET).result.data.name);
    }

    /**
     * Same URL and parameter every time, so each run maps to the same cache entry.
     */
    private Recorder<Item> cachedRun(int policy, long expiry) {
        KORequest request = new KORequest(base, "api", "catalogue.do");
        request.put("page", 1);
        return run(new KORequestWorker<>(policy, expiry), request, Item.class, KORequestWorker.REQ_METHOD_POST);
    }

    /** Points the cache at a folder of its own and saves one answer there. */
    private File cachedOnce(String folder, int policy, long expiry) throws Exception {
        File dir = new File(app.getCacheDir(), folder);
        // Each cache test uses its own folder, so entries saved by other tests are not found.
        NetRequestCacheManager.configSaveDirPath(app, dir.getPath());
        answerBody = encryptedAnswer("{\"status\":0,\"data\":{\"name\":\"old\"}}");
        cachedRun(policy, expiry);
        return dir;
    }

    @Test
    public void byDateCacheServesTheSavedAnswerWithoutTheNetwork() throws Exception {
        NetRequestCacheManager.configSaveDirPath(app, new File(app.getCacheDir(), "by-date").getPath());
        answerBody = encryptedAnswer("{\"status\":0,\"data\":{\"name\":\"map\"}}");

        assertEquals(List.of("start", "succeed", "end"), cachedRun(NetRequestCacheManager.CACHE_POLICY_BY_DATE, 0).events);
        // The second run is served from the saved answer: no start event and no second hit.
        Recorder<Item> second = cachedRun(NetRequestCacheManager.CACHE_POLICY_BY_DATE, 0);

        assertEquals(1, hits.get());
        assertEquals(List.of("cached", "end"), second.events);
        assertEquals("map", second.result.data.name);
    }

    @Test
    public void unreadableCacheEntryIsFetchedAgain() throws Exception {
        File dir = cachedOnce("damaged", NetRequestCacheManager.CACHE_POLICY_BY_DATE, 0);
        for (File cached : dir.listFiles()) {
            // Overwriting every entry makes it unreadable; the worker then fetches again instead
            // of failing.
            Files.writeString(cached.toPath(), "damaged");
        }

        assertEquals(List.of("start", "succeed", "end"), cachedRun(NetRequestCacheManager.CACHE_POLICY_BY_DATE, 0).events);
        assertEquals(2, hits.get());
    }

    @Test
    public void unpackedRequestsAreCachedPerParams() {
        NetRequestCacheManager.configSaveDirPath(app, new File(app.getCacheDir(), "per-user").getPath());
        // This answer is plain and names its message field msg, which CalviLioRequestWorker reads.
        answerBody = "{\"status\":0,\"msg\":\"hello\",\"data\":{\"name\":\"A\"}}";
        assertEquals("hello", userInfo("1").result.message);

        answerBody = "{\"status\":0,\"msg\":\"hello\",\"data\":{\"name\":\"B\"}}";
        Recorder<Item> otherUser = userInfo("2");
        assertEquals(List.of("start", "succeed", "end"), otherUser.events);
        assertEquals("B", otherUser.result.data.name);
        // User 1's cached A is served although the server now answers B, so entries are keyed by
        // the parameters as well as the URL.
        assertEquals("A", userInfo("1").result.data.name);
        assertEquals(2, hits.get());
    }

    private Recorder<Item> userInfo(String userId) {
        CalviLioRequest request = new CalviLioRequest(base, Api.VERSION_3, "getuserinfo.do");
        request.put("userid", userId);
        return run(new CalviLioRequestWorker<Item>(NetRequestCacheManager.CACHE_POLICY_BY_DATE), request, Item.class,
                KORequestWorker.REQ_METHOD_GET);
    }

    @Test
    public void byTimeCacheIsFetchedAgainOnceExpired() throws Exception {
        File dir = cachedOnce("by-time", NetRequestCacheManager.CACHE_POLICY_BY_TIME, 60_000);
        // Within the 60 000 ms lifetime the saved answer is served alone.
        assertEquals(List.of("cached", "end"), cachedRun(NetRequestCacheManager.CACHE_POLICY_BY_TIME, 60_000).events);
        assertEquals(1, hits.get());

        ageCache(dir);
        answerBody = encryptedAnswer("{\"status\":0,\"data\":{\"name\":\"new\"}}");
        Recorder<Item> refreshed = cachedRun(NetRequestCacheManager.CACHE_POLICY_BY_TIME, 60_000);

        assertEquals(2, hits.get());
        // Once older than the lifetime, the saved answer is still delivered first, then fetched
        // again and delivered fresh.
        assertEquals(List.of("cached", "start", "succeed", "end"), refreshed.events);
        assertEquals("new", refreshed.result.data.name);
    }

    @Test
    public void cleanDeletesTheCachedAnswers() throws Exception {
        File dir = cachedOnce("to-clean", NetRequestCacheManager.CACHE_POLICY_BY_DATE, 0);

        // clean removes the configured folder itself, so the next run goes to the network.
        NetRequestCacheManager.clean();

        assertFalse(dir.exists());
        assertEquals(List.of("start", "succeed", "end"), cachedRun(NetRequestCacheManager.CACHE_POLICY_BY_DATE, 0).events);
        assertEquals(2, hits.get());
    }

    @Test
    public void staleCacheWithoutNetworkFinishesTheWorker() throws Exception {
        File dir = cachedOnce("stale", NetRequestCacheManager.CACHE_POLICY_BY_TIME, 60_000);
        ageCache(dir);
        disconnect();

        KORequest request = new KORequest(base, "api", "catalogue.do");
        request.put("page", 1);
        KORequestWorker<Item> worker = new KORequestWorker<>(NetRequestCacheManager.CACHE_POLICY_BY_TIME, 60_000);
        Recorder<Item> recorder = new Recorder<>();
        // Called without run: the stale answer, the error and end all arrive before doRequest
        // returns, and the worker is left not running.
        worker.doRequest(app, request, Item.class, KORequestWorker.REQ_METHOD_POST, recorder);

        assertEquals(List.of("cached", "error", "end"), recorder.events);
        assertEquals(KORequestWorker.NO_NETWORK, recorder.errorCode);
        assertFalse(worker.isRequestRunning());
    }

    /** Makes the cached answers two minutes old. */
    private static void ageCache(File dir) {
        for (File cached : dir.listFiles()) {
            // Asserting the result matters: a silent failure would leave the entries fresh and the
            // expiry tests would pass for the wrong reason.
            assertTrue(cached.setLastModified(System.currentTimeMillis() - 120_000));
        }
    }

    private void disconnect() {
        // With no active network the worker sends nothing and reports NO_NETWORK.
        org.robolectric.Shadows.shadowOf((android.net.ConnectivityManager) app.getSystemService(
                android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    @Test
    public void noNetworkEndsTheRequestWithNoNetwork() {
        disconnect();
        Recorder<Item> recorder = run(new KORequestWorker<>(false), new KORequest(base, "api", "item.do"), Item.class,
                KORequestWorker.REQ_METHOD_POST);
        assertEquals(KORequestWorker.NO_NETWORK, recorder.errorCode);
        // No hit and no result: the request ends before reaching the server.
        assertEquals(0, hits.get());
        assertNull(recorder.result);
    }
}

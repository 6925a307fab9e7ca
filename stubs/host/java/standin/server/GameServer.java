/*
 * Stand-in for the game's servers behind com.calvilio.http.Api (sign-in, open/lobby, currency,
 * products, billing), which are not rebuilt here. One call starts it on free ports of 127.0.0.1
 * and points the JVM's http and https proxies at it, so the code's fixed host names reach it; it
 * routes each request by its path. The https hosts (Api.Host) get a certificate made for them on
 * the first start, which the JVM's https connections are told to trust. It answers in the
 * envelope the request workers read ("status" 0 for success, "msg", "code", "data"), URL-encoded
 * as the workers decode it, keeps its state in memory and computes each answer from the requests.
 * Its catalogue, CD keys and districts are seed.json beside it. The billing service answers every
 * order unpaid.
 */
package standin.server;

import com.calvilio.http.Api;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class GameServer {

    public static final int CODE_BAD_TOKEN = 16;
    public static final int CODE_UNKNOWN_KEY = 301;
    public static final int CODE_KEY_USED = 302;
    public static final int CODE_NOT_ENOUGH = 401;
    public static final int CODE_NOT_FOUND = 404;
    /** The diamond product, whose bag entry also gives the balance in cents. */
    static final int DIAMOND_ID = 100;

    /** A signed-in account and what it holds. */
    static class Account {
        final int id;
        String token;
        final String nickname;
        final String headimgurl;
        String lastlogintime = "";
        final Map<Integer, Integer> bag = new LinkedHashMap<>();
        final JsonArray keys = new JsonArray();

        Account(int id) {
            this.id = id;
            this.nickname = "Guest" + id;
            this.headimgurl = "http://user.example/head/" + id + ".png";
        }
    }

    /** A refused request: the status 1 answer with its code. */
    static class Refused extends Exception {
        final int code;

        Refused(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static final char[] KEY_PASSWORD = "stand-in".toCharArray();
    private static SSLContext tls;

    private final HttpServer server;
    private final HttpsServer httpsServer;
    /** The https proxy: it answers each CONNECT and passes the bytes on to httpsServer. */
    private final ServerSocket tunnel;
    private final JsonObject seed;
    private final Map<Integer, Account> accounts = new HashMap<>();
    private final Map<String, Integer> usedKeys = new HashMap<>();
    private final AtomicInteger nextUserId = new AtomicInteger(10001);
    private final SecureRandom random = new SecureRandom();
    private final List<String> requests = new CopyOnWriteArrayList<>();

    private GameServer() throws IOException {
        try (InputStreamReader in = new InputStreamReader(
                GameServer.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)) {
            seed = JsonParser.parseReader(in).getAsJsonObject();
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        httpsServer = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        httpsServer.setHttpsConfigurator(new HttpsConfigurator(tls()));
        httpsServer.createContext("/", this::handle);
        httpsServer.start();
        tunnel = new ServerSocket(0, 0, InetAddress.getByName("127.0.0.1"));
        daemon(this::acceptTunnels);
    }

    /** Starts a server with fresh state and routes the JVM's http and https traffic to it. */
    public static GameServer start() throws IOException {
        GameServer gameServer = new GameServer();
        // From here on, JVM http and https connections that honor these properties reach this
        // server, whatever host they name.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(gameServer.server.getAddress().getPort()));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(gameServer.tunnel.getLocalPort()));
        // The default factory then trusts only the generated certificate, and stop leaves it in
        // place.
        HttpsURLConnection.setDefaultSSLSocketFactory(tls().getSocketFactory());
        return gameServer;
    }

    public void stop() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
        server.stop(0);
        httpsServer.stop(0);
        try {
            tunnel.close();
        } catch (IOException ignored) {
        }
    }

    /** A key and certificate for the https hosts, made once with the JDK's keytool, and trust in it. */
    private static synchronized SSLContext tls() throws IOException {
        // The context is made once per JVM and reused by every later start, so its certificate
        // names the four Api.Host hosts as read on the first start.
        if (tls != null) {
            return tls;
        }
        File store = File.createTempFile("gameserver", ".p12");
        // The empty temp file is removed so that keytool creates the store itself.
        store.delete();
        store.deleteOnExit();
        String names = "dns:" + URI.create(Api.Host.user).getHost() + ",dns:" + URI.create(Api.Host.open).getHost()
                + ",dns:" + URI.create(Api.Host.pay).getHost() + ",dns:" + URI.create(Api.Host.product).getHost();
        try {
            Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
                    "-genkeypair", "-alias", "server", "-keyalg", "EC", "-validity", "3650", "-dname", "CN=game server stand-in",
                    "-ext", "SAN=" + names, "-storetype", "PKCS12", "-keystore", store.getPath(),
                    "-storepass", new String(KEY_PASSWORD), "-keypass", new String(KEY_PASSWORD))
                    .redirectErrorStream(true).start();
            String output = new String(keytool.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            if (keytool.waitFor() != 0) {
                throw new IOException("keytool failed: " + output);
            }
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(store)) {
                keys.load(in, KEY_PASSWORD);
            }
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(keys, KEY_PASSWORD);
            TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // The same store serves as the trust store, so clients trust exactly this self-made
            // certificate.
            trustManagers.init(keys);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
            tls = context;
            return tls;
        } catch (GeneralSecurityException | InterruptedException e) {
            throw new IOException(e);
        }
    }

    private void acceptTunnels() {
        while (!tunnel.isClosed()) {
            try {
                Socket client = tunnel.accept();
                daemon(() -> relay(client));
            } catch (IOException closed) {
                return;
            }
        }
    }

    /** Reads the CONNECT request up to its blank line, answers it, then copies bytes both ways. */
    private void relay(Socket client) {
        try (Socket clientSocket = client;
             Socket target = new Socket("127.0.0.1", httpsServer.getAddress().getPort())) {
            InputStream in = clientSocket.getInputStream();
            // A standard proxy would connect to the host and port named in the CONNECT line; this
            // one skips that request and always tunnels to httpsServer. matched counts how much of
            // CRLF CRLF has been seen, and a stray CR restarts it at 1: for CR LF CR CR LF, the
            // count reaches 2 at the last LF.
            for (int matched = 0; matched < 4; ) {
                int b = in.read();
                if (b < 0) {
                    return;
                }
                matched = b == "\r\n\r\n".charAt(matched) ? matched + 1 : (b == '\r' ? 1 : 0);
            }
            clientSocket.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            Thread upstream = daemon(() -> {
                try {
                    in.transferTo(target.getOutputStream());
                    target.shutdownOutput();
                } catch (IOException ignored) {
                }
            });
            // This thread copies server-to-client while the daemon copies the other way, and join
            // waits for both directions before the sockets close.
            target.getInputStream().transferTo(clientSocket.getOutputStream());
            upstream.join();
        } catch (IOException | InterruptedException ignored) {
        }
    }

    private static Thread daemon(Runnable work) {
        Thread thread = new Thread(work, "GameServer");
        thread.setDaemon(true);
        thread.start();
        return thread;
    }

    /** Each request's method, host and path, in the order they came. */
    public List<String> requests() {
        return requests;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        requests.add(exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("Host") + path);
        Map<String, String> params = form(exchange.getRequestURI().getRawQuery());
        // Body parameters override query parameters of the same name, and the body is always read
        // as a form.
        params.putAll(form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        JsonObject answer = new JsonObject();
        int httpStatus = 200;
        try {
            JsonElement data;
            synchronized (this) {
                // Only the last path segment picks the endpoint, whatever the host or prefix. The
                // lock serialises every state change.
                data = route(path.substring(path.lastIndexOf('/') + 1), params);
            }
            // An unknown endpoint gets a 404 with no body, while a refusal is an HTTP 200 carrying
            // status 1.
            if (data == null) {
                httpStatus = 404;
            } else {
                answer.addProperty("status", 0);
                answer.addProperty("msg", "ok");
                answer.addProperty("code", 0);
                answer.add("data", data);
            }
        } catch (Refused refused) {
            answer.addProperty("status", 1);
            answer.addProperty("msg", refused.getMessage());
            answer.addProperty("code", refused.code);
        } catch (RuntimeException e) {
            // Any other runtime failure, such as a missing or non-numeric parameter, gives a 400
            // with no body.
            httpStatus = 400;
        }
        // The whole envelope is URL-encoded as one string, so a space becomes '+'.
        byte[] body = URLEncoder.encode(answer.toString(), "UTF-8").getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(httpStatus, httpStatus == 200 ? body.length : -1);
        try (OutputStream out = exchange.getResponseBody()) {
            if (httpStatus == 200) {
                out.write(body);
            }
        }
    }

    private JsonElement route(String endpoint, Map<String, String> p) throws Refused {
        switch (endpoint) {
            case "regit.do":
                return register();
            case "login.do":
                return login(p);
            case "getuserinfo.do":
                return userInfo(auth(p.get("userid"), p.get("token")));
            case "getlobbyuserinfo.do":
                auth(p.get("userid"), p.get("token"));
                return listedUsers(p.get("userids"), false);
            case "getbattledetail.do":
                auth(p.get("userid"), p.get("token"));
                return listedUsers(p.get("userids"), true);
            case "getDistList.do":
                return seed.get("districts");
            case "getMyPacket.do":
                return bag(auth(p.get("userID"), p.get("token")));
            case "keyPay.do":
                return useKey(auth(p.get("userID"), p.get("token")), p.get("keyCode"));
            case "getKeyStatus.do":
                return auth(p.get("userID"), p.get("token")).keys;
            case "spend.do":
                return spend(auth(p.get("userID"), p.get("token")), p.get("data"));
            case "exchange.do":
                return exchange(auth(p.get("userID"), p.get("token")), p.get("data"));
            case "getProductInfo.do":
                auth(p.get("userID"), p.get("token"));
                return product(Integer.parseInt(p.get("productID")), 0);
            case "clientCheckOrder.do":
                return unpaidOrder(auth(p.get("userID"), p.get("token")), p);
            default:
                return null;
        }
    }

    private String newToken() {
        return String.format("%032x", new java.math.BigInteger(128, random));
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    private JsonElement register() {
        Account account = new Account(nextUserId.getAndIncrement());
        account.token = newToken();
        accounts.put(account.id, account);
        JsonObject data = new JsonObject();
        data.addProperty("userid", String.valueOf(account.id));
        data.addProperty("token", account.token);
        return data;
    }

    private Account auth(String userId, String token) throws Refused {
        Account account = userId == null ? null : accounts.get(Integer.parseInt(userId));
        if (account == null || !account.token.equals(token)) {
            throw new Refused(CODE_BAD_TOKEN, "token invalid");
        }
        return account;
    }

    private JsonElement login(Map<String, String> p) throws Refused {
        Account account = auth(p.get("userid"), p.get("token"));
        // login creates no account; it needs the token from register and replaces it, so the old
        // token stops working.
        account.token = newToken();
        JsonObject data = new JsonObject();
        data.addProperty("token", account.token);
        return data;
    }

    private JsonElement userInfo(Account account) {
        JsonObject data = new JsonObject();
        data.addProperty("userid", account.id);
        data.addProperty("nickname", account.nickname);
        data.addProperty("headimgurl", account.headimgurl);
        data.addProperty("lastlogintime", account.lastlogintime);
        // The answer is built before the time is stored, so the first lookup gives an empty string
        // and each later one gives the time of the lookup before it.
        account.lastlogintime = now();
        return data;
    }

    private JsonElement listedUsers(String userIds, boolean battle) {
        JsonArray list = new JsonArray();
        for (String id : userIds.split(",")) {
            Account account = accounts.get(Integer.parseInt(id.trim()));
            if (account != null) {
                JsonObject user = new JsonObject();
                user.addProperty("userid", account.id);
                user.addProperty("nickname", account.nickname);
                user.addProperty("headimgurl", account.headimgurl);
                if (battle) {
                    user.addProperty("lastlogintime", account.lastlogintime);
                    user.addProperty("totalRound", 0);
                }
                list.add(user);
            }
        }
        return list;
    }

    private JsonObject product(int productId, int count) throws Refused {
        for (JsonElement entry : seed.getAsJsonArray("catalogue")) {
            if (entry.getAsJsonObject().get("productID").getAsInt() == productId) {
                JsonObject product = entry.getAsJsonObject().deepCopy();
                product.addProperty("count", count);
                return product;
            }
        }
        throw new Refused(CODE_NOT_FOUND, "no product " + productId);
    }

    private JsonElement bag(Account account) throws Refused {
        JsonArray products = new JsonArray();
        for (Map.Entry<Integer, Integer> held : account.bag.entrySet()) {
            JsonObject product = product(held.getKey(), held.getValue());
            if (held.getKey() == DIAMOND_ID) {
                // The count has countDecimal decimals; a hundred cents make one.
                int decimals = product.get("countDecimal").getAsInt();
                // With countDecimal 2 and a count of 150, this gives 150*100/100 = 150 cents; with
                // 0 decimals, a count of 3 gives 300.
                product.addProperty("diamondCent", (int) (held.getValue() * 100 / Math.pow(10, decimals)));
            }
            products.add(product);
        }
        JsonObject bag = new JsonObject();
        bag.add("products", products);
        return bag;
    }

    private JsonElement useKey(Account account, String keyCode) throws Refused {
        for (JsonElement entry : seed.getAsJsonArray("cdkeys")) {
            JsonObject key = entry.getAsJsonObject();
            if (key.get("keyCode").getAsString().equals(keyCode)) {
                // A key can be redeemed only once across all accounts; a second attempt by anyone
                // gets 302.
                if (usedKeys.containsKey(keyCode)) {
                    throw new Refused(CODE_KEY_USED, "key already used");
                }
                usedKeys.put(keyCode, account.id);
                for (JsonElement product : key.getAsJsonArray("products")) {
                    add(account, product.getAsJsonObject(), 1);
                }
                JsonObject redeemed = key.deepCopy();
                redeemed.addProperty("status", 1);
                redeemed.addProperty("timeExchange", now());
                account.keys.add(redeemed);
                return bag(account);
            }
        }
        throw new Refused(CODE_UNKNOWN_KEY, "unknown key");
    }

    private static void add(Account account, JsonObject product, int sign) {
        int id = product.get("productID").getAsInt();
        int count = account.bag.getOrDefault(id, 0) + sign * product.get("count").getAsInt();
        // A product whose count falls to zero is dropped, so a used-up product no longer shows in
        // the bag.
        if (count == 0) {
            account.bag.remove(id);
        } else {
            account.bag.put(id, count);
        }
    }

    /** Takes the products from the bag, refusing when it lacks any of them. */
    private void take(Account account, JsonArray products) throws Refused {
        // Needs are summed per product first, so entries of 3 and 4 for one product need 7, and
        // nothing is taken unless every check passes.
        Map<Integer, Integer> needed = new HashMap<>();
        for (JsonElement product : products) {
            needed.merge(product.getAsJsonObject().get("productID").getAsInt(),
                    product.getAsJsonObject().get("count").getAsInt(), Integer::sum);
        }
        for (Map.Entry<Integer, Integer> need : needed.entrySet()) {
            if (account.bag.getOrDefault(need.getKey(), 0) < need.getValue()) {
                throw new Refused(CODE_NOT_ENOUGH, "not enough of product " + need.getKey());
            }
        }
        for (JsonElement product : products) {
            add(account, product.getAsJsonObject(), -1);
        }
    }

    private JsonElement spend(Account account, String data) throws Refused {
        take(account, JsonParser.parseString(data).getAsJsonObject().getAsJsonArray("products"));
        return bag(account);
    }

    private JsonElement exchange(Account account, String data) throws Refused {
        JsonObject order = JsonParser.parseString(data).getAsJsonObject();
        // Source products go through that all-or-nothing check and are taken before any
        // destination product is added.
        take(account, order.getAsJsonArray("productSrc"));
        for (JsonElement product : order.getAsJsonArray("productDes")) {
            add(account, product.getAsJsonObject(), 1);
        }
        return bag(account);
    }

    private JsonElement unpaidOrder(Account account, Map<String, String> p) {
        JsonObject order = new JsonObject();
        order.addProperty("orderID", p.get("orderID"));
        order.addProperty("userID", account.id);
        order.addProperty("gameID", Integer.parseInt(p.get("gameID")));
        order.addProperty("status", 3);
        order.addProperty("payTime", "");
        order.addProperty("isConsumed", false);
        return order;
    }

    private static Map<String, String> form(String encoded) {
        Map<String, String> params = new HashMap<>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                // A pair without '=' maps to an empty value, and a repeated name keeps its last
                // value.
                String[] kv = pair.split("=", 2);
                params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return params;
    }
}

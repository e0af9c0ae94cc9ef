// Gateway stand-in (the wallet's servers can't be had): the HTTPS server on 127.0.0.1:443 (as stubs/hosts says), the ticket, the AES envelope and dispatch by path.
package gateway;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The wallet gateway as the SDK's cloud-wallet build sees it (BuildConfig.CLOUD_WALLET, ENC_MODE 1):
 * <ul>
 * <li>Every request goes to {@code https://<env host>/independent-sdk-gw} + the request's
 * getOperation(); the operation is dispatched to the {@link Op} registered under it (see
 * {@link Ops}).</li>
 * <li>{@code /getTicket.htm} (form body, plain): the sign over the SDK's sorted parameters is checked
 * with the app's public key; the answer's resultObject is the Base64 AES envelope (key
 * {@link #GATEWAY_AES_KEY}) of {"ticket","salt","validPeriodSec"}.</li>
 * <li>Every other request carries header "ticket" and a form body {@code param={"enData":E}}, E being
 * the Base64 AES envelope of the JSON parameters keyed by the ticket's salt; the answer (a
 * {@link Reply} map as JSON) goes back in the same envelope.</li>
 * <li>Header "app_access_token" names the session ({@link Wallet#sessions}); an operation not in
 * {@link Ops#OPEN} without a live session is answered with 10006 (token invalid).</li>
 * <li>Requests to other paths (tracking, dots) are plain: the Op gets the raw body in {@link Call#body};
 * a String answer is sent as it is, bytes as a PNG picture, anything else as JSON.</li>
 * </ul>
 * AES envelope: AES-128/CBC/PKCS5Padding, key MD5(UTF-8 key string), Base64(IV || ciphertext), as
 * SPCryptoUtil and JNICrypto's stand-in.
 */
public final class Gateway {
    /** Path prefix of the SDK gateway (SPBaseNetRequest.getHost() of the cloud wallet). */
    static final String SDK_GATEWAY_PREFIX = "/independent-sdk-gw";
    /** A host name of the SDK gateway; the hosts file maps it (and all the SDK's hosts) to the stand-in's address. */
    private static final String HOST = "gateway.payment.example";
    /** The stand-in's key pair and certificate (made with keytool), relative to the project root. */
    static final String KEYSTORE = "stubs/gateway/gateway.p12";
    private static final char[] KEYSTORE_PASSWORD = "gateway".toCharArray();

    /** The same keys as JNICrypto's stand-in: ticket envelope key, and the app's signing key (public half). */
    private static final String GATEWAY_AES_KEY = "dc623c391a65e073172626254c640312";
    private static final String APP_SIGN_PUBLIC_KEY =
            "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAwLKsemPfmPlyUZ2mN9OjXwz5NJnxZW/f" +
            "CIL7YoqqZWxV0JlqQ4yvG5QoUcSpmxAiZmqkvdE0Y8eDMyq6CizDuBEpheHEY4egLSB869PZdQcw" +
            "o9JXYrriSZHnay1jXQwEUcUhkrBXc77UI74gT2mT1NLOjsPPwDIJt1CABmu8HJg1FvOFXD5Igq4W" +
            "fADiaORmETlieEcgvks3xhKA+TJ/J3wOZw9c244S7IhrJh49NFpQ3pmsXCK3+eqT8SPoZW2k9k1Z" +
            "sebvW8TxHqgYt/9eGVPvmzz2uIrcS/KiXyJovWAHyoUSO9MaxFr/jYQwgCbkSLDHOUJ74TvdsM8E" +
            "zlytdQIDAQAB";
    private static final int TICKET_VALID_SECONDS = 2 * 60 * 60;

    /** The one server of the JVM is kept here, as class loaders (test sandboxes) may load this class more than once. */
    private static final String SERVER_KEY = "gateway.server";
    private static final String HANDLER_KEY = "gateway.handler";

    private static final Gson GSON = new Gson();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Map<String, Op> OPS = new HashMap<>();
    private static final HttpHandler HANDLER = Gateway::exchange;

    static {
        Ops.registerAll(OPS);
    }

    private static volatile Wallet sWallet = new Wallet();
    /** ticket -> salt of the tickets handed out. */
    private static final Map<String, String> sTickets = new ConcurrentHashMap<>();

    private Gateway() {
    }

    /**
     * Starts the stand-in on 127.0.0.1:443 if it isn't running, and makes this copy of the class
     * answer its requests.
     */
    public static synchronized void start() throws IOException, GeneralSecurityException {
        Map<Object, Object> jvm = System.getProperties();
        HttpsServer server = (HttpsServer) jvm.get(SERVER_KEY);
        if (server == null) {
            KeyStore keyStore = keyStore();
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keyStore, KEYSTORE_PASSWORD);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(kmf.getKeyManagers(), null, null);
            server = bind(new InetSocketAddress(InetAddress.getByName(HOST), 443));
            server.setHttpsConfigurator(new HttpsConfigurator(context));
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "gateway");
                t.setDaemon(true);
                return t;
            }));
            server.createContext("/", HANDLER);
            server.start();
            jvm.put(SERVER_KEY, server);
            jvm.put(HANDLER_KEY, HANDLER);
        } else if (jvm.get(HANDLER_KEY) != HANDLER) {
            server.removeContext("/");
            server.createContext("/", HANDLER);
            jvm.put(HANDLER_KEY, HANDLER);
        }
    }

    /**
     * Binds where the hosts file sends the SDK (127.0.0.1 in stubs/hosts). Another JVM holding the
     * port (a parallel test run) is waited for, up to 5 minutes.
     */
    private static HttpsServer bind(InetSocketAddress address) throws IOException {
        long end = System.currentTimeMillis() + 5 * 60 * 1000;
        while (true) {
            try {
                return HttpsServer.create(address, 0);
            } catch (BindException e) {
                if (System.currentTimeMillis() > end) {
                    throw e;
                }
                try {
                    Thread.sleep(500);
                } catch (InterruptedException ie) {
                    throw new IOException(ie);
                }
            }
        }
    }

    /** The in-memory wallet the answers are computed from. */
    public static Wallet wallet() {
        return sWallet;
    }

    /** Forgets everything: a new empty wallet, no tickets. */
    public static void reset() {
        sWallet = new Wallet();
        sTickets.clear();
    }

    /** The stand-in's certificate (trusted through {@link GatewayTrust}). */
    static X509Certificate certificate() throws IOException, GeneralSecurityException {
        return (X509Certificate) keyStore().getCertificate("gateway");
    }

    private static KeyStore keyStore() throws IOException, GeneralSecurityException {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(KEYSTORE)) {
            keyStore.load(in, KEYSTORE_PASSWORD);
        }
        return keyStore;
    }

    // ---------------------------------------------------------------- one exchange

    private static void exchange(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Map<String, String> headers = new HashMap<>();
            for (Map.Entry<String, List<String>> e : ex.getRequestHeaders().entrySet()) {
                headers.put(e.getKey().toLowerCase(Locale.ROOT), e.getValue().get(0));
            }
            if (path.startsWith(SDK_GATEWAY_PREFIX + "/")) {
                sdkCall(ex, path.substring(SDK_GATEWAY_PREFIX.length()), body, headers);
            } else {
                plainCall(ex, path, body, headers);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    private static void sdkCall(HttpExchange ex, String path, String body, Map<String, String> headers) throws Exception {
        if ("/getTicket.htm".equals(path)) {
            send(ex, 200, "application/json; charset=utf-8", GSON.toJson(ticket(form(body), headers)));
            return;
        }
        String salt = headers.get("ticket") == null ? null : sTickets.get(headers.get("ticket"));
        if (salt == null) {
            send(ex, 403, "text/plain; charset=utf-8", "unknown ticket");
            return;
        }
        Map<String, String> params = new LinkedHashMap<>();
        String param = form(body).get("param");
        if (param != null) {
            JsonObject envelope = JsonParser.parseString(param).getAsJsonObject();
            JsonElement json = JsonParser.parseString(decryptAES(envelope.get("enData").getAsString(), salt));
            for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) {
                JsonElement v = e.getValue();
                params.put(e.getKey(), v.isJsonNull() ? null : v.isJsonPrimitive() ? v.getAsString() : v.toString());
            }
        } else if (ex.getRequestURI().getRawQuery() != null) {
            params.putAll(form(ex.getRequestURI().getRawQuery()));
        }
        Wallet wallet = sWallet;
        String token = headers.get("app_access_token");
        Wallet.Member member = token == null ? null : wallet.sessions.get(token);
        Op op = OPS.get(path);
        Object reply;
        if (op == null) {
            reply = Reply.fail("-1", "unknown operation " + path);
        } else if (member == null && !Ops.OPEN.contains(path)) {
            reply = Reply.fail("10006", "登录已失效，请重新登录");
        } else {
            try {
                reply = op.handle(new Call(path, params, headers, member, wallet, body));
            } catch (Exception e) {
                e.printStackTrace();
                reply = Reply.fail("99", "system error: " + e);
            }
        }
        send(ex, 200, "text/plain; charset=utf-8", encryptAES(GSON.toJson(reply), salt));
    }

    private static void plainCall(HttpExchange ex, String path, String body, Map<String, String> headers) throws Exception {
        Op op = OPS.get(path);
        if (op == null) {
            send(ex, 404, "text/plain; charset=utf-8", "not found");
            return;
        }
        Map<String, String> params = new LinkedHashMap<>();
        if (ex.getRequestURI().getRawQuery() != null) {
            params.putAll(form(ex.getRequestURI().getRawQuery()));
        }
        Object reply = op.handle(new Call(path, params, headers, null, sWallet, body));
        if (reply instanceof byte[]) {
            send(ex, 200, "image/png", (byte[]) reply);
            return;
        }
        send(ex, 200, reply instanceof String ? "text/plain; charset=utf-8" : "application/json; charset=utf-8",
                reply instanceof String ? (String) reply : GSON.toJson(reply));
    }

    /** /getTicket.htm: checks the SDK's sign (SPTicketInterceptor) and hands out a ticket and its salt. */
    private static Map<String, Object> ticket(Map<String, String> p, Map<String, String> headers) throws GeneralSecurityException {
        String signed = String.format("apiVersion=%s&nonceStr=%s&pkgName=%s&pkgSign=%s&sourceApp=%s&timestamp=%s",
                p.get("apiVersion"), p.get("nonceStr"), p.get("pkgName"), p.get("pkgSign"), headers.get("sourceapp"), p.get("timestamp"));
        if (p.get("sign") == null || p.get("pkgSign") == null || p.get("pkgSign").isEmpty() || !verify(signed, p.get("sign"))) {
            return Reply.fail("-1", "sign check failed");
        }
        String ticket = randomHex(16);
        String salt = randomHex(16);
        sTickets.put(ticket, salt);
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("ticket", ticket);
        info.put("salt", salt);
        info.put("validPeriodSec", TICKET_VALID_SECONDS);
        return Reply.ok(encryptAES(GSON.toJson(info), GATEWAY_AES_KEY));
    }

    // ---------------------------------------------------------------- helpers

    private static void send(HttpExchange ex, int status, String contentType, String text) throws IOException {
        send(ex, status, contentType, text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String contentType, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> form(String text) {
        Map<String, String> map = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) {
            return map;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }

    private static boolean verify(String text, String signBase64) throws GeneralSecurityException {
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initVerify(KeyFactory.getInstance("RSA").generatePublic(
                new X509EncodedKeySpec(Base64.getDecoder().decode(APP_SIGN_PUBLIC_KEY))));
        signature.update(text.getBytes(StandardCharsets.UTF_8));
        try {
            return signature.verify(Base64.getDecoder().decode(signBase64));
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    private static String encryptAES(String plain, String key) throws GeneralSecurityException {
        byte[] iv = new byte[16];
        RANDOM.nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, aesKey(key), new IvParameterSpec(iv));
        byte[] encrypted = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
        byte[] out = new byte[16 + encrypted.length];
        System.arraycopy(iv, 0, out, 0, 16);
        System.arraycopy(encrypted, 0, out, 16, encrypted.length);
        return Base64.getEncoder().encodeToString(out);
    }

    private static String decryptAES(String base64, String key) throws GeneralSecurityException {
        byte[] data = Base64.getDecoder().decode(base64.trim());
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, aesKey(key), new IvParameterSpec(data, 0, 16));
        return new String(cipher.doFinal(data, 16, data.length - 16), StandardCharsets.UTF_8);
    }

    private static SecretKeySpec aesKey(String key) throws GeneralSecurityException {
        return new SecretKeySpec(MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8)), "AES");
    }

    static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }
}

/*
 * Stand-in for the Partner Manager backend server, which can't be had here: a small HTTP server on a
 * loopback port, written from the app's own callers, with its data in a JSON file. Tests start it
 * in-process; it also runs on its own (see main). It speaks the app's envelope
 * ({"code":"0","msg":"...","data":{...}}) and encryption (DES with the app key or a token, RSA with
 * its own key pair, whose public half app/init hands out).
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Logger;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class BackendStub {
    static final Logger LOG = Logger.getLogger("backend");

    /** The DES key that the app and the server share. */
    public static final String APP_DES_KEY = "Pm2016Sh";
    public static final String OK = "0";
    public static final String FAIL = "1";
    public static final String TOKEN_EX = "1001";
    public static final String PWD_EX = "1002";

    /** One call of the server: returns the reply's data (a Gson tree, a bean, or byte[] for a file). */
    public interface Call {
        Object handle(Request req) throws Fail;
    }

    /** A failed reply: its code and the message the app shows. */
    public static class Fail extends Exception {
        final String code;

        public Fail(String code, String message) {
            super(message);
            this.code = code;
        }

        public Fail(String message) {
            this(FAIL, message);
        }
    }

    /** The parameters of one request, with the decryption its fields need. */
    public class Request {
        public final Map<String, String> params;

        Request(Map<String, String> params) {
            this.params = params;
        }

        public String get(String name) {
            return params.get(name);
        }

        /** A parameter sent DES-encrypted with the app key. */
        public String des(String name) {
            return desDecrypt("", get(name));
        }

        /** A parameter sent RSA-encrypted with the server's public key. */
        public String rsa(String name) {
            return rsaDecrypt(get(name));
        }

        public int intParam(String name, int def) {
            String v = get(name);
            return v == null || v.isEmpty() ? def : Integer.parseInt(v);
        }
    }

    final JsonObject data;
    final KeyPair keys;
    private final HttpServer server;
    private final Map<String, Call> calls = new HashMap<>();
    /** token -> session */
    final Map<String, Session> sessions = new ConcurrentHashMap<>();
    /** one-time random -> the partner id it was asked for */
    final Map<String, String> randoms = new ConcurrentHashMap<>();
    /** partner id -> end of its login lock (user/login locks, user/resetPassword unlocks) */
    final Map<String, Long> lockedUntil = new ConcurrentHashMap<>();

    static class Session {
        final String partnerId;
        long expires;

        Session(String partnerId, long expires) {
            this.partnerId = partnerId;
            this.expires = expires;
        }
    }

    public BackendStub(int port, Path dataFile) throws IOException, GeneralSecurityException {
        data = JsonParser.parseString(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8)).getAsJsonObject();
        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        gen.initialize(1024);
        keys = gen.generateKeyPair();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::exchange);
        SessionCalls.register(this);
        AccountCalls.register(this);
        BusinessCalls.register(this);
        CouponCalls.register(this);
    }

    /** Starts a server on a free loopback port with the data file stubs/data/backend.json. */
    public static BackendStub start() throws IOException, GeneralSecurityException {
        return start(0, defaultDataFile());
    }

    public static BackendStub start(int port, Path dataFile) throws IOException, GeneralSecurityException {
        BackendStub stub = new BackendStub(port, dataFile);
        stub.server.start();
        LOG.info("backend stand-in listening on " + stub.url());
        return stub;
    }

    static Path defaultDataFile() {
        Path p = Paths.get("stubs/data/backend.json");
        return Files.exists(p) ? p : Paths.get("../stubs/data/backend.json");
    }

    /** The address to put in the app's partner.server setting. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public void register(String path, Call call) {
        calls.put(path, call);
    }

    /** Ends every session, as the passing of their time would. */
    public void expireSessions() {
        for (Session s : sessions.values()) {
            s.expires = 0;
        }
    }

    // ---------------------------------------------------------------- data

    public JsonObject data() {
        return data;
    }

    /** The partner (store) with this id, or null. */
    public JsonObject partner(String id) {
        for (JsonElement e : data.getAsJsonArray("partners")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Opens a session for the partner and returns its token. */
    public String openSession(String partnerId) {
        String token = Long.toHexString(Double.doubleToLongBits(Math.random())) + Long.toHexString(System.nanoTime());
        long ttl = data.get("tokenTtlSeconds").getAsLong() * 1000;
        sessions.put(token, new Session(partnerId, System.currentTimeMillis() + ttl));
        return token;
    }

    /**
     * The session's partner of a request that carries token (RSA) and uid (DES with the token);
     * an unknown or expired token is TOKEN_EX.
     */
    public JsonObject sessionPartner(Request req) throws Fail {
        String token = req.get("token") == null ? null : req.rsa("token");
        Session s = token == null ? null : sessions.get(token);
        if (s == null || s.expires < System.currentTimeMillis()) {
            if (token != null) {
                sessions.remove(token);
            }
            throw new Fail(TOKEN_EX, "登录已失效，请重新登录");
        }
        JsonObject partner = partner(s.partnerId);
        if (req.get("uid") == null || !desDecrypt(token, req.get("uid")).equals(partner.get("uid").getAsString())) {
            throw new Fail("用户信息不符");
        }
        return partner;
    }

    /** The plain token of a request whose session sessionPartner has checked. */
    public String token(Request req) {
        return req.rsa("token");
    }

    // ---------------------------------------------------------------- crypto

    public String desEncrypt(String key, String text) {
        if (text == null) {
            return null;
        }
        return Base64.getEncoder().encodeToString(crypt("DES/ECB/PKCS5Padding", Cipher.ENCRYPT_MODE, desKey(key),
                text.getBytes(StandardCharsets.UTF_8)));
    }

    public String desDecrypt(String key, String text) {
        if (text == null || text.isEmpty()) {
            return text;
        }
        return new String(crypt("DES/ECB/PKCS5Padding", Cipher.DECRYPT_MODE, desKey(key), Base64.getDecoder().decode(text)),
                StandardCharsets.UTF_8);
    }

    private static Key desKey(String key) {
        String k = key == null || key.isEmpty() ? APP_DES_KEY : key;
        return new SecretKeySpec(Arrays.copyOf(k.getBytes(StandardCharsets.UTF_8), 8), "DES");
    }

    /** Decrypts what the app encrypted with the public key. */
    public String rsaDecrypt(String text) {
        return new String(crypt("RSA/ECB/PKCS1Padding", Cipher.DECRYPT_MODE, keys.getPrivate(), Base64.getDecoder().decode(text)),
                StandardCharsets.UTF_8);
    }

    /** Encrypts with the private key, for the app to open with the public key (the token). */
    public String rsaPrivateEncrypt(String text) {
        return Base64.getEncoder().encodeToString(crypt("RSA/ECB/PKCS1Padding", Cipher.ENCRYPT_MODE, keys.getPrivate(),
                text.getBytes(StandardCharsets.UTF_8)));
    }

    public String publicKeyBase64() {
        return Base64.getEncoder().encodeToString(keys.getPublic().getEncoded());
    }

    private static byte[] crypt(String transformation, int mode, Key key, byte[] input) {
        try {
            Cipher c = Cipher.getInstance(transformation);
            c.init(mode, key);
            return c.doFinal(input);
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException("cannot " + (mode == Cipher.ENCRYPT_MODE ? "encrypt" : "decrypt"), e);
        }
    }

    // ---------------------------------------------------------------- HTTP

    private void exchange(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceFirst("^/", "");
        Map<String, String> params = new HashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), params);
        if ("POST".equals(ex.getRequestMethod())) {
            parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), params);
        }
        LOG.info(ex.getRequestMethod() + " /" + path + " " + params.keySet());
        JsonObject reply = new JsonObject();
        Call call = calls.get(path);
        try {
            if (call == null) {
                throw new Fail("404", "no such call: " + path);
            }
            Object result;
            synchronized (this) {
                result = call.handle(new Request(params));
            }
            if (result instanceof byte[]) {
                send(ex, path.startsWith("html/") ? "text/html; charset=UTF-8" : "application/octet-stream", (byte[]) result);
                return;
            }
            reply.addProperty("code", OK);
            reply.addProperty("msg", "");
            reply.add("data", result instanceof JsonElement ? (JsonElement) result : new Gson().toJsonTree(result));
        } catch (Fail f) {
            reply.addProperty("code", f.code);
            reply.addProperty("msg", f.getMessage());
        } catch (RuntimeException e) {
            LOG.warning("/" + path + ": " + e);
            reply.addProperty("code", FAIL);
            reply.addProperty("msg", "请求参数有误");
        }
        send(ex, "application/json; charset=UTF-8", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    /** Runs the stand-in on its own: [port [data file]]; the default port is 8089. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        Path file = args.length > 1 ? Paths.get(args[1]) : defaultDataFile();
        start(port, file);
    }
}

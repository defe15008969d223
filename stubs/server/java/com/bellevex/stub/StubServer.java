// Stand-in for the app's backend: an HTTP server on loopback (the JDK's com.sun.net.httpserver) that takes the
// app's signed form posts and multipart uploads on /api, keeps users, sessions and SMS codes in memory, and
// answers {"Response":{"result-code":…,"message":…,…}} from one handler per Action/cmd (the handlers set
// result_code; the answer carries it as result-code, the key the app's readers rename or read).
package com.bellevex.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StubServer {

    /** The key the app appends before hashing (MyHttpUtils / SignUtils placeholder). */
    static final String SIGN_KEY = "YOUR_SIGN_KEY";
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final SecureRandom RANDOM = new SecureRandom();

    /** One command handler: returns the Response fields; result_code "0" is added when absent. */
    interface Cmd {
        JsonObject run(Req r) throws Fail;
    }

    /** A refused request: its code and the message the app shows. */
    static final class Fail extends Exception {
        final String code;

        Fail(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    static final class User {
        String id, mobile = "", password = "", nick, avatar = "", autograph = "", comments = "", career = "";
        String sex = "0", birthday = "", provinceCode = "", cityCode = "", countyCode = "", inviteCode;
        String invitedBy = "", bankId = "", telephonePrivacy = "0", vipStatus = "2_未认证", vipLevel = "0";
        String storeStatus = "2", storeId = "", createTime, deviceId = "";
        boolean mobileCheck;
        int coins;
        final List<String> album = new ArrayList<>();
        final Set<String> follows = new LinkedHashSet<>(), blacks = new LinkedHashSet<>();
    }

    static final class Session {
        final String id, userId, deviceId;
        boolean kicked;

        Session(String id, String userId, String deviceId) {
            this.id = id;
            this.userId = userId;
            this.deviceId = deviceId;
        }
    }

    static final class Upload {
        final String field, fileName, type;
        final byte[] data;

        Upload(String field, String fileName, String type, byte[] data) {
            this.field = field;
            this.fileName = fileName;
            this.type = type;
            this.data = data;
        }
    }

    /** One request: its pairs in arrival order (for the sign), first value per name, uploads, session. */
    static final class Req {
        final List<String[]> pairs = new ArrayList<>();
        final Map<String, String> params = new HashMap<>();
        final List<Upload> files = new ArrayList<>();

        void add(String name, String value) {
            pairs.add(new String[]{name, value});
            if (!params.containsKey(name)) params.put(name, value);
        }

        boolean has(String name) {
            return params.containsKey(name);
        }

        /** The value, or "" when absent or sent without "=". */
        String p(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }

        /** The signed-in user of sessionId; 3155 when the session is unknown, 3156 when it was ended elsewhere. */
        User me() throws Fail {
            Session s = sessions.get(p("sessionId"));
            if (s == null || users.get(s.userId) == null) throw new Fail("3155", "登录已过期，请重新登录");
            if (s.kicked) throw new Fail("3156", "您的账号已在其他设备登录，请重新登录");
            return users.get(s.userId);
        }
    }

    // ---- state (guarded by the class lock) ----
    static final Map<String, User> users = new LinkedHashMap<>();
    static final Map<String, Session> sessions = new HashMap<>();
    static final Map<String, String> deviceUsers = new HashMap<>();
    /** mobile -> {code, operate} of the last SMS code sent. */
    static final Map<String, String[]> smsCodes = new HashMap<>();
    static final Map<String, Upload> uploads = new HashMap<>();
    static final Map<String, List<JsonObject>> tables = new HashMap<>();
    static final Map<String, Cmd> cmds = new HashMap<>();
    static JsonObject data;
    private static int nextUserId = 10001;
    private static HttpServer http;
    private static String baseUrl;

    private StubServer() {
    }

    // ---- public API for tests and the start example ----

    /** Starts the server on the host and port of API_URL in src/main/assets/wywy.properties; a second call does nothing. */
    public static synchronized void start() throws IOException {
        if (http != null) return;
        Properties props = new Properties();
        try (Reader in = new InputStreamReader(new FileInputStream("src/main/assets/wywy.properties"), StandardCharsets.UTF_8)) {
            props.load(in);
        }
        baseUrl = props.getProperty("API_URL");
        URI uri = URI.create(baseUrl);
        if (data == null) {
            try (InputStream in = StubServer.class.getResourceAsStream("/stub-data.json")) {
                data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            }
            AccountHandlers.register();
            MainHandlers.register();
            UserHandlers.register();
            PostHandlers.register();
            WalletHandlers.register();
            CardHandlers.register();
            GiftHandlers.register();
            ServiceHandlers.register();
            AccountHandlers.addOfficials();
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", uri.getPort()), 0);
        server.createContext("/api", StubServer::api);
        server.createContext("/wallet", WalletHandlers::wallet);
        server.createContext("/files/", StubServer::file);
        server.createContext("/pages/", StubServer::page);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        http = server;
    }

    public static synchronized void stop() {
        if (http != null) http.stop(0);
        http = null;
    }

    /** Forgets every user, session, SMS code, upload and stored row. */
    public static synchronized void reset() {
        users.clear();
        sessions.clear();
        deviceUsers.clear();
        smsCodes.clear();
        uploads.clear();
        tables.clear();
        nextUserId = 10001;
        AccountHandlers.addOfficials();
    }

    /** The root URL the server answers on, e.g. "http://127.0.0.1:18080/". */
    public static String baseUrl() {
        return baseUrl;
    }

    /** The last SMS code sent to mobile (never given to the app), or null. */
    public static synchronized String smsCode(String mobile) {
        String[] c = smsCodes.get(mobile);
        return c == null ? null : c[0];
    }

    /** A copy of the stored account with this user id or mobile (as the "get" command shows it to its owner, plus
     *  device_id, bank_id and invited_by), or null. */
    public static synchronized JsonObject findUser(String idOrMobile) {
        User u = users.get(idOrMobile);
        if (u == null) u = byMobile(idOrMobile);
        if (u == null) return null;
        JsonObject o = AccountHandlers.info(u, u);
        o.addProperty("device_id", u.deviceId);
        o.addProperty("bank_id", u.bankId);
        o.addProperty("invited_by", u.invitedBy);
        return o;
    }

    /** The rows of a named table (posts, donations, schedules, invites, issues …), shared by the handlers. */
    public static synchronized List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> Collections.synchronizedList(new ArrayList<>()));
    }

    // ---- helpers for the handlers ----

    static void on(String action, String cmd, Cmd handler) {
        cmds.put(action + "/" + cmd, handler);
    }

    static Fail fail(String message) {
        return new Fail("2001", message);
    }

    static JsonObject ok() {
        return new JsonObject();
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static User byMobile(String mobile) {
        if (mobile == null || mobile.isEmpty()) return null;
        for (User u : users.values()) if (mobile.equals(u.mobile)) return u;
        return null;
    }

    static User newUser(String deviceId) {
        User u = new User();
        u.id = String.valueOf(nextUserId++);
        u.nick = "用户" + u.id;
        u.deviceId = deviceId == null ? "" : deviceId;
        u.createTime = now();
        do {
            u.inviteCode = Integer.toString(100000 + RANDOM.nextInt(900000), 36).toUpperCase();
        } while (byInviteCode(u.inviteCode) != null);
        users.put(u.id, u);
        return u;
    }

    static User byInviteCode(String code) {
        for (User u : users.values()) if (u.inviteCode != null && u.inviteCode.equalsIgnoreCase(code)) return u;
        return null;
    }

    static Session newSession(User u, String deviceId) {
        Session s = new Session(UUID.randomUUID().toString().replace("-", ""), u.id, deviceId);
        sessions.put(s.id, s);
        return s;
    }

    /** The URL under which an upload is served back. */
    static String keep(Upload up) {
        String name = up.fileName == null ? "" : up.fileName;
        String ext = name.lastIndexOf('.') >= 0 ? name.substring(name.lastIndexOf('.')) : "";
        String key = UUID.randomUUID().toString().replace("-", "") + ext.replaceAll("[^.A-Za-z0-9]", "");
        uploads.put(key, up);
        return baseUrl + "files/" + key;
    }

    /** SHA-1 hex of the pairs sorted by name (case ignored, stable), joined "k=v&…", without "sign", plus the key;
     *  a value sent without "=" counts as the text "null", as the app's SignUtils writes it. */
    static String sign(List<String[]> pairs) {
        List<String[]> sorted = new ArrayList<>(pairs);
        sorted.sort((a, b) -> String.CASE_INSENSITIVE_ORDER.compare(a[0], b[0]));
        StringBuilder sb = new StringBuilder();
        for (String[] p : sorted) {
            if ("sign".equals(p[0])) continue;
            if (sb.length() > 0) sb.append('&');
            sb.append(p[0]).append('=').append(p[1]);
        }
        try {
            byte[] d = MessageDigest.getInstance("SHA-1").digest((sb + SIGN_KEY).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : d) hex.append(String.format("%02x", b & 0xff));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- HTTP ----

    private static void api(HttpExchange ex) throws IOException {
        JsonObject answer;
        String action = "", cmd = "";
        try {
            Req r = parse(ex);
            action = r.p("Action");
            cmd = r.p("cmd");
            answer = dispatch(r, action, cmd);
        } catch (Exception e) {
            answer = new JsonObject();
            answer.addProperty("result_code", "1003");
            answer.addProperty("message", "请求无法解析: " + e.getMessage());
        }
        answer.add("result-code", answer.remove("result_code"));
        JsonObject body = new JsonObject();
        body.add("Response", answer);
        send(ex, 200, "application/json; charset=UTF-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static synchronized JsonObject dispatch(Req r, String action, String cmd) {
        JsonObject o;
        if (!r.has("sign") || !sign(r.pairs).equals(r.p("sign"))) {
            o = new JsonObject();
            o.addProperty("result_code", "1001");
            o.addProperty("message", "签名校验失败");
            return o;
        }
        Cmd handler = cmds.get(action + "/" + cmd);
        if (handler == null) {
            o = new JsonObject();
            o.addProperty("result_code", "1002");
            o.addProperty("message", "未实现的命令: " + action + "/" + cmd);
            return o;
        }
        try {
            o = handler.run(r);
            if (!o.has("result_code")) o.addProperty("result_code", "0");
            if (!o.has("message")) o.addProperty("message", "成功");
        } catch (Fail f) {
            o = new JsonObject();
            o.addProperty("result_code", f.code);
            o.addProperty("message", f.getMessage());
        }
        return o;
    }

    private static Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) form(r, query);
        byte[] body;
        try (InputStream in = ex.getRequestBody()) {
            body = in.readAllBytes();
        }
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase().startsWith("multipart/")) {
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
            if (m.find()) multipart(r, body, m.group(1));
        } else if (body.length > 0) {
            form(r, new String(body, StandardCharsets.UTF_8));
        }
        return r;
    }

    private static void form(Req r, String text) {
        for (String part : text.split("&")) {
            if (part.isEmpty()) continue;
            int eq = part.indexOf('=');
            if (eq < 0) r.add(decode(part), null);
            else r.add(decode(part.substring(0, eq)), decode(part.substring(eq + 1)));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static final Pattern NAME = Pattern.compile("(?i)[;\\s]name=\"([^\"]*)\"");
    private static final Pattern FILE_NAME = Pattern.compile("(?i)filename=\"([^\"]*)\"");
    private static final Pattern PART_TYPE = Pattern.compile("(?im)^content-type:\\s*([^\\r\\n]+)");

    /** Text parts become params, parts with a file name become uploads. */
    private static void multipart(Req r, byte[] body, String boundary) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2;
            int next = indexOf(body, delim, start);
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (next < 0 || headEnd < 0 || headEnd > next) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
            Matcher name = NAME.matcher(head), file = FILE_NAME.matcher(head), type = PART_TYPE.matcher(head);
            if (name.find()) {
                if (file.find()) {
                    r.files.add(new Upload(name.group(1), file.group(1),
                            type.find() ? type.group(1).trim() : "application/octet-stream", content));
                } else {
                    r.add(name.group(1), new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static void file(HttpExchange ex) throws IOException {
        Upload up;
        synchronized (StubServer.class) {
            up = uploads.get(ex.getRequestURI().getPath().substring("/files/".length()));
        }
        if (up == null) send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        else send(ex, 200, up.type, up.data);
    }

    /** The help and agreement pages of the data file, else a page built from the kept rows (Pages), as /pages/<name>.html. */
    private static void page(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/pages/".length()).replace(".html", "");
        JsonElement html = data.getAsJsonObject("pages").get(name);
        String built = null;
        if (html == null) {
            Req q = new Req();
            if (ex.getRequestURI().getRawQuery() != null) form(q, ex.getRequestURI().getRawQuery());
            synchronized (StubServer.class) {
                built = Pages.html(name, q);
            }
        }
        if (html == null && built == null) send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        else send(ex, 200, "text/html; charset=UTF-8", (html == null ? built : html.getAsString()).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}

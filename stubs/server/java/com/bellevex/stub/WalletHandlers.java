// Stand-in for the app's backend: the wallet, bank cards and coins. The wallet's own requests come to /wallet
// (Volley): the body is URL-encoded Base64 of a 16-byte IV and AES-256-CBC of a JSON object of the params, key
// SHA-256 of the app's key text; the "service" field names the operation; the answer is the URL-encoded
// {"Response":{"result_code":…},"desc":…,"data":{…}}. Coins and bank commands come to /api as Action/cmd.
package com.bellevex.stub;

import static com.bellevex.stub.StubServer.fail;
import static com.bellevex.stub.StubServer.ok;
import static com.bellevex.stub.StubServer.on;
import static com.bellevex.stub.StubServer.table;

import com.bellevex.stub.StubServer.Fail;
import com.bellevex.stub.StubServer.Req;
import com.bellevex.stub.StubServer.User;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

final class WalletHandlers {

    /** The key text the app's RequestUtils/RequestCallback use (placeholder). */
    static final String AES_KEY = "AES256_KEY_PLACEHOLDER";
    /** The salt PayPopupWindow signs the pocket-money notify call with (placeholder). */
    static final String PAY_SALT = "YOUR_PAYMENT_SALT";
    static final String POCKET = "1004", UNIONPAY = "1006", ALIPAY = "1007";
    /** Withdrawal rules (wallet/want_to_mention): minimum, fee rate, free quota. */
    static final long MIN_WITHDRAW = 100, FREE_QUOTA = 50000;
    static final String FEE_RATE = "0.001";
    /** Coins to cash: yuan per coin, and the limits of one exchange. */
    static final String COIN_SCALE = "0.01";
    static final int COIN_MIN = 100, COIN_MAX = 100000;

    private static final Map<String, StubServer.Cmd> services = new HashMap<>();

    private WalletHandlers() {
    }

    static void register() {
        // ---- /wallet (Volley) ----
        services.put("mobile.pocketAccount.pocketMoney", r -> data("pocket_money", yuan(cents(wallet(r.me())))));
        services.put("mobile.pocketAccount.existPassword",
                r -> data("status", wallet(r.me()).get("password").getAsString().isEmpty() ? "0" : "1"));
        services.put("mobile.pocketAccount.setPassword", WalletHandlers::setPassword);
        services.put("mobile.pocketAccount.validatePassword", r -> {
            checkPassword(wallet(r.me()), r.p("org_password"));
            return answer("验证成功", new JsonObject());
        });
        services.put("mobile.pocketAccount.updatePassword", WalletHandlers::updatePassword);
        services.put("mobile.pocketAccount.forgetPassword", WalletHandlers::forgetPassword);
        services.put("mobile.pocketAccount.tradeBill", r -> bill(r, trades(r.me(), null, null, null, null)));
        services.put("mobile.pocketAccount.collectionsDetail",
                r -> bill(r, trades(r.me(), "in", r.p("payChannelId"), r.p("startTime"), r.p("endTime"))));
        services.put("mobile.pocketAccount.withdrawRecord", WalletHandlers::withdrawRecord);
        services.put("mobile.pocketAccount.tradeDetailByChannel", WalletHandlers::byChannel);
        services.put("mobile.pocketAccount.dayTradeDetail", r -> byPeriod(r, mine(r), "yyyy-MM-dd", "MM月dd日"));
        services.put("mobile.pocketAccount.monthTradeDetail", r -> byPeriod(r, mine(r), "yyyy-MM", "yyyy年MM月"));
        services.put("mobile.pocketAccount.storeCollectionsDetail", r -> bill(r, storeTrades(r)));
        services.put("mobile.pocketAccount.storeTradeDetailByChannel", WalletHandlers::storeByChannel);
        services.put("mobile.pocketAccount.storeDayTradeDetail", r -> byPeriod(r, storeTrades(r), "yyyy-MM-dd", "MM月dd日"));
        services.put("mobile.pocketAccount.bindBankCardMsg",
                r -> data("tipMsg", "请绑定持卡人本人的银行卡，提现将转入所绑定的储蓄卡"));
        services.put("mobile.pocketAccount.getOpenAccountBankInfo", WalletHandlers::cardBank);
        services.put("mobile.pocketAccount.bindBankCard", WalletHandlers::bindCard);
        services.put("mobile.pocketAccount.getBankCardList", WalletHandlers::cardList);
        services.put("mobile.pocketAccount.unBindBankCard", r -> {
            User u = r.me();
            if (!table("bank_cards").removeIf(c -> is(c, "user_id", u.id) && is(c, "bind_id", r.p("bind_id"))))
                throw fail("银行卡不存在");
            return answer("解绑成功", new JsonObject());
        });
        services.put("mobile.securitypay.withdraw", WalletHandlers::withdraw);
        services.put("mobile.securitypay.pay", WalletHandlers::pay);
        services.put("mobile.securitypay.payment", WalletHandlers::pay);

        // ---- /api ----
        registerCoins();
        on("wallet", "want_to_mention", r -> {
            JsonObject o = ok();
            o.addProperty("minAmount", yuan(MIN_WITHDRAW));
            o.addProperty("fee", FEE_RATE);
            o.addProperty("amount", yuan(freeQuota(r.me())));
            return o;
        });
        on("pay", "spare_money_pay", r -> {
            User u = r.me();
            JsonObject order = order(u, r.p("orderId"));
            settle(u, order, r.p("password"), "余额支付");
            return ok();
        });
    }

    /** Adds a service of the /wallet endpoint (for other areas' wallet calls, e.g. a store's own bills). */
    static void service(String name, StubServer.Cmd cmd) {
        services.put(name, cmd);
    }

    // ---- /wallet transport ----

    /** The /wallet endpoint: decrypts the params, checks the sign, runs the service, answers URL-encoded JSON. */
    static void wallet(HttpExchange ex) throws IOException {
        if (ex.getRequestURI().getPath().endsWith("/notify")) {
            notifyPaid(ex);
            return;
        }
        if (ex.getRequestURI().getPath().startsWith("/wallet/withdraw/")) {
            withdrawPage(ex);
            return;
        }
        JsonObject answer;
        try (InputStream in = ex.getRequestBody()) {
            String body = URLDecoder.decode(new String(in.readAllBytes(), StandardCharsets.UTF_8), "UTF-8");
            JsonObject params = JsonParser.parseString(decrypt(body)).getAsJsonObject();
            Req r = new Req();
            for (Map.Entry<String, JsonElement> e : params.entrySet())
                r.add(e.getKey(), e.getValue().isJsonNull() ? null : e.getValue().getAsString());
            answer = run(r);
        } catch (Exception e) {
            answer = new JsonObject();
            answer.addProperty("desc", "请求无法解析: " + e.getMessage());
            answer.add("Response", code("1003"));
        }
        String json = StubServer.GSON.toJson(answer);
        byte[] bytes = URLEncoder.encode(json, "UTF-8").getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static JsonObject run(Req r) {
        JsonObject o;
        synchronized (StubServer.class) {
            StubServer.Cmd service = services.get(r.p("service"));
            try {
                if (!r.has("sign") || !StubServer.sign(r.pairs).equals(r.p("sign"))) throw new Fail("1001", "签名校验失败");
                if (service == null) throw new Fail("1002", "未实现的服务: " + r.p("service"));
                o = service.run(r);
                if (!o.has("Response")) o.add("Response", code("0"));
                if (!o.has("desc")) o.addProperty("desc", "成功");
            } catch (Fail f) {
                o = new JsonObject();
                o.add("Response", code(f.code));
                o.addProperty("desc", f.getMessage());
            }
        }
        return o;
    }

    /** The pocket-money notify call PayPopupWindow posts after a 1004 payment: "success" when that trade is paid. */
    static void notifyPaid(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        try (InputStream in = ex.getRequestBody()) {
            for (String part : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                int eq = part.indexOf('=');
                if (eq > 0) p.put(URLDecoder.decode(part.substring(0, eq), "UTF-8"), URLDecoder.decode(part.substring(eq + 1), "UTF-8"));
            }
        }
        boolean paid;
        synchronized (StubServer.class) {
            Map<String, String> sorted = new TreeMap<>(p);
            sorted.remove("sign");
            String expected = sha1(String.join("&", sorted.values()) + PAY_SALT).toUpperCase();
            paid = expected.equals(p.get("sign")) && table("wallet_trades").stream()
                    .anyMatch(t -> is(t, "trade_no", p.get("trade_no")) && is(t, "status", "1"));
        }
        byte[] bytes = (paid ? "success" : "fail").getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The details page of one withdrawal (its details_url). */
    static void withdrawPage(HttpExchange ex) throws IOException {
        String id = ex.getRequestURI().getPath().substring("/wallet/withdraw/".length());
        JsonObject w = null;
        synchronized (StubServer.class) {
            for (JsonObject t : table("withdrawals")) if (is(t, "id", id)) w = t;
        }
        String html = w == null ? "<html><body><p>记录不存在</p></body></html>"
                : "<html><head><meta charset=\"utf-8\"><title>提现详情</title></head><body><h3>提现详情</h3><p>金额："
                + w.get("amount").getAsString() + "元</p><p>" + w.get("desc").getAsString() + "</p><p>申请时间："
                + w.get("create_time").getAsString() + "</p><p>状态：处理中</p></body></html>";
        byte[] bytes = html.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
        ex.sendResponseHeaders(w == null ? 404 : 200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    static String decrypt(String base64) throws Exception {
        byte[] all = Base64.getMimeDecoder().decode(base64);
        Cipher c = cipher(Cipher.DECRYPT_MODE, java.util.Arrays.copyOf(all, 16));
        return new String(c.doFinal(all, 16, all.length - 16), StandardCharsets.UTF_8);
    }

    private static Cipher cipher(int mode, byte[] iv) throws Exception {
        byte[] key = MessageDigest.getInstance("SHA-256").digest(AES_KEY.getBytes(StandardCharsets.UTF_8));
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return c;
    }

    private static String sha1(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8)))
                hex.append(String.format("%02x", b & 0xff));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static JsonObject code(String code) {
        JsonObject o = new JsonObject();
        o.addProperty("result_code", code);
        return o;
    }

    private static JsonObject answer(String desc, JsonObject data) {
        JsonObject o = new JsonObject();
        o.addProperty("desc", desc);
        o.add("data", data);
        return o;
    }

    private static JsonObject data(String name, String value) {
        JsonObject d = new JsonObject();
        d.addProperty(name, value);
        return answer("成功", d);
    }

    // ---- state ----

    static boolean is(JsonObject row, String name, String value) {
        return row.has(name) && !row.get(name).isJsonNull() && row.get(name).getAsString().equals(value);
    }

    /** The user's wallet row: cents (balance), password, id_card; made on first use. */
    static JsonObject wallet(User u) {
        for (JsonObject w : table("wallets")) if (is(w, "user_id", u.id)) return w;
        JsonObject w = new JsonObject();
        w.addProperty("user_id", u.id);
        w.addProperty("cents", 0L);
        w.addProperty("password", "");
        w.addProperty("id_card", "");
        table("wallets").add(w);
        return w;
    }

    static long cents(JsonObject wallet) {
        return wallet.get("cents").getAsLong();
    }

    static String yuan(long cents) {
        return String.format("%d.%02d", cents / 100, cents % 100);
    }

    /** Yuan text ("12", "12.5", "12.50") to cents; refuses what is not a positive amount with at most 2 decimals. */
    static long toCents(String yuan) throws Fail {
        try {
            java.math.BigDecimal v = new java.math.BigDecimal(yuan.trim()).movePointRight(2);
            if (v.signum() <= 0 || v.stripTrailingZeros().scale() > 0) throw fail("金额不正确");
            return v.longValueExact();
        } catch (NumberFormatException | ArithmeticException e) {
            throw fail("金额不正确");
        }
    }

    private static void checkPassword(JsonObject w, String password) throws Fail {
        if (w.get("password").getAsString().isEmpty()) throw new Fail("3277", "您尚未设置支付密码");
        if (!w.get("password").getAsString().equals(password)) throw new Fail("3248", "支付密码错误");
    }

    private static void checkNewPassword(String password, String idCard) throws Fail {
        if (!password.matches("\\d{6}")) throw fail("支付密码须为6位数字");
        if (!idCard.matches("\\d{17}[\\dXx]|\\d{15}")) throw fail("身份证号码格式不正确");
    }

    // ---- pay password ----

    private static JsonObject setPassword(Req r) throws Fail {
        JsonObject w = wallet(r.me());
        if (!w.get("password").getAsString().isEmpty()) throw fail("支付密码已设置");
        checkNewPassword(r.p("password"), r.p("idCard"));
        w.addProperty("password", r.p("password"));
        w.addProperty("id_card", r.p("idCard").toUpperCase());
        return answer("设置成功", new JsonObject());
    }

    private static JsonObject updatePassword(Req r) throws Fail {
        JsonObject w = wallet(r.me());
        checkPassword(w, r.p("orgPassword"));
        checkNewPassword(r.p("password"), r.p("idCard"));
        if (!w.get("id_card").getAsString().equalsIgnoreCase(r.p("idCard"))) throw fail("身份证号与预留的不一致");
        w.addProperty("password", r.p("password"));
        return answer("修改成功", new JsonObject());
    }

    private static JsonObject forgetPassword(Req r) throws Fail {
        User u = r.me();
        JsonObject w = wallet(u);
        if (w.get("password").getAsString().isEmpty()) throw new Fail("3277", "您尚未设置支付密码");
        checkNewPassword(r.p("password"), r.p("idCard"));
        if (!w.get("id_card").getAsString().equalsIgnoreCase(r.p("idCard"))) throw fail("身份证号与预留的不一致");
        String[] sent = StubServer.smsCodes.get(u.mobile);
        if (sent == null || !sent[0].equals(r.p("verifyCode")) || !"2".equals(sent[1])) throw fail("验证码错误");
        StubServer.smsCodes.remove(u.mobile);
        w.addProperty("password", r.p("password"));
        return answer("设置成功", new JsonObject());
    }

    // ---- trades ----

    /** Books one trade of the user: direction in/out, cents, channel; returns its row. */
    static JsonObject book(User u, String direction, long cents, String channel, String name, String tradeNo) {
        JsonObject t = new JsonObject();
        t.addProperty("user_id", u.id);
        t.addProperty("trade_no", tradeNo);
        t.addProperty("time", System.currentTimeMillis());
        t.addProperty("direction", direction);
        t.addProperty("cents", cents);
        t.addProperty("payChannelId", channel);
        t.addProperty("trade_name", name);
        t.addProperty("status", "1");
        table("wallet_trades").add(t);
        return t;
    }

    private static String channelName(String id) {
        return ALIPAY.equals(id) ? "支付宝" : UNIONPAY.equals(id) ? "银联" : "零钱";
    }

    private static long day(String date, boolean end) throws Fail {
        try {
            long t = new SimpleDateFormat(date.length() <= 7 ? "yyyy-MM" : "yyyy-MM-dd").parse(date).getTime();
            if (!end) return t;
            java.util.Calendar c = java.util.Calendar.getInstance();
            c.setTimeInMillis(t);
            c.add(date.length() <= 7 ? java.util.Calendar.MONTH : java.util.Calendar.DAY_OF_MONTH, 1);
            return c.getTimeInMillis();
        } catch (ParseException e) {
            throw fail("日期格式不正确");
        }
    }

    /** The user's (null: everyone's) trades, newest first, of a direction and channel (null: any) within [start, end] days. */
    private static List<JsonObject> trades(User u, String direction, String channel, String start, String end) throws Fail {
        long from = start == null || start.isEmpty() ? Long.MIN_VALUE : day(start, false);
        long to = end == null || end.isEmpty() ? Long.MAX_VALUE : day(end, true);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject t : table("wallet_trades")) {
            long time = t.get("time").getAsLong();
            if ((u == null || is(t, "user_id", u.id)) && (direction == null || is(t, "direction", direction))
                    && (channel == null || channel.isEmpty() || is(t, "payChannelId", channel)) && time >= from && time < to)
                list.add(0, t);
        }
        return list;
    }

    private static JsonObject bill(Req r, List<JsonObject> all) {
        int page = r.p("page").matches("\\d+") ? Integer.parseInt(r.p("page")) : 0, size = 10;
        long sum = 0;
        JsonArray rows = new JsonArray();
        for (int i = 0; i < all.size(); i++) {
            JsonObject t = all.get(i);
            sum += t.get("cents").getAsLong();
            if (i < page * size || i >= (page + 1) * size) continue;
            JsonObject o = new JsonObject();
            o.addProperty("trade_no", t.get("trade_no").getAsString());
            o.addProperty("trade_time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(t.get("time").getAsLong())));
            o.addProperty("amount", ("in".equals(t.get("direction").getAsString()) ? "+" : "") + yuan(t.get("cents").getAsLong()));
            o.addProperty("status", t.get("status").getAsString());
            o.addProperty("statusName", "1".equals(t.get("status").getAsString()) ? "交易成功" : "处理中");
            o.addProperty("payChannelName", t.get("trade_name").getAsString());
            o.addProperty("imgurl", "");
            rows.add(o);
        }
        JsonObject d = new JsonObject();
        d.addProperty("colamount", yuan(sum));
        d.addProperty("totalcount", String.valueOf(all.size()));
        d.add("tradeBill_list", rows);
        return answer("成功", d);
    }

    private static JsonObject byChannel(Req r) throws Fail {
        List<JsonObject> in = mine(r);
        return channelAnswer(in, channelRows(in));
    }

    /** The trades' count and amount per pay channel, a row each. */
    private static JsonArray channelRows(List<JsonObject> trades) {
        Map<String, long[]> by = new TreeMap<>();
        for (JsonObject t : trades) {
            long[] v = by.computeIfAbsent(t.get("payChannelId").getAsString(), k -> new long[2]);
            v[0]++;
            v[1] += t.get("cents").getAsLong();
        }
        JsonArray rows = new JsonArray();
        for (Map.Entry<String, long[]> e : by.entrySet()) {
            JsonObject o = new JsonObject();
            o.addProperty("payChannelId", e.getKey());
            o.addProperty("payChannelName", channelName(e.getKey()) + "收款");
            o.addProperty("payChannelCount", String.valueOf(e.getValue()[0]));
            o.addProperty("amount", yuan(e.getValue()[1]));
            o.addProperty("imgurl", "");
            rows.add(o);
        }
        return rows;
    }

    /** The total and count of the trades, with their list. */
    private static JsonObject channelAnswer(List<JsonObject> in, JsonArray list) {
        long sum = 0;
        for (JsonObject t : in) sum += t.get("cents").getAsLong();
        JsonObject d = new JsonObject();
        d.addProperty("colamount", yuan(sum));
        d.addProperty("totalcount", String.valueOf(in.size()));
        d.add("tradeBill_list", list);
        return answer("成功", d);
    }

    private static List<JsonObject> mine(Req r) throws Fail {
        return trades(r.me(), "in", null, r.p("startTime"), r.p("endTime"));
    }

    /** Income (trades in) per day or month from startTime to endTime, every period listed (0 where nothing came in). */
    private static JsonObject byPeriod(Req r, List<JsonObject> in, String keyFormat, String labelFormat) throws Fail {
        long from = day(r.p("startTime"), false), to = day(r.p("endTime"), true);
        boolean months = keyFormat.length() == 7;
        Map<String, long[]> by = new java.util.LinkedHashMap<>();
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.setTimeInMillis(from);
        SimpleDateFormat key = new SimpleDateFormat(keyFormat), label = new SimpleDateFormat(labelFormat);
        Map<String, String> labels = new HashMap<>();
        for (int n = 0; c.getTimeInMillis() < to && n < 400; n++) {
            by.put(key.format(c.getTime()), new long[2]);
            labels.put(key.format(c.getTime()), label.format(c.getTime()));
            c.add(months ? java.util.Calendar.MONTH : java.util.Calendar.DAY_OF_MONTH, 1);
        }
        long sum = 0;
        for (JsonObject t : in) {
            long[] v = by.get(key.format(new Date(t.get("time").getAsLong())));
            if (v == null) continue;
            v[0]++;
            v[1] += t.get("cents").getAsLong();
            sum += t.get("cents").getAsLong();
        }
        JsonArray rows = new JsonArray();
        for (Map.Entry<String, long[]> e : by.entrySet()) {
            JsonObject o = new JsonObject();
            o.addProperty("trade_time", labels.get(e.getKey()));
            o.addProperty("amount", yuan(e.getValue()[1]));
            o.addProperty("dayCount", String.valueOf(e.getValue()[0]));
            rows.add(o);
        }
        JsonObject d = new JsonObject();
        d.addProperty("colamount", yuan(sum));
        d.addProperty("totalcount", String.valueOf(in.size()));
        d.add("tradeBill_list", rows);
        return answer("成功", d);
    }

    // ---- store bills: the owner's trades in that paid an order for his store (type 7), by branch and cashier ----

    /** A payment to the owner's store: the first enabled cashier on duty takes it, at his branch; else the store ("0"). */
    private static void storeSale(User owner, JsonObject trade) {
        trade.addProperty("store_id", owner.storeId);
        trade.addProperty("branch_id", "0");
        trade.addProperty("cashier_id", "");
        for (JsonObject c : table("store_cashiers")) {
            if (!is(c, "owner", owner.id) || !is(c, "status", "1") || !is(c, "onlineStatus", "1")) continue;
            trade.addProperty("branch_id", c.get("storeBranchId").getAsString());
            trade.addProperty("cashier_id", c.get("id").getAsString());
            break;
        }
    }

    /** The store payments a store screen asks for: collectionType 1/2 the signed-in owner's whole store, 3 his branch
     *  sotreBranchId, 4 those the signed-in cashier took; within startTime..endTime, of payChannelId when given. */
    private static List<JsonObject> storeTrades(Req r) throws Fail {
        User me = r.me();
        String type = r.p("collectionType");
        List<String> tills = new ArrayList<>();
        for (JsonObject c : table("store_cashiers")) if (is(c, "userId", me.id)) tills.add(c.get("id").getAsString());
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject t : trades(null, "in", r.p("payChannelId"), r.p("startTime"), r.p("endTime"))) {
            if (!t.has("store_id")) continue;
            if ("4".equals(type) ? tills.contains(t.get("cashier_id").getAsString())
                    : is(t, "user_id", me.id) && (!"3".equals(type) || is(t, "branch_id", r.p("sotreBranchId")))) list.add(t);
        }
        return list;
    }

    /** Store income per branch ("总店" the store itself), each with its count and amount per pay channel. */
    private static JsonObject storeByChannel(Req r) throws Fail {
        List<JsonObject> in = storeTrades(r);
        Map<String, List<JsonObject>> by = new TreeMap<>();
        for (JsonObject t : in) {
            String branch = "总店";
            for (JsonObject b : table("store_branches")) if (is(b, "id", t.get("branch_id").getAsString())) branch = b.get("name").getAsString();
            by.computeIfAbsent(branch, k -> new ArrayList<>()).add(t);
        }
        JsonArray groups = new JsonArray();
        for (Map.Entry<String, List<JsonObject>> g : by.entrySet()) {
            JsonObject o = new JsonObject();
            o.addProperty("name", g.getKey());
            o.add("listi", channelRows(g.getValue()));
            groups.add(o);
        }
        return channelAnswer(in, groups);
    }

    private static JsonObject withdrawRecord(Req r) throws Fail {
        User u = r.me();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject w : table("withdrawals")) {
            if (!is(w, "user_id", u.id)) continue;
            JsonObject o = w.deepCopy();
            o.remove("user_id");
            o.remove("cents");
            o.remove("id");
            rows.add(0, o);
        }
        JsonArray newest = new JsonArray();
        int page = r.p("page").matches("\\d+") ? Integer.parseInt(r.p("page")) : 0;
        for (int i = page * 10; i < Math.min(rows.size(), page * 10 + 10); i++) newest.add(rows.get(i));
        JsonObject d = new JsonObject();
        d.add("withdrawRecord_list", newest);
        return answer("成功", d);
    }

    // ---- bank cards ----

    private static JsonObject bankOf(String cardNo) {
        JsonArray banks = StubServer.data.getAsJsonArray("institutions");
        int n = 0;
        for (char ch : cardNo.substring(0, 6).toCharArray()) n = n * 10 + (ch - '0');
        JsonObject bank = banks.get(n % banks.size()).getAsJsonObject();
        JsonObject d = new JsonObject();
        d.addProperty("bank_id", bank.get("id").getAsString());
        d.addProperty("bank_name", bank.get("institutionName").getAsString());
        // a 16-digit number starting with 4 or 5 counts as a credit card
        boolean credit = cardNo.length() == 16 && (cardNo.startsWith("4") || cardNo.startsWith("5"));
        d.addProperty("card_type", credit ? "信用卡" : "借记卡");
        d.addProperty("type_code", credit ? "1" : "0");
        return d;
    }

    private static JsonObject cardBank(Req r) throws Fail {
        r.me();
        String no = r.p("card_no").replace(" ", "");
        if (!no.matches("\\d{16,19}")) throw fail("银行卡号不正确");
        return answer("成功", bankOf(no));
    }

    private static JsonObject bindCard(Req r) throws Fail {
        User u = r.me();
        String no = r.p("card_no").replace(" ", "");
        if (!no.matches("\\d{16,19}")) throw fail("银行卡号不正确");
        if (r.p("realName").trim().isEmpty()) throw fail("请填写持卡人姓名");
        if (!r.p("idCard").matches("\\d{17}[\\dXx]|\\d{15}")) throw fail("身份证号码格式不正确");
        if (!r.p("mobile").matches("1\\d{10}")) throw fail("手机号码格式不正确");
        String[] sent = StubServer.smsCodes.get(r.p("mobile"));
        if (sent == null || !sent[0].equals(r.p("smsCode")) || !"bank".equals(sent[1])) throw fail("验证码错误");
        JsonObject bank = bankOf(no);
        if (!bank.get("bank_id").getAsString().equals(r.p("bank_id"))) throw fail("卡号与开户行不符");
        for (JsonObject c : table("bank_cards"))
            if (is(c, "user_id", u.id) && is(c, "card_no", no)) throw fail("该银行卡已绑定");
        JsonObject c = new JsonObject();
        c.addProperty("user_id", u.id);
        c.addProperty("bind_id", java.util.UUID.randomUUID().toString().replace("-", "").substring(0, 12));
        c.addProperty("bank_id", bank.get("bank_id").getAsString());
        c.addProperty("bank_name", bank.get("bank_name").getAsString());
        c.addProperty("bank_logo", "");
        c.addProperty("card_no", no);
        c.addProperty("card_category", bank.get("type_code").getAsString());
        c.addProperty("real_name", r.p("realName").trim());
        c.addProperty("id_card", r.p("idCard"));
        c.addProperty("mobile", r.p("mobile"));
        table("bank_cards").add(c);
        StubServer.smsCodes.remove(r.p("mobile"));
        return answer("绑定成功", new JsonObject());
    }

    /** type_code "0": debit cards only (where money can go); others: every card. */
    private static JsonObject cardList(Req r) throws Fail {
        User u = r.me();
        JsonArray rows = new JsonArray();
        for (JsonObject c : table("bank_cards")) {
            if (!is(c, "user_id", u.id) || "0".equals(r.p("type_code")) && !is(c, "card_category", "0")) continue;
            JsonObject o = new JsonObject();
            for (String f : new String[]{"bind_id", "bank_id", "bank_name", "bank_logo", "card_no", "card_category"})
                o.add(f, c.get(f));
            rows.add(o);
        }
        JsonObject d = new JsonObject();
        d.add("bindCardList", rows);
        return answer("成功", d);
    }

    static JsonObject card(User u, String bankId, String cardNo) throws Fail {
        for (JsonObject c : table("bank_cards"))
            if (is(c, "user_id", u.id) && is(c, "bank_id", bankId) && is(c, "card_no", cardNo)) return c;
        throw fail("请选择已绑定的银行卡");
    }

    // ---- withdrawal ----

    private static JsonObject withdraw(Req r) throws Fail {
        User u = r.me();
        JsonObject w = wallet(u);
        long amount = toCents(r.p("total_fee"));
        JsonObject card = card(u, r.p("bank_id"), r.p("card_no"));
        if (!is(card, "card_category", "0")) throw fail("只能提现到储蓄卡");
        checkPassword(w, r.p("password"));
        if (amount < MIN_WITHDRAW) throw fail("提现金额不能少于" + yuan(MIN_WITHDRAW) + "元");
        long free = freeQuota(u);
        long fee = new java.math.BigDecimal(Math.max(0, amount - free)).multiply(new java.math.BigDecimal(FEE_RATE))
                .setScale(0, java.math.RoundingMode.UP).longValue();
        if (amount + fee > cents(w)) throw fail("余额不足");
        w.addProperty("cents", cents(w) - amount - fee);
        String tradeNo = "W" + System.nanoTime();
        book(u, "out", amount + fee, POCKET, "提现", tradeNo);
        String no = card.get("card_no").getAsString();
        JsonObject rec = new JsonObject();
        rec.addProperty("user_id", u.id);
        rec.addProperty("cents", amount);
        rec.addProperty("create_time", StubServer.now());
        rec.addProperty("desc", "提现到" + card.get("bank_name").getAsString() + "(" + no.substring(no.length() - 4) + ")"
                + (fee > 0 ? "，手续费" + yuan(fee) + "元" : ""));
        rec.addProperty("amount", yuan(amount));
        rec.addProperty("id", tradeNo);
        rec.addProperty("details_url", StubServer.baseUrl() + "wallet/withdraw/" + tradeNo);
        table("withdrawals").add(rec);
        return answer("提现申请已提交", new JsonObject());
    }

    /** What the user may still withdraw this month without a fee. */
    private static long freeQuota(User u) {
        String month = new SimpleDateFormat("yyyy-MM").format(new Date());
        long withdrawn = 0;
        for (JsonObject t : table("withdrawals"))
            if (is(t, "user_id", u.id) && t.get("create_time").getAsString().startsWith(month)) withdrawn += t.get("cents").getAsLong();
        return Math.max(0, FREE_QUOTA - withdrawn);
    }

    // ---- orders and payment ----

    static JsonObject order(User u, String orderId) throws Fail {
        for (JsonObject o : table("orders")) if (is(o, "orderId", orderId) && is(o, "user_id", u.id)) return o;
        throw fail("订单不存在");
    }

    /** Pays an unpaid order from the payer's pocket money: coins for a coin pack, else money to its receiver. */
    private static String settle(User u, JsonObject order, String password, String name) throws Fail {
        JsonObject w = wallet(u);
        if (!is(order, "status", "unpaid")) throw fail("订单已支付");
        checkPassword(w, password);
        long cents = toCents(order.get("actualAmount").getAsString());
        if (cents > cents(w)) throw fail("余额不足");
        w.addProperty("cents", cents(w) - cents);
        order.addProperty("status", "paid");
        int used = Integer.parseInt(order.get("use_coins").getAsString());
        if (used > 0) {
            u.coins -= used;
            coinDetail(u, "支付抵扣", -used);
        }
        String tradeNo = "T" + System.nanoTime();
        book(u, "out", cents, POCKET, name, tradeNo);
        User to = StubServer.users.get(order.get("other_id").getAsString());
        if (is(order, "transaction_type", "1")) {
            String n = order.get("goods_num").getAsString();
            int coins = coinPack(order.get("goods_id").getAsString()).get("number").getAsInt() * (n.matches("\\d+") ? Integer.parseInt(n) : 1);
            u.coins += coins;
            coinDetail(u, "购买金币", coins);
        } else if (to != null && to != u) {
            JsonObject tw = wallet(to);
            tw.addProperty("cents", cents(tw) + cents);
            JsonObject in = book(to, "in", cents, POCKET, "零钱收款", tradeNo);
            if (is(order, "transaction_type", "7") && !to.storeId.isEmpty() && is(order, "goods_id", to.storeId)) storeSale(to, in);
        }
        return tradeNo;
    }

    /** mobile.securitypay.pay/payment: pocket money (1004) is paid at once; Alipay/UnionPay get their protocol. */
    private static JsonObject pay(Req r) throws Fail {
        User u = r.me();
        JsonObject order = order(u, r.p("out_trade_no"));
        JsonObject d = new JsonObject();
        if (POCKET.equals(r.p("payChannelId"))) {
            d.addProperty("tradeNo", settle(u, order, r.p("password"), r.p("trade_name").isEmpty() ? "付款" : r.p("trade_name")));
            JsonObject protocol = new JsonObject();
            protocol.addProperty("notify_url", StubServer.baseUrl() + "wallet/notify");
            d.add("pocketMoney_protocol", protocol);
        } else if (ALIPAY.equals(r.p("payChannelId")) || UNIONPAY.equals(r.p("payChannelId"))) {
            d.addProperty("tradeNo", order.get("orderId").getAsString());
            JsonObject protocol = new JsonObject();
            if (ALIPAY.equals(r.p("payChannelId"))) {
                protocol.addProperty("notify_url", StubServer.baseUrl() + "wallet/notify");
                d.add("alipaySdk_protocol", protocol);
            } else {
                protocol.addProperty("tn", order.get("orderId").getAsString());
                d.add("chinaPaySdk_protocol", protocol);
            }
        } else {
            throw fail("不支持的支付方式");
        }
        return answer("成功", d);
    }

    // ---- coins ----

    /** The coin packs for sale; seller_id is the buyer himself (the app passes it as other_id of the order). */
    static final String[][] COIN_PACKS = {{"901", "100", "1.00"}, {"902", "600", "5.00"}, {"903", "1300", "10.00"}};
    /** Most shakes that pay coins per day. */
    static final int SHAKES_A_DAY = 5;

    static JsonObject coinPack(String productId) throws Fail {
        for (String[] p : COIN_PACKS) {
            if (!p[0].equals(productId)) continue;
            JsonObject o = new JsonObject();
            o.addProperty("product_id", p[0]);
            o.addProperty("number", p[1]);
            o.addProperty("price", p[2]);
            return o;
        }
        throw fail("商品不存在");
    }

    /** Books a coin income (num > 0) or expense (num < 0) in the user's coin details. */
    static void coinDetail(User u, String operate, int num) {
        JsonObject d = new JsonObject();
        d.addProperty("user_id", u.id);
        d.addProperty("id", String.valueOf(table("coin_details").size() + 1));
        d.addProperty("time", StubServer.now());
        d.addProperty("day", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        d.addProperty("operate", operate);
        // the number itself: the coin details screen adds "+" to an income
        d.addProperty("coin_num", String.valueOf(num));
        table("coin_details").add(d);
    }

    private static JsonObject coinsSum(Req r) throws Fail {
        User u = r.me();
        JsonObject info = new JsonObject();
        info.addProperty("coin_sum", String.valueOf(u.coins));
        info.addProperty("fozen_coins", "0");
        JsonObject o = ok();
        o.add("coin_info", info);
        o.addProperty("mall_url", StubServer.baseUrl() + "pages/mall.html");
        return o;
    }

    private static JsonObject shake(Req r) throws Fail {
        User u = r.me();
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        long done = table("coin_details").stream()
                .filter(d -> is(d, "user_id", u.id) && is(d, "operate", "摇一摇") && is(d, "day", today)).count();
        if (done >= SHAKES_A_DAY) throw new Fail("4021", "今天的摇金币次数已用完，明天再来吧");
        int num = 1 + StubServer.RANDOM.nextInt(5);
        u.coins += num;
        coinDetail(u, "摇一摇", num);
        JsonObject o = ok();
        o.addProperty("coin_num", String.valueOf(num));
        o.addProperty("coin_sum", String.valueOf(u.coins));
        o.addProperty("tip", "恭喜您摇到" + num + "枚金币");
        return o;
    }

    private static JsonObject coinDetails(Req r) throws Fail {
        User u = r.me();
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject d : table("coin_details")) if (is(d, "user_id", u.id)) mine.add(0, d);
        JsonObject o = ok();
        o.add("coin_details_list", page(mine, r.p("page_no"), "id", "time", "operate", "coin_num"));
        return o;
    }

    /** One page (10 rows, pages from 0) of rows with the named fields. */
    private static JsonArray page(List<JsonObject> rows, String page, String... fields) {
        int p = page.matches("\\d+") ? Integer.parseInt(page) : 0;
        JsonArray a = new JsonArray();
        for (int i = p * 10; i < Math.min(rows.size(), p * 10 + 10); i++) {
            JsonObject o = new JsonObject();
            for (String f : fields) o.add(f, rows.get(i).get(f));
            a.add(o);
        }
        return a;
    }

    /** coins/change_coin: coins to cash on a bound card, for a certified store's owner, with the pay password. */
    private static JsonObject changeCoin(Req r) throws Fail {
        User u = r.me();
        int n;
        try {
            n = Integer.parseInt(r.p("number").trim());
        } catch (NumberFormatException e) {
            throw fail("请输入兑换金币数量");
        }
        if (!"6".equals(u.storeStatus)) throw fail("请开通店铺并认证通过后才可以兑换现金！");
        if (n < COIN_MIN || n > COIN_MAX) throw fail("兑换数量须在" + COIN_MIN + "到" + COIN_MAX + "之间");
        JsonObject card = card(u, r.p("bank_id"), r.p("card_no"));
        checkPassword(wallet(u), r.p("password"));
        if (n > u.coins) throw fail("金币不足");
        u.coins -= n;
        coinDetail(u, "兑换现金", -n);
        long cash = new java.math.BigDecimal(COIN_SCALE).movePointRight(2).multiply(new java.math.BigDecimal(n)).longValue();
        JsonObject c = new JsonObject();
        c.addProperty("user_id", u.id);
        c.addProperty("operate_time", StubServer.now());
        String no = card.get("card_no").getAsString();
        c.addProperty("description", "兑换到" + card.get("bank_name").getAsString() + "(" + no.substring(no.length() - 4) + ")");
        c.addProperty("coin_count", String.valueOf(n));
        c.addProperty("rate", COIN_SCALE);
        c.addProperty("cash", yuan(cash));
        table("coin_changes").add(c);
        return ok();
    }

    private static void registerCoins() {
        on("coins", "getCoinsSum", WalletHandlers::coinsSum);
        on("coins", "getCoinsDetails", WalletHandlers::coinDetails);
        on("coins", "getTipInfo", r -> {
            r.me();
            JsonObject o = ok();
            o.addProperty("tip_info", "完善个人资料可获得更多金币");
            o.addProperty("skip_method", "1");
            o.addProperty("skip_path", "1");
            return o;
        });
        on("coins", "shake_coins", WalletHandlers::shake);
        on("coins", "get_coins_list", r -> {
            User u = r.me();
            JsonArray a = new JsonArray();
            for (String[] p : COIN_PACKS) {
                JsonObject o = coinPack(p[0]);
                o.addProperty("name", p[1] + "金币");
                o.addProperty("img_url", "");
                o.addProperty("money_type", "1");
                o.addProperty("seller_id", u.id);
                a.add(o);
            }
            JsonObject o = ok();
            o.add("get_coins_list", a);
            return o;
        });
        on("coins", "get_change_scale", r -> {
            r.me();
            JsonObject o = ok();
            o.addProperty("scale", COIN_SCALE);
            o.addProperty("min_number", String.valueOf(COIN_MIN));
            o.addProperty("max_number", String.valueOf(COIN_MAX));
            return o;
        });
        on("coins", "change_coin", WalletHandlers::changeCoin);
        on("coins", "get_coinchange_list", r -> {
            User u = r.me();
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject c : table("coin_changes")) if (is(c, "user_id", u.id)) mine.add(0, c);
            JsonObject o = ok();
            o.add("coin_change_list", page(mine, r.p("page"), "operate_time", "description", "coin_count", "rate", "cash"));
            return o;
        });
        // bank info linked for coupon exchange
        on("bank", "getBankList", r -> {
            JsonArray a = new JsonArray();
            for (JsonElement e : StubServer.data.getAsJsonArray("institutions")) {
                JsonObject o = new JsonObject();
                o.add("id", e.getAsJsonObject().get("id"));
                o.add("name", e.getAsJsonObject().get("institutionName"));
                a.add(o);
            }
            JsonObject o = ok();
            o.add("bank_list", a);
            return o;
        });
        on("bank", "getBankLinkInfo", r -> {
            User u = r.me();
            JsonObject o = ok();
            for (JsonObject l : table("bank_links")) {
                if (!is(l, "user_id", u.id)) continue;
                JsonObject info = l.deepCopy();
                info.remove("user_id");
                o.add("user_bank_info", info);
            }
            return o;
        });
        on("bank", "linkBank", r -> {
            User u = r.me();
            String bankName = null;
            for (JsonElement e : StubServer.data.getAsJsonArray("institutions"))
                if (e.getAsJsonObject().get("id").getAsString().equals(r.p("bank_id")))
                    bankName = e.getAsJsonObject().get("institutionName").getAsString();
            if (bankName == null) throw fail("请选择银行");
            if (!r.p("card_type").matches("[0-4]")) throw fail("请选择证件类型");
            if ("0".equals(r.p("card_type")) && !r.p("card_number").matches("\\d{17}[\\dXx]|\\d{15}"))
                throw fail("身份证号码格式不正确");
            if (r.p("card_number").trim().isEmpty()) throw fail("请输入证件号码");
            if (r.p("real_name").trim().isEmpty()) throw fail("请输入真实姓名");
            if (!r.p("pre_phone").matches("1\\d{10}")) throw fail("手机号码格式不正确");
            table("bank_links").removeIf(l -> is(l, "user_id", u.id));
            JsonObject l = new JsonObject();
            l.addProperty("user_id", u.id);
            l.addProperty("bank_id", r.p("bank_id"));
            l.addProperty("bank_name", bankName);
            l.addProperty("real_name", r.p("real_name").trim());
            l.addProperty("card_type", r.p("card_type"));
            l.addProperty("card_number", r.p("card_number").trim());
            table("bank_links").add(l);
            u.bankId = r.p("bank_id");
            return ok();
        });
    }
}

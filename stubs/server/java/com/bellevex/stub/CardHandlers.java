// Stand-in for the app's backend: coupons, member cards, discount stores and the merchant's own store.
// Tables: "stores" (one per owner, StoreInfo fields plus user_id), "coupons" (coupon_id, coupon_no, gift_id,
// gift_name, store_id, store_name, seller_name, user_id holder, donor_id giver, status 0 unused / 1 used /
// 2 expired, begin_time, end_time, dispose_date, urls), "card_models" (a store's member-card models),
// "member_cards" (model_id, user_id, card_no, create_time, expiration_date in days), "use_records" (user_id and
// the K7 record fields).
package com.bellevex.stub;

import com.bellevex.stub.StubServer.Fail;
import com.bellevex.stub.StubServer.Req;
import com.bellevex.stub.StubServer.Upload;
import com.bellevex.stub.StubServer.User;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static com.bellevex.stub.MainHandlers.str;
import static com.bellevex.stub.StubServer.fail;
import static com.bellevex.stub.StubServer.ok;
import static com.bellevex.stub.StubServer.on;
import static com.bellevex.stub.StubServer.table;

public final class CardHandlers {

    private static final int PAGE_SIZE = 10;
    private static final String[] STORE_TYPES = {"餐饮美食", "休闲娱乐", "生活服务", "购物", "丽人", "酒店住宿"};
    private static int nextId = 1;

    private CardHandlers() {
    }

    static void register() {
        on("store", "get_store", CardHandlers::getStore);
        on("store", "get_store_type", r -> {
            JsonArray list = new JsonArray();
            for (int i = 0; i < STORE_TYPES.length; i++) {
                JsonObject t = new JsonObject();
                t.addProperty("type_name", STORE_TYPES[i]);
                t.addProperty("order_num", String.valueOf(i + 1));
                list.add(t);
            }
            JsonObject o = ok();
            o.add("store_type_list", list);
            o.addProperty("tab_index", "0");
            return o;
        });
        on("store", "fast_apply_store", CardHandlers::fastApply);
        on("store", "authentic_store", CardHandlers::authentic);
        on("store", "decorate_store", CardHandlers::decorate);
        on("store", "get_store_discount", r -> {
            JsonObject s = myStore(r, "6"), o = ok();
            for (String k : new String[]{"discount_rate", "commission_rate", "min_consume_amount", "use_coin_rate"}) {
                o.addProperty(k, str(s, k));
            }
            return o;
        });
        on("store", "set_store_discount", CardHandlers::setDiscount);
        on("store", "get_store_list", r -> {
            r.me();
            List<String> shown = "1".equals(r.p("status")) ? Arrays.asList("1", "3", "4", "5", "6") : Collections.singletonList("6");
            return storeList(shown, r);
        });
        on("store", "get_discount_store_list", r -> {
            r.me();
            return storeList(Collections.singletonList("6"), r);
        });
        on("store", "return_store_discount", CardHandlers::returnDiscount);
        on("pay", "use_record_list", r -> {
            List<JsonObject> mine = new ArrayList<>(rows("use_records", "user_id", r.me().id));
            Collections.reverse(mine);
            JsonObject o = ok();
            o.add("record_list", page(mine, r.p("page")));
            return o;
        });
        on("coupon", "get_coupon_count_byuser", r -> counts(mine(r.me().id)));
        on("coupon", "get_coupon_count_bygift", r -> counts(byGift(r)));
        on("coupon", "get_coupon_list_bygift", r -> couponPage(byGift(r), r, "user_id"));
        on("cardPackage", "get_coupon_list_bygift", r -> couponPage(byGift(r), r, "user_id"));
        on("cardPackage", "get_coupon_list", r -> couponPage(mine(r.me().id), r, "donor_id"));
        on("cardPackage", "donate_log_list", r -> couponPage(rows("coupons", "donor_id", r.me().id), r, "user_id"));
        on("cardPackage", "receive_log_list", r -> {
            List<JsonObject> got = new ArrayList<>();
            for (JsonObject c : mine(r.me().id)) if (!str(c, "donor_id").isEmpty()) got.add(c);
            return couponPage(got, r, "donor_id");
        });
        on("coupon", "del", CardHandlers::deleteCoupon);
        on("coupon", "agentDisposeLog", r -> {
            List<JsonObject> used = new ArrayList<>();
            for (JsonObject c : rows("coupons", "store_id", myStore(r, null).get("store_id").getAsString())) {
                if ("1".equals(status(c))) used.add(c);
            }
            used.sort((a, b) -> str(a, "dispose_date").compareTo(str(b, "dispose_date")));
            r.params.put("status", "1");
            return couponPage(used, r, "user_id");
        });
        on("memberCard", "get_cardModel_img", r -> {
            JsonArray list = new JsonArray();
            for (int i = 1; i <= 3; i++) {
                JsonObject t = new JsonObject();
                t.addProperty("front_img", StubServer.baseUrl() + "files/card_front_" + i + ".png");
                t.addProperty("emplate_back", StubServer.baseUrl() + "files/card_back_" + i + ".png");
                t.addProperty("img_template", StubServer.baseUrl() + "files/card_template_" + i + ".png");
                list.add(t);
            }
            JsonObject o = ok();
            o.add("get_cardModel_img", list);
            return o;
        });
        on("memberCard", "add_cardModel", r -> saveModel(r, null));
        on("memberCard", "update_cardModel", r -> saveModel(r, ownModel(r)));
        on("memberCard", "get_cardModel_list", r -> {
            List<JsonObject> models = new ArrayList<>();
            for (JsonObject m : rows("card_models", "store_id", myStore(r, "6").get("store_id").getAsString())) {
                JsonObject c = m.deepCopy();
                c.addProperty("drawing_num", String.valueOf(rows("member_cards", "model_id", str(m, "model_id")).size()));
                models.add(c);
            }
            Collections.reverse(models);
            JsonObject o = ok();
            o.add("get_cardModel_list", page(models, r.p("page")));
            return o;
        });
        on("memberCard", "del_cardModel", r -> {
            table("card_models").remove(ownModel(r));
            return ok();
        });
        on("memberCard", "get_member_list", r -> {
            JsonObject m = ownModel(r);
            List<JsonObject> members = new ArrayList<>();
            for (JsonObject card : rows("member_cards", "model_id", str(m, "model_id"))) {
                JsonObject c = card.deepCopy();
                User u = StubServer.users.get(str(card, "user_id"));
                c.addProperty("nick_name", u == null ? "" : u.nick);
                c.addProperty("avatar", u == null ? "" : u.avatar);
                c.addProperty("user_name", u == null ? "" : u.mobile);
                c.addProperty("isExpire", valid(card, m) ? "1" : "2");
                members.add(c);
            }
            JsonObject o = ok();
            o.add("get_member_list", page(members, r.p("page")));
            return o;
        });
    }

    /** Stand-in for the staff's review of a store: gives the user (id or mobile) a store if it has none and sets
     *  its status (-2 closed … 6 certified); returns the store_id. */
    public static String reviewStore(String user, String status) {
        synchronized (StubServer.class) {
            User u = StubServer.users.get(user);
            if (u == null) u = StubServer.byMobile(user);
            JsonObject s = storeOf(u);
            if (s == null) {
                s = newStore(u);
                s.addProperty("store_name", "小店" + u.id);
                s.addProperty("store_short_name", "小店");
            }
            s.addProperty("status", status);
            u.storeStatus = status;
            return u.storeId;
        }
    }

    // ---- stores ----

    static JsonObject storeOf(User u) {
        for (JsonObject s : table("stores")) if (u.id.equals(str(s, "user_id"))) return s;
        return null;
    }

    private static JsonObject newStore(User u) {
        JsonObject s = new JsonObject();
        String id = String.valueOf(20000 + nextId++);
        s.addProperty("store_id", id);
        s.addProperty("user_id", u.id);
        s.addProperty("create_user_id", u.id);
        s.addProperty("create_user_name", u.nick);
        s.addProperty("create_time", StubServer.now());
        s.addProperty("store_url", StubServer.baseUrl() + "pages/store.html?id=" + id);
        s.addProperty("pay_qrcode_url", StubServer.baseUrl() + "pay/" + id);
        s.addProperty("discount_rate", "0");
        s.addProperty("commission_rate", "0.006");
        s.addProperty("use_coin_rate", "0");
        s.addProperty("min_consume_amount", "0");
        table("stores").add(s);
        u.storeId = id;
        return s;
    }

    /** The caller's store, refused when there is none or (if given) its status is not the one required. */
    private static JsonObject myStore(Req r, String needStatus) throws Fail {
        User u = r.me();
        JsonObject s = storeOf(u);
        if (s == null) throw fail("您还没有开通店铺");
        if (r.has("store_id") && !r.p("store_id").equals(str(s, "store_id"))) throw fail("无权操作该店铺");
        if (needStatus != null && !needStatus.equals(str(s, "status"))) throw fail("店铺认证通过后才可以操作");
        return s;
    }

    private static JsonObject getStore(Req r) throws Fail {
        r.me();
        JsonObject found = null;
        for (JsonObject s : table("stores")) if (r.p("store_id").equals(str(s, "store_id"))) found = s;
        if (found == null) throw fail("店铺不存在");
        JsonObject o = found.deepCopy();
        User owner = StubServer.users.get(str(found, "user_id"));
        if (owner != null) {
            o.addProperty("user_name", owner.nick);
            o.addProperty("mobile", owner.mobile);
        }
        o.addProperty("title_transmit", str(found, "store_name"));
        o.addProperty("content_transmit", str(found, "store_summary"));
        o.addProperty("url_transmit", str(found, "store_url"));
        o.addProperty("img_url_transmit", str(found, "logo"));
        return o;
    }

    /** Applying (again after a refusal or closing) keeps one store per user and puts it under review (0). */
    private static JsonObject fastApply(Req r) throws Fail {
        User u = r.me();
        JsonObject s = storeOf(u);
        if (s != null && !Arrays.asList("2", "-1", "-2").contains(str(s, "status"))) throw fail("店铺已提交申请");
        for (String k : new String[]{"store_name", "store_short_name", "address"}) {
            if (r.p(k).trim().isEmpty()) throw fail("请完善信息");
        }
        Upload pic = file(r, "store_pic");
        if (pic == null) throw fail("请选择图片");
        if (s == null) s = newStore(u);
        for (String k : new String[]{"store_name", "store_short_name", "longitude", "latitude", "province", "city", "area", "address"}) {
            s.addProperty(k, r.p(k));
        }
        s.addProperty("store_pic", StubServer.keep(pic));
        s.addProperty("status", "0");
        u.storeStatus = "0";
        JsonObject o = ok();
        o.addProperty("store_id", u.storeId);
        return o;
    }

    /** Certification papers: under review 3 when the store itself is still under review, else 4 (certifying). */
    private static JsonObject authentic(Req r) throws Fail {
        JsonObject s = myStore(r, null);
        String st = str(s, "status");
        if (!Arrays.asList("0", "1", "3", "4", "5").contains(st)) throw fail("当前店铺状态不能认证");
        String[] fields = {"manage_range", "representative", "id_number", "commerce_account", "contactPerson",
                "contactPhone", "contactAddress", "accountName", "accountNumber"};
        for (String k : fields) if (r.p(k).trim().isEmpty()) throw fail("请完善认证信息");
        for (String k : new String[]{"license_picture", "id_picture", "id_pic_front", "id_pic_reverse", "accountCardImg"}) {
            Upload up = file(r, k);
            if (up == null && str(s, k).isEmpty()) throw fail("请上传认证图片");
            if (up != null) s.addProperty(k, StubServer.keep(up));
        }
        for (String k : fields) s.addProperty(k, r.p(k).trim());
        String next = "0".equals(st) || "3".equals(st) ? "3" : "4";
        s.addProperty("status", next);
        r.me().storeStatus = next;
        return ok();
    }

    /** Decoration: type 1 preview (kept too), 2 save; answers the store page and its share fields. */
    private static JsonObject decorate(Req r) throws Fail {
        JsonObject s = myStore(r, "6");
        Upload signs = file(r, "store_signs"), logo = file(r, "logo");
        if (signs != null) s.addProperty("store_signs", StubServer.keep(signs));
        if (logo != null) s.addProperty("logo", StubServer.keep(logo));
        JsonArray covers = new JsonArray();
        for (Upload up : r.files) if ("store_cover".equals(up.field)) covers.add(StubServer.keep(up));
        if (covers.size() > 0) s.add("store_cover", covers);
        for (String k : new String[]{"store_summary", "longitude", "latitude", "province", "city", "area", "address"}) {
            if (r.has(k)) s.addProperty(k, r.p(k));
        }
        JsonObject o = ok();
        o.addProperty("store_url", str(s, "store_url"));
        o.addProperty("title_transmit", str(s, "store_name"));
        o.addProperty("content_transmit", str(s, "store_summary"));
        o.addProperty("url_transmit", str(s, "store_url"));
        o.addProperty("img_url_transmit", str(s, "logo"));
        return o;
    }

    /** Discount and coin-payable share are fractions; with the commission they leave the merchant something. */
    private static JsonObject setDiscount(Req r) throws Fail {
        JsonObject s = myStore(r, "6");
        double discount, coins, min;
        try {
            discount = Double.parseDouble(r.p("discount_rate"));
            coins = Double.parseDouble(r.p("use_coin_rate"));
            min = Double.parseDouble(r.p("min_consume_amount"));
        } catch (NumberFormatException e) {
            throw fail("参数有误");
        }
        if (discount < 0 || coins < 0 || min < 0) throw fail("参数有误");
        if (discount + coins + Double.parseDouble(str(s, "commission_rate")) >= 1) throw fail("优惠比例过高");
        s.addProperty("discount_rate", r.p("discount_rate"));
        s.addProperty("use_coin_rate", r.p("use_coin_rate"));
        s.addProperty("min_consume_amount", r.p("min_consume_amount"));
        return ok();
    }

    /** Stores in one of the shown statuses whose name, summary or address holds keyWord and whose range is
     *  manage_range (when given), as store_list rows. */
    private static JsonObject storeList(List<String> shown, Req r) {
        String key = r.p("keyWord").trim(), range = r.p("manage_range").trim();
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject s : table("stores")) {
            if (!shown.contains(str(s, "status"))) continue;
            String text = str(s, "store_name") + str(s, "store_short_name") + str(s, "store_summary") + str(s, "address");
            if (!key.isEmpty() && !text.contains(key)) continue;
            if (!range.isEmpty() && !range.equals(str(s, "manage_range"))) continue;
            JsonObject row = new JsonObject();
            for (String k : new String[]{"store_id", "store_name", "store_short_name", "discount_rate", "address", "province",
                    "city", "logo", "store_url", "store_summary", "manage_range", "commission_rate"}) {
                row.addProperty(k, str(s, k));
            }
            row.addProperty("seller_id", str(s, "user_id"));
            row.addProperty("country", str(s, "area"));
            row.addProperty("Latitude", str(s, "latitude"));
            row.addProperty("Longitude", str(s, "longitude"));
            row.addProperty("store_logo", str(s, "logo"));
            row.addProperty("coin_cash_rate", str(s, "use_coin_rate"));
            JsonObject benefit = new JsonObject();
            benefit.addProperty("discount_rate", str(s, "discount_rate"));
            benefit.addProperty("use_coin_rate", str(s, "use_coin_rate"));
            benefit.add("giftList", new JsonArray());
            row.add("benefit", benefit);
            found.add(row);
        }
        JsonObject o = ok();
        o.add("store_list", page(found, r.p("page")));
        return o;
    }

    /** What paying amount at a store costs: its discount from the minimum spend up, and how many of the payer's
     *  coins (100 to a yuan) may pay the coin-payable share. */
    private static JsonObject returnDiscount(Req r) throws Fail {
        User me = r.me();
        JsonObject s = null;
        for (JsonObject st : table("stores")) if (r.p("store_id").equals(str(st, "store_id"))) s = st;
        if (s == null || !"6".equals(str(s, "status"))) throw fail("店铺不存在");
        double amount;
        try {
            amount = Double.parseDouble(r.p("amount"));
        } catch (NumberFormatException e) {
            throw fail("金额有误");
        }
        if (amount <= 0) throw fail("金额有误");
        JsonObject o = ok();
        o.addProperty("discount_amount", String.format("%.2f", discount(s, amount)));
        o.addProperty("use_max_coins", String.valueOf(me.coins));
        o.addProperty("goods_id", str(s, "store_id"));
        o.addProperty("use_coin_rate", str(s, "use_coin_rate"));
        o.addProperty("coin_change_rate", "0.01");
        return o;
    }

    /** The store's discount on amount (yuan, to the fen): its discount rate from the minimum spend up. */
    static double discount(JsonObject s, double amount) {
        double min = Double.parseDouble(str(s, "min_consume_amount").isEmpty() ? "0" : str(s, "min_consume_amount"));
        double rate = amount >= min ? Double.parseDouble(str(s, "discount_rate")) : 0;
        return Math.round(amount * rate * 100) / 100.0;
    }

    // ---- coupons ----

    /** Status as it stands today: an unused coupon past its end_time is expired. */
    private static String status(JsonObject c) {
        String st = str(c, "status"), end = str(c, "end_time");
        return "0".equals(st) && !end.isEmpty() && end.compareTo(StubServer.now()) < 0 ? "2" : st;
    }

    private static List<JsonObject> mine(String userId) {
        return rows("coupons", "user_id", userId);
    }

    private static List<JsonObject> byGift(Req r) throws Fail {
        r.me();
        if (r.p("gift_id").isEmpty()) throw fail("缺少兑换券");
        return rows("coupons", "gift_id", r.p("gift_id"));
    }

    private static JsonObject counts(List<JsonObject> coupons) {
        int[] n = new int[3];
        for (JsonObject c : coupons) {
            int st = Integer.parseInt(status(c));
            if (st >= 0 && st < 3) n[st]++;
        }
        JsonObject o = ok();
        o.addProperty("count_no_used", String.valueOf(n[0]));
        o.addProperty("count_used", String.valueOf(n[1]));
        o.addProperty("count_expired", String.valueOf(n[2]));
        return o;
    }

    /** One page (page_no from 0) of the coupons in the asked status, newest first; nick_name is the other party;
     *  store_url the store's page, scan_url the coupon's page (its QR code). */
    private static JsonObject couponPage(List<JsonObject> coupons, Req r, String otherParty) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject c : coupons) {
            if (r.p("status").isEmpty() || r.p("status").equals(status(c))) {
                JsonObject row = c.deepCopy();
                row.addProperty("coupon_status", status(c));
                User other = StubServer.users.get(str(c, otherParty));
                row.addProperty("nick_name", other == null ? "" : other.nick);
                row.addProperty("store_url", StubServer.baseUrl() + "pages/store.html?id=" + str(c, "store_id"));
                row.addProperty("scan_url", StubServer.baseUrl() + "pages/coupon.html?id=" + str(c, "coupon_id"));
                found.add(row);
            }
        }
        Collections.reverse(found);
        JsonObject o = ok();
        o.add("list", page(found, r.p("page_no")));
        return o;
    }

    /** The holder drops a used or expired coupon from the card package. */
    private static JsonObject deleteCoupon(Req r) throws Fail {
        User me = r.me();
        for (JsonObject c : table("coupons")) {
            if (r.p("coupon_id").equals(str(c, "coupon_id")) && me.id.equals(str(c, "user_id"))) {
                if ("0".equals(status(c))) throw fail("未使用的兑换券不能删除");
                table("coupons").remove(c);
                return ok();
            }
        }
        throw fail("兑换券不存在");
    }

    // ---- member cards ----

    private static JsonObject ownModel(Req r) throws Fail {
        String store = myStore(r, null).get("store_id").getAsString();
        for (JsonObject m : table("card_models")) {
            if (r.p("model_id").equals(str(m, "model_id")) && store.equals(str(m, "store_id"))) return m;
        }
        throw fail("会员卡不存在");
    }

    /** A new model waits for review (status 0); an edit puts it back under review. */
    private static JsonObject saveModel(Req r, JsonObject m) throws Fail {
        JsonObject s = myStore(r, "6");
        for (String k : new String[]{"card_model", "card_name", "card_num", "expiration_date", "telephone"}) {
            if (r.p(k).trim().isEmpty()) throw fail("请完善会员卡信息");
        }
        int num;
        try {
            num = Integer.parseInt(r.p("card_num").trim());
            if (!r.p("gold").trim().isEmpty()) Integer.parseInt(r.p("gold").trim());
        } catch (NumberFormatException e) {
            throw fail("数量有误");
        }
        if (num <= 0) throw fail("数量有误");
        Upload logo = file(r, "logo");
        if (m == null) {
            if (logo == null) throw fail("请选择会员卡图标");
            m = new JsonObject();
            m.addProperty("model_id", String.valueOf(30000 + nextId++));
            m.addProperty("store_id", str(s, "store_id"));
            m.addProperty("create_time", StubServer.now());
            table("card_models").add(m);
        }
        if (logo != null) m.addProperty("logo", StubServer.keep(logo));
        m.addProperty("card_model", r.p("card_model"));
        m.addProperty("card_name", r.p("card_name").trim());
        m.addProperty("number", String.valueOf(num));
        m.addProperty("gold", r.p("gold").trim());
        m.addProperty("expiration_date", r.p("expiration_date"));
        m.addProperty("telephone", r.p("telephone").trim());
        m.addProperty("instruction", r.p("instruction"));
        m.addProperty("status", "0");
        return ok();
    }

    // ---- helpers ----

    /** Whether a member card is still valid: it runs expiration_date days (its own, else its model's) from its
     *  create_time, as the app reads them. */
    private static boolean valid(JsonObject card, JsonObject model) {
        String days = str(card, "expiration_date").isEmpty() ? str(model, "expiration_date") : str(card, "expiration_date");
        try {
            return LocalDateTime.parse(str(card, "create_time"), DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))
                    .plusDays(Long.parseLong(days.trim())).isAfter(LocalDateTime.now());
        } catch (RuntimeException e) {
            return false;
        }
    }

    private static Upload file(Req r, String field) {
        for (Upload up : r.files) if (field.equals(up.field) && up.data.length > 0) return up;
        return null;
    }

    private static List<JsonObject> rows(String table, String field, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : table(table)) if (value.equals(str(row, field))) out.add(row);
        return out;
    }

    private static JsonArray page(List<JsonObject> all, String pageText) {
        int page;
        try {
            page = Math.max(0, Integer.parseInt(pageText));
        } catch (NumberFormatException e) {
            page = 0;
        }
        JsonArray list = new JsonArray();
        for (int i = page * PAGE_SIZE; i < Math.min(all.size(), (page + 1) * PAGE_SIZE); i++) list.add(all.get(i).deepCopy());
        return list;
    }
}

// Stand-in for the app's backend: orders, short links, adverts, official-account menus and app releases.
package com.bellevex.stub;

import com.bellevex.stub.StubServer.Fail;
import com.bellevex.stub.StubServer.Req;
import com.bellevex.stub.StubServer.User;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.UUID;

import static com.bellevex.stub.MainHandlers.str;
import static com.bellevex.stub.StubServer.fail;
import static com.bellevex.stub.StubServer.ok;
import static com.bellevex.stub.StubServer.on;
import static com.bellevex.stub.StubServer.table;
import static com.bellevex.stub.StubServer.users;

final class ServiceHandlers {

    /** How long (seconds) the home tab's advert banner stays. */
    static final String ADVERT_SECONDS = "10";
    /** What one coin is worth in yuan when an order spends coins. */
    static final double COIN_RATE = 0.01;

    private ServiceHandlers() {
    }

    static void register() {
        on("twoCode", "get_short_url", ServiceHandlers::shortUrl);
        on("twoCode", "scan_code", ServiceHandlers::scanCode);
        on("pay", "place_order", ServiceHandlers::placeOrder);
        // Adverts of table "activities" for the asking place: a row's province/city/country, where set, must match.
        on("activity", "get_activity_list", r -> {
            JsonArray list = new JsonArray();
            for (JsonObject a : table("activities")) {
                boolean here = true;
                for (String k : new String[]{"province", "city", "country"}) {
                    if (!str(a, k).isEmpty() && !str(a, k).equals(r.p(k))) here = false;
                }
                if (here) list.add(a.deepCopy());
            }
            JsonObject o = ok();
            o.add("activity_list", list);
            o.addProperty("show_time", list.size() == 0 ? "" : ADVERT_SECONDS);
            return o;
        });
        // The menu of an official account of stub-data.json (none for other users; its page urls are under this server);
        // a bank's account names its bank.
        on("officialAccounts", "get_menu_list", r -> {
            JsonObject a = AccountHandlers.official(r.p("account_id")), o = ok();
            String menu = a == null ? "[]" : a.get("menu_list").toString().replace("\"url\":\"", "\"url\":\"" + StubServer.baseUrl());
            o.add("menu_list", JsonParser.parseString(menu));
            for (JsonElement e : StubServer.data.getAsJsonArray("institutions")) {
                if (a != null && e.getAsJsonObject().get("id").equals(a.get("bank_id"))) {
                    o.add("bank_id", a.get("bank_id"));
                    o.add("bank_name", e.getAsJsonObject().get("institutionName"));
                }
            }
            return o;
        });
        // An update is offered when table "app_releases" holds a newer version of this copyright than the asking
        // one; otherwise MainHandlers answers "no update".
        on("appUpdate", "check_update", r -> {
            JsonObject newest = null;
            for (JsonObject rel : table("app_releases")) {
                if (r.p("copyRightId").equals(str(rel, "copyright_id")) && newer(str(rel, "app_version"), r.p("app_version"))
                        && (newest == null || newer(str(rel, "app_version"), str(newest, "app_version")))) newest = rel;
            }
            if (newest == null) return MainHandlers.checkUpdate(r);
            JsonObject info = newest.deepCopy();
            info.addProperty("is_have_new", "1");
            JsonObject o = ok();
            o.addProperty("result_flag", "0");
            o.add("app_update_info", info);
            return o;
        });
    }

    /** True when version a (dotted numbers) is above b. */
    static boolean newer(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? num(x[i]) : 0, q = i < y.length ? num(y[i]) : 0;
            if (p != q) return p > q;
        }
        return false;
    }

    private static int num(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }



    /** A receive-money code of the user (table "short_urls"), with or without a fixed amount. */
    private static JsonObject shortUrl(Req r) throws Fail {
        User me = r.me();
        boolean fixed = "1".equals(r.p("if_set_money"));
        if (fixed) {
            double money;
            try {
                money = Double.parseDouble(r.p("money"));
            } catch (NumberFormatException e) {
                money = 0;
            }
            if (money <= 0) throw fail("金额不正确");
        }
        JsonObject row = new JsonObject();
        row.addProperty("short_url", StubServer.baseUrl() + "p/" + UUID.randomUUID().toString().substring(0, 8));
        row.addProperty("target_user_id", me.id);
        row.addProperty("operate_type", r.p("operate_type").isEmpty() ? "p" : r.p("operate_type"));
        row.addProperty("if_set_money", fixed ? "1" : "0");
        row.addProperty("money", fixed ? r.p("money") : "");
        row.addProperty("comments", r.p("comments"));
        table("short_urls").add(row);
        JsonObject o = ok();
        o.addProperty("short_url", str(row, "short_url"));
        return o;
    }

    private static JsonObject scanCode(Req r) throws Fail {
        r.me();
        for (JsonObject row : table("short_urls")) {
            if (!r.p("short_url").equals(str(row, "short_url"))) continue;
            User owner = users.get(str(row, "target_user_id"));
            if (owner == null) break;
            JsonObject info = row.deepCopy();
            info.remove("short_url");
            info.addProperty("nick_name", owner.nick);
            info.addProperty("avatar", owner.avatar);
            info.addProperty("real_name", "");
            JsonObject o = ok();
            o.add("pay_info", info);
            return o;
        }
        // a store's pay code (of the store or one of its branches) pays the certified store
        for (JsonObject s : table("stores")) {
            String owner = str(s, "user_id");
            boolean branch = table("store_branches").stream()
                    .anyMatch(b -> owner.equals(str(b, "owner")) && r.p("short_url").equals(str(b, "pay_qrcode_url")));
            if (!"6".equals(str(s, "status")) || !(branch || r.p("short_url").equals(str(s, "pay_qrcode_url")))) continue;
            JsonObject info = new JsonObject();
            info.addProperty("operate_type", "s");
            info.addProperty("store_id", str(s, "store_id"));
            info.addProperty("seller_id", owner);
            JsonObject o = ok();
            o.add("pay_info", info);
            return o;
        }
        throw fail("无效的二维码");
    }

    /** A certified store (the goods_id of a store payment) of the seller paid. */
    private static JsonObject sellersStore(String storeId, String sellerId) throws Fail {
        for (JsonObject s : table("stores")) {
            if (storeId.equals(str(s, "store_id")) && sellerId.equals(str(s, "user_id")) && "6".equals(str(s, "status"))) return s;
        }
        throw fail("店铺不存在");
    }

    /** Orders are kept unpaid in table "orders"; coins spent and a store's discount (a store payment, type 7) lower the
     *  amount due; return_coins are the coins the order gives (a coin pack's). */
    private static JsonObject placeOrder(Req r) throws Fail {
        User me = r.me();
        int type = num(r.p("transaction_type"));
        if (type < 1 || type > 7) throw fail("交易类型有误");
        if (users.get(r.p("other_id")) == null) throw fail("交易对方不存在");
        if (type == 1) WalletHandlers.coinPack(r.p("goods_id"));
        double cash;
        try {
            cash = Double.parseDouble(r.p("cash"));
        } catch (NumberFormatException e) {
            cash = 0;
        }
        int coins = num(r.p("use_coins"));
        if (cash <= 0) throw fail("金额不正确");
        double discount = type == 7 ? CardHandlers.discount(sellersStore(r.p("goods_id"), r.p("other_id")), cash) : 0;
        if (coins < 0 || coins > me.coins || coins * COIN_RATE > cash - discount) throw fail("金币数量有误");
        JsonObject row = new JsonObject();
        row.addProperty("orderId", String.valueOf(System.currentTimeMillis()) + (100 + StubServer.RANDOM.nextInt(900)));
        row.addProperty("user_id", me.id);
        row.addProperty("other_id", r.p("other_id"));
        row.addProperty("transaction_type", String.valueOf(type));
        row.addProperty("goods_id", r.p("goods_id"));
        row.addProperty("goods_num", r.p("goods_num"));
        row.addProperty("cash", String.format("%.2f", cash));
        row.addProperty("use_coins", String.valueOf(coins));
        row.addProperty("actualAmount", String.format("%.2f", cash - discount - coins * COIN_RATE));
        row.addProperty("netsourceType", r.p("netsourceType"));
        row.addProperty("status", "unpaid");
        row.addProperty("create_time", StubServer.now());
        table("orders").add(row);
        JsonObject o = ok();
        o.addProperty("orderId", str(row, "orderId"));
        o.addProperty("actualAmount", str(row, "actualAmount"));
        o.addProperty("return_coins", type == 1 ? String.valueOf(WalletHandlers.coinPack(r.p("goods_id")).get("number").getAsInt() * Math.max(1, num(r.p("goods_num")))) : "0");
        o.addProperty("commission", "0.00");
        return o;
    }
}

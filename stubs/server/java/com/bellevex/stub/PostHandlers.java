// Stand-in for the app's backend: posts, likes, comments, matches, chat-side user relations, maps and searches (the Have/Want tabs, home, to-do, drawer).
package com.bellevex.stub;

import com.bellevex.stub.StubServer.Fail;
import com.bellevex.stub.StubServer.Req;
import com.bellevex.stub.StubServer.Upload;
import com.bellevex.stub.StubServer.User;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import static com.bellevex.stub.MainHandlers.mine;
import static com.bellevex.stub.MainHandlers.str;
import static com.bellevex.stub.StubServer.fail;
import static com.bellevex.stub.StubServer.ok;
import static com.bellevex.stub.StubServer.on;
import static com.bellevex.stub.StubServer.table;

final class PostHandlers {

    private static final int PAGE_SIZE = 10;
    /** Coins a paid post service costs: 1101 top, 1102 refresh. */
    private static final int TOP_COST = 20, REFRESH_COST = 10;
    private static int nextPostId = 1;

    /** Bank branches (type 1), ATMs (type 2) and self-service banks (type 3) around the configured position, with the
     *  bank's official account (stub-data.json) that shows them, their city and area. */
    private static final String[][] BANK_POINTS = {
            {"1", "人民广场支行", "上海市黄浦区人民大道185号", "021-63270001", "31.2317", "121.4752", "90002", "上海市", "黄浦区"},
            {"1", "南京东路支行", "上海市黄浦区南京东路300号", "021-63270002", "31.2380", "121.4820", "90002", "上海市", "黄浦区"},
            {"2", "人民广场ATM", "上海市黄浦区西藏中路18号", "", "31.2301", "121.4760", "90002", "上海市", "黄浦区"},
            {"3", "福州路自助银行", "上海市黄浦区福州路500号", "", "31.2340", "121.4790", "90002", "上海市", "黄浦区"},
    };
    /** How far (km) a search around a point (search_type 1, the map) reaches. */
    private static final double AROUND_KM = 5;

    private PostHandlers() {
    }

    static void register() {
        on("post", "add", PostHandlers::add);
        on("post", "del", r -> {
            JsonObject p = post(r.p("post_id"));
            if (!str(p, "user_id").equals(r.me().id)) throw fail("只能删除自己的信息");
            table("posts").remove(p);
            return ok();
        });
        on("post", "get_support", r -> {
            JsonArray list = new JsonArray();
            for (String id : supporters(post(r.p("post_id")))) list.add(userRow(StubServer.users.get(id)));
            JsonObject o = ok();
            o.add("get_support_List", list);
            return o;
        });
        on("post", "support", r -> {
            JsonObject p = post(r.p("post_id"));
            Set<String> s = supporters(p);
            if (!s.add(r.me().id)) throw fail("您已经赞过了");
            JsonArray a = new JsonArray();
            for (String id : s) a.add(id);
            p.add("supporters", a);
            p.addProperty("support_count", String.valueOf(s.size()));
            return ok();
        });
        on("post", "search_match", r -> {
            JsonObject p = post(r.p("post_id"));
            JsonArray list = new JsonArray();
            for (JsonObject s : table("searches")) {
                String uid = str(s, "user_id");
                if (!uid.equals(str(p, "user_id")) && str(p, "content").contains(str(s, "key_word"))) {
                    JsonObject row = userRow(StubServer.users.get(uid));
                    row.addProperty("key_word", str(s, "key_word"));
                    row.addProperty("create_time", str(s, "create_time"));
                    list.add(row);
                }
            }
            JsonObject o = ok();
            o.add("search_match_List", list);
            o.addProperty("size", String.valueOf(list.size()));
            return o;
        });
        on("post", "get_menu_cost", r -> {
            int cost = cost(r.p("menu_id"));
            User me = r.me();
            JsonObject o = ok();
            o.addProperty("status", me.coins >= cost ? "0" : "1");
            o.addProperty("tip", me.coins >= cost ? "本次服务将消耗" + cost + "个金币，确定继续吗？"
                    : "本次服务需要" + cost + "个金币，您的金币不足，去摇金币吧");
            return o;
        });
        on("post", "menu_service", r -> {
            int cost = cost(r.p("menu_id"));
            User me = r.me();
            JsonObject p = post(r.p("post_id"));
            if (!str(p, "user_id").equals(me.id)) throw fail("只能操作自己的信息");
            if (me.coins < cost) throw fail("金币不足");
            me.coins -= cost;
            p.addProperty("create_time", StubServer.now());
            table("posts").remove(p);
            table("posts").add(p);
            return ok();
        });
        on("post", "getPostInfoById", r -> {
            Set<String> ids = new LinkedHashSet<>();
            for (JsonElement e : JsonParser.parseString(r.p("pid").isEmpty() ? "[]" : r.p("pid")).getAsJsonArray()) ids.add(e.getAsString());
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject p : table("posts")) if (ids.contains(str(p, "post_id"))) found.add(p);
            return page(found, "post_list", r);
        });
        on("post", "match_my_have", r -> page(matchMyHave(r.me()), "match_my_have", r));
        on("post", "match_my_need", r -> page(matchMyNeed(r.me()), "match_my_need", r));
        on("post", "other_user_post_list", r -> {
            r.me();
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject p : table("posts")) if (str(p, "user_id").equals(r.p("other_user_id"))) rows.add(p);
            return page(rows, "post_list", r);
        });
        on("post", "hot_word_recommend", r -> {
            User me = r.me();
            JsonArray hot = new JsonArray(), history = new JsonArray();
            Set<String> seen = new LinkedHashSet<>();
            for (JsonObject s : table("searches")) seen.add(str(s, "key_word"));
            for (String w : seen) hot.add(w);
            Set<String> mineWords = new LinkedHashSet<>();
            for (JsonObject s : mine(table("searches"), me)) mineWords.add(str(s, "key_word"));
            for (String w : mineWords) history.add(w);
            JsonObject o = ok();
            o.add("hot_word_recommend", hot);
            o.add("history_word_list", history);
            return o;
        });
        on("post", "search_hint", r -> {
            Set<String> words = new LinkedHashSet<>();
            String prefix = r.p("prefix_word");
            for (JsonObject s : table("searches")) if (!prefix.isEmpty() && str(s, "key_word").startsWith(prefix)) words.add(str(s, "key_word"));
            JsonArray list = new JsonArray();
            for (String w : words) list.add(w);
            JsonObject o = ok();
            o.add("search_hint_list", list);
            return o;
        });
        on("post", "search", PostHandlers::search);
        on("post", "get_post_addresslist", r -> {
            JsonArray list = new JsonArray();
            Set<String> seen = new LinkedHashSet<>();
            for (JsonObject p : mine(table("posts"), r.me())) {
                if (str(p, "address").isEmpty() || !seen.add(str(p, "address"))) continue;
                JsonObject a = new JsonObject();
                for (String k : new String[]{"address", "province", "city", "area", "latitude", "longitude"}) a.addProperty(k, str(p, k));
                list.add(a);
            }
            JsonObject o = ok();
            o.add("addressList", list);
            return o;
        });
        on("bank", "getBankPointList", PostHandlers::bankPoints);
        on("officialAccounts", "get_points", r -> {
            JsonArray list = new JsonArray();
            for (String[] b : BANK_POINTS) {
                // type 1 branches and ATMs, 2 ATMs, 3 branches
                if ("2".equals(r.p("type")) ? !"2".equals(b[0]) : "3".equals(r.p("type")) ? !"1".equals(b[0]) : "3".equals(b[0])) continue;
                // the points of the account asked, in the city and area the app is in (when it knows them)
                if (!b[6].equals(r.p("account_id")) || !r.p("city").isEmpty() && !b[7].equals(r.p("city"))
                        || !r.p("area").isEmpty() && !b[8].equals(r.p("area"))) continue;
                JsonObject o = new JsonObject();
                o.addProperty("name", b[1]);
                o.addProperty("address", b[2]);
                o.addProperty("latitude", b[4]);
                o.addProperty("longitude", b[5]);
                list.add(o);
            }
            JsonObject o = ok();
            o.add("get_points_list", list);
            return o;
        });
        on("officialAccounts", "get_transmit_coins", r -> {
            User me = r.me();
            if (r.p("article_id").isEmpty()) throw fail("文章不存在");
            for (JsonObject row : mine(table("transmits"), me)) {
                if (str(row, "article_id").equals(r.p("article_id"))) throw fail("该文章已经领取过金币");
            }
            JsonObject row = new JsonObject();
            row.addProperty("user_id", me.id);
            row.addProperty("article_id", r.p("article_id"));
            table("transmits").add(row);
            me.coins += 5;
            WalletHandlers.coinDetail(me, "分享文章", 5);
            JsonObject o = ok();
            o.addProperty("message", "分享成功，获得5个金币");
            return o;
        });
    }

    /** Users whose searches (their needs) match one of my posts: one row per search. */
    static List<JsonObject> matchMyHave(User me) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject s : table("searches")) {
            for (JsonObject p : mine(table("posts"), me)) {
                if (othersSearchMatches(s, p, me)) {
                    JsonObject row = userRow(StubServer.users.get(str(s, "user_id")));
                    row.addProperty("key_word", str(s, "key_word"));
                    row.addProperty("create_time", str(s, "create_time"));
                    rows.add(row);
                    break;
                }
            }
        }
        return rows;
    }

    /** Others' posts that match one of my searches. */
    static List<JsonObject> matchMyNeed(User me) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject p : table("posts")) {
            if (str(p, "user_id").equals(me.id)) continue;
            for (JsonObject s : mine(table("searches"), me)) {
                if (str(p, "content").contains(str(s, "key_word"))) {
                    rows.add(p);
                    break;
                }
            }
        }
        return rows;
    }

    /** getMyNeedCount: the matches of my searches and the latest search word. */
    static JsonObject needCount(User me) {
        List<JsonObject> searches = mine(table("searches"), me);
        JsonObject o = ok();
        o.addProperty("size", String.valueOf(matchMyNeed(me).size()));
        o.addProperty("key_word", searches.isEmpty() ? "" : str(searches.get(searches.size() - 1), "key_word"));
        return o;
    }

    /** getMyHaveCount: how many needs match my posts. */
    static JsonObject haveCount(User me) {
        int n = matchMyHave(me).size();
        JsonObject o = ok();
        o.addProperty("size", String.valueOf(n));
        o.addProperty("barContent", n == 0 ? "" : "有" + n + "位用户正在寻找您提供的服务");
        return o;
    }

    /** A new "have" post of the user (multipart: content, place fields, images "imgs"). */
    private static JsonObject add(Req r) throws Fail {
        User me = r.me();
        String content = r.p("content").trim();
        if (content.length() < 2) throw fail("内容不能少于2个字");
        JsonObject p = new JsonObject();
        String id = String.valueOf(nextPostId++);
        p.addProperty("post_id", id);
        p.addProperty("user_id", me.id);
        p.addProperty("content", content);
        for (String k : new String[]{"address", "city", "area", "province"}) p.addProperty(k, r.p(k));
        p.addProperty("latitude", r.p("Latitude"));
        p.addProperty("longitude", r.p("Longitude"));
        JsonArray imgs = new JsonArray();
        for (Upload up : r.files) imgs.add(StubServer.keep(up));
        p.add("img_url", imgs);
        p.addProperty("create_time", StubServer.now());
        p.addProperty("support_count", "0");
        p.addProperty("hit_count", "0");
        p.addProperty("forward_count", "0");
        p.addProperty("status", "1");
        String url = StubServer.baseUrl() + "pages/post.html?id=" + id;
        p.addProperty("title_transmit", me.nick + "发布了新信息");
        p.addProperty("content_transmit", content);
        p.addProperty("img_url_transmit", imgs.size() > 0 ? imgs.get(0).getAsString() : "");
        p.addProperty("url_transmit", url);
        table("posts").add(p);
        for (JsonObject s : table("searches")) {
            if (!str(s, "user_id").equals(me.id) && content.contains(str(s, "key_word"))) {
                JsonObject count = needCount(StubServer.users.get(str(s, "user_id")));
                String bar = "您搜索的" + str(count, "key_word") + "有" + str(count, "size") + "条新供应消息";
                StubBroker.push(str(s, "user_id"), matchNotice("11", str(count, "size"), bar, new JsonArray()));
            }
        }
        JsonObject o = ok();
        for (String k : new String[]{"title_transmit", "content_transmit", "img_url_transmit", "url_transmit"}) o.addProperty(k, str(p, k));
        return o;
    }

    /** Others' posts containing the keyword (the search is kept as the user's need); exists "1" when others asked the same. */
    private static JsonObject search(Req r) throws Fail {
        User me = r.me();
        String word = r.p("keyWord").trim();
        if (word.isEmpty()) throw fail("请输入搜索内容");
        boolean others = false, again = false;
        for (JsonObject s : table("searches")) {
            if (!word.equals(str(s, "key_word"))) continue;
            if (str(s, "user_id").equals(me.id)) again = true;
            else others = true;
        }
        if (!again) {
            JsonObject s = new JsonObject();
            s.addProperty("user_id", me.id);
            s.addProperty("key_word", word);
            s.addProperty("city", r.p("city"));
            s.addProperty("create_time", StubServer.now());
            table("searches").add(s);
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject p : table("posts")) {
            if (!str(p, "user_id").equals(me.id) && !me.blacks.contains(str(p, "user_id")) && str(p, "content").contains(word)) found.add(p);
        }
        if (!again) {
            Set<String> owners = new LinkedHashSet<>();
            for (JsonObject p : found) owners.add(str(p, "user_id"));
            for (String owner : owners) {
                User u = StubServer.users.get(owner);
                StubBroker.push(owner, matchNotice("10", "1", str(haveCount(u), "barContent"), matchedPids(u)));
            }
        }
        JsonObject o = page(found, "post_list", r);
        o.addProperty("exists", others ? "1" : "0");
        return o;
    }

    /** Another user's search s whose keyword is in the owner's post p (the match of the have list and its push). */
    private static boolean othersSearchMatches(JsonObject s, JsonObject p, User owner) {
        return !str(s, "user_id").equals(owner.id) && str(p, "content").contains(str(s, "key_word"));
    }

    /** The owner's posts that others' searches match, as the type-10 push lists them. */
    private static JsonArray matchedPids(User owner) {
        JsonArray pids = new JsonArray();
        for (JsonObject p : mine(table("posts"), owner)) {
            for (JsonObject s : table("searches")) {
                if (othersSearchMatches(s, p, owner)) {
                    pids.add(str(p, "post_id"));
                    break;
                }
            }
        }
        return pids;
    }

    /** A match push as the app's PushMsgDeal reads it: type "10" (a search matches my posts: count new, option.pids
     *  all my posts that searches match) or "11" (a post matches my search: count of all matches); barContent is the list's header text. */
    private static JsonObject matchNotice(String type, String count, String bar, JsonArray pids) {
        JsonObject n = new JsonObject();
        n.addProperty("id", java.util.UUID.randomUUID().toString());
        n.addProperty("type", type);
        n.addProperty("show_type", "1");
        n.addProperty("title", "匹配提醒");
        n.addProperty("content", bar);
        n.addProperty("count", count);
        n.addProperty("barContent", bar);
        n.addProperty("create_time", StubServer.now());
        JsonObject option = new JsonObject();
        option.add("pids", pids);
        n.add("option", option);
        return n;
    }

    /** Points of a type; with a position their distance in km (else "0", which the list works out itself), and a
     *  search around it (search_type 1) keeps those within AROUND_KM, nearest first. */
    private static JsonObject bankPoints(Req r) {
        List<JsonObject> found = new ArrayList<>();
        for (String[] b : BANK_POINTS) {
            if (!b[0].equals(r.p("type"))) continue;
            double km = km(r.p("latitude"), r.p("longitude"), b[4], b[5]);
            if ("1".equals(r.p("search_type")) && km > AROUND_KM) continue;
            JsonObject o = new JsonObject();
            o.addProperty("name", b[1]);
            o.addProperty("address", b[2]);
            o.addProperty("phone", b[3]);
            o.addProperty("logo", "");
            o.add("point_imgs", new JsonArray());
            o.addProperty("latitude", b[4]);
            o.addProperty("longitude", b[5]);
            o.addProperty("distance", km < 0 ? "0" : String.format(Locale.ROOT, "%.2f", km));
            found.add(o);
        }
        if ("1".equals(r.p("search_type"))) found.sort(Comparator.comparingDouble(o -> Double.parseDouble(str(o, "distance"))));
        JsonArray list = new JsonArray();
        for (JsonObject p : found) list.add(p);
        JsonObject o = ok();
        // the map asks page -1 (all around a point), the list pages from 1: all fit on its first page
        o.add("point_list", "-1".equals(r.p("page")) || "1".equals(r.p("page")) ? list : new JsonArray());
        return o;
    }

    /** Great-circle distance in km between two positions, or -1 when the first is not given. */
    private static double km(String lat1, String lng1, String lat2, String lng2) {
        try {
            double a = Math.toRadians(Double.parseDouble(lat1)), b = Math.toRadians(Double.parseDouble(lat2));
            double dLng = Math.toRadians(Double.parseDouble(lng2) - Double.parseDouble(lng1));
            double h = Math.pow(Math.sin((b - a) / 2), 2) + Math.cos(a) * Math.cos(b) * Math.pow(Math.sin(dLng / 2), 2);
            return 2 * 6371.0 * Math.asin(Math.sqrt(h));
        } catch (NumberFormatException | NullPointerException e) {
            return -1;
        }
    }

    private static int cost(String menuId) throws Fail {
        if ("1101".equals(menuId)) return TOP_COST;
        if ("1102".equals(menuId)) return REFRESH_COST;
        throw fail("服务不存在");
    }

    static JsonObject post(String id) throws Fail {
        for (JsonObject p : table("posts")) if (id.equals(str(p, "post_id"))) return p;
        throw fail("信息不存在或已删除");
    }

    /** A post copy as a viewer sees it: is_support "1" when the viewer liked it, without the supporters' ids; a store
     *  owner's post with store_info (its store's name, status, discount as 折, e.g. rate 0.15 gives "8.5", and share fields). */
    static void forViewer(JsonObject copy, Req r) {
        StubServer.Session s = StubServer.sessions.get(r.p("sessionId"));
        copy.addProperty("is_support", s != null && supporters(copy).contains(s.userId) ? "1" : "0");
        copy.remove("supporters");
        User author = StubServer.users.get(str(copy, "user_id"));
        JsonObject store = author == null ? null : CardHandlers.storeOf(author);
        if (store == null) return;
        JsonObject info = new JsonObject();
        for (String k : new String[]{"store_name", "store_short_name", "logo", "address", "latitude", "longitude", "store_url"}) {
            info.addProperty(k, str(store, k));
        }
        BigDecimal rate = new BigDecimal(str(store, "discount_rate").isEmpty() ? "0" : str(store, "discount_rate"));
        String zhe = BigDecimal.TEN.subtract(rate.multiply(BigDecimal.TEN)).stripTrailingZeros().toPlainString();
        info.addProperty("store_status", str(store, "status"));
        info.addProperty("discount_rate", zhe);
        info.addProperty("discount_summary", rate.signum() > 0 ? "全单" + zhe + "折" : "");
        info.addProperty("title_transmit", str(store, "store_name"));
        info.addProperty("content_transmit", str(store, "store_summary"));
        info.addProperty("url_transmit", str(store, "store_url"));
        info.addProperty("img_url_transmit", str(store, "logo"));
        copy.add("store_info", info);
    }

    private static Set<String> supporters(JsonObject p) {
        Set<String> s = new LinkedHashSet<>();
        if (p.has("supporters")) for (JsonElement e : p.getAsJsonArray("supporters")) s.add(e.getAsString());
        return s;
    }

    private static JsonObject userRow(User u) {
        JsonObject o = new JsonObject();
        o.addProperty("user_id", u == null ? "" : u.id);
        o.addProperty("im_username", u == null ? "" : u.id);
        o.addProperty("nick_name", u == null ? "" : u.nick);
        o.addProperty("user_name", u == null ? "" : u.nick);
        o.addProperty("avatar", u == null ? "" : u.avatar);
        return o;
    }

    /** One page (from 0) of rows, newest first, posts with their author's nick and avatar. */
    private static JsonObject page(List<JsonObject> rows, String name, Req r) {
        String pageText = r.p("page");
        List<JsonObject> all = new ArrayList<>(rows);
        Collections.reverse(all);
        int page;
        try {
            page = Math.max(0, Integer.parseInt(pageText));
        } catch (NumberFormatException e) {
            page = 0;
        }
        JsonArray list = new JsonArray();
        for (int i = page * PAGE_SIZE; i < Math.min(all.size(), (page + 1) * PAGE_SIZE); i++) {
            JsonObject p = all.get(i).deepCopy();
            User author = StubServer.users.get(str(p, "user_id"));
            if (author != null && p.has("post_id")) {
                p.addProperty("nick_name", author.nick);
                p.addProperty("user_name", author.nick);
                p.addProperty("im_username", author.id);
                p.addProperty("avatar", author.avatar);
            }
            if (p.has("post_id")) forViewer(p, r);
            list.add(p);
        }
        JsonObject o = ok();
        o.add(name, list);
        o.addProperty("size", String.valueOf(all.size()));
        return o;
    }
}

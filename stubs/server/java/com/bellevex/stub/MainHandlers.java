// Stand-in for the app's backend, start-up and main tabs: update check, about pages, institutions and territory
// (from stub-data.json), the home, "have"/"want" and to-do data, adverts, store status and issue reports.
package com.bellevex.stub;

import com.bellevex.stub.StubServer.Fail;
import com.bellevex.stub.StubServer.Req;
import com.bellevex.stub.StubServer.Upload;
import com.bellevex.stub.StubServer.User;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static com.bellevex.stub.StubServer.fail;
import static com.bellevex.stub.StubServer.ok;
import static com.bellevex.stub.StubServer.on;
import static com.bellevex.stub.StubServer.table;

final class MainHandlers {

    private static final int PAGE_SIZE = 10;

    private MainHandlers() {
    }

    static void register() {
        on("about", "get_about_html", r -> {
            JsonObject o = ok();
            o.addProperty("user_protocol_html", StubServer.baseUrl() + "pages/user_protocol.html");
            o.addProperty("user_help_html", StubServer.baseUrl() + "pages/user_help.html");
            o.addProperty("hotline", StubServer.data.get("hotline").getAsString());
            return o;
        });
        on("bank", "get_institution_list", r -> {
            JsonObject o = ok();
            o.add("institutionList", StubServer.data.get("institutions").deepCopy());
            return o;
        });
        on("territory", "getProvinceList", r -> places("province_list", "provinceCode", StubServer.data.getAsJsonArray("territory"), "0"));
        on("territory", "getCityList", r -> places("city_list", "cityCode", children(r.p("province_id")), r.p("province_id")));
        on("territory", "getCountyList", r -> places("county_list", "countyCode", children(r.p("city_id")), r.p("city_id")));
        on("donate", "get_schedules_count", r -> {
            JsonObject o = ok();
            o.addProperty("schedules_count", String.valueOf(mine(table("schedules"), r.me()).size()));
            return o;
        });
        on("donate", "hot_donate", MainHandlers::hotDonate);
        on("appHome", "get_home_data", MainHandlers::homeData);
        on("store", "store_status", r -> {
            User u = r.me();
            JsonObject o = ok();
            o.addProperty("store_id", u.storeId);
            o.addProperty("status", u.storeStatus);
            // "true" for a cashier of a store (a row of store_cashiers not deleted), as get_status_store_cashier finds him
            o.addProperty("flagCasher", String.valueOf(table("store_cashiers").stream()
                    .anyMatch(c -> u.id.equals(str(c, "userId")) && !"2".equals(str(c, "status")))));
            return o;
        });
        on("post", "get", r -> postPage(mine(table("posts"), r.me()), r));
        on("post", "get_range_post", MainHandlers::rangePosts);
        on("post", "getMyHaveCount", r -> PostHandlers.haveCount(r.me()));
        on("post", "getMyNeedCount", r -> PostHandlers.needCount(r.me()));
        on("issue", "issue_commit", MainHandlers::issue);
    }

    /** There is one version: the one asking, so the answer is "no update". */
    /** No newer version: the version the app runs (ServiceHandlers offers releases). */
    static JsonObject checkUpdate(Req r) {
        JsonObject info = new JsonObject();
        info.addProperty("app_name", r.p("app_name"));
        info.addProperty("app_version", r.p("app_version"));
        info.addProperty("copyright_id", r.p("copyRightId"));
        info.addProperty("is_have_new", "0");
        info.addProperty("force_update", "0");
        info.addProperty("resource_seq", "0");
        info.addProperty("file_size", 0);
        JsonObject o = ok();
        o.addProperty("result_flag", "0");
        o.addProperty("message", "已是最新版本");
        o.add("app_update_info", info);
        return o;
    }

    static boolean isInstitution(String id) {
        for (JsonElement e : StubServer.data.getAsJsonArray("institutions")) {
            if (id.equals(str(e.getAsJsonObject(), "id"))) return true;
        }
        return false;
    }

    /** The territory node with this code (any level), or null. */
    private static JsonObject place(JsonArray level, String code) {
        if (level == null || code.isEmpty()) return null;
        for (JsonElement e : level) {
            JsonObject p = e.getAsJsonObject();
            if (code.equals(str(p, "code"))) return p;
            JsonObject inner = place(p.getAsJsonArray("children"), code);
            if (inner != null) return inner;
        }
        return null;
    }

    static String placeName(String code) {
        JsonObject p = place(StubServer.data.getAsJsonArray("territory"), code);
        return p == null ? "" : str(p, "name");
    }

    /** True when the county lies in the city and the city in the province. */
    static boolean isPlacePath(String province, String city, String county) {
        JsonObject p = place(StubServer.data.getAsJsonArray("territory"), province);
        JsonObject c = p == null ? null : place(p.getAsJsonArray("children"), city);
        return c != null && place(c.getAsJsonArray("children"), county) != null;
    }

    private static JsonArray children(String code) throws Fail {
        JsonObject p = place(StubServer.data.getAsJsonArray("territory"), code);
        if (p == null || !p.has("children")) throw fail("地区不存在");
        return p.getAsJsonArray("children");
    }

    private static JsonObject places(String listName, String codeName, JsonArray level, String parent) {
        JsonArray list = new JsonArray();
        for (JsonElement e : level) {
            JsonObject p = e.getAsJsonObject(), row = new JsonObject();
            row.addProperty("id", str(p, "code"));
            row.addProperty("name", str(p, "name"));
            row.addProperty(codeName, str(p, "code"));
            row.addProperty("parent_id", parent);
            row.addProperty("territoryLevel", codeName.substring(0, codeName.length() - 4));
            list.add(row);
        }
        JsonObject o = ok();
        o.add(listName, list);
        return o;
    }

    /** The newest donations on offer (table "donations"). */
    private static JsonObject hotDonate(Req r) {
        List<JsonObject> all = new ArrayList<>(table("donations"));
        Collections.reverse(all);
        JsonObject o = ok();
        o.add("donate_list", rows(all.subList(0, Math.min(PAGE_SIZE, all.size()))));
        return o;
    }

    /** For each request_flag asked for, its page in stub-data.json's "home_pages" (request_flag, url under /pages/), as result.url. */
    private static JsonObject homeData(Req r) throws Fail {
        JsonArray asked;
        try {
            asked = com.google.gson.JsonParser.parseString(r.p("params")).getAsJsonArray();
        } catch (RuntimeException e) {
            throw fail("参数有误");
        }
        JsonArray list = new JsonArray();
        for (JsonElement a : asked) {
            String flag = str(a.getAsJsonObject(), "request_flag");
            for (JsonElement e : StubServer.data.getAsJsonArray("home_pages")) {
                if (!flag.equals(str(e.getAsJsonObject(), "request_flag"))) continue;
                JsonObject row = new JsonObject(), result = new JsonObject();
                row.addProperty("request_flag", flag);
                result.addProperty("url", StubServer.baseUrl() + str(e.getAsJsonObject(), "url"));
                row.add("result", result);
                list.add(row);
            }
        }
        JsonObject o = ok();
        o.add("data_list", list);
        return o;
    }

    /** type 1: posts of followed users; 0 (nearby): others' posts in the asked city, if one is given; 2: all others'. */
    private static JsonObject rangePosts(Req r) throws Fail {
        User me = r.me();
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject p : table("posts")) {
            String owner = str(p, "user_id"), city = r.p("city");
            if (owner.equals(me.id) || me.blacks.contains(owner)) continue;
            if ("1".equals(r.p("type")) && !me.follows.contains(owner)) continue;
            if ("0".equals(r.p("type")) && !city.isEmpty() && !city.equals(str(p, "city"))) continue;
            found.add(p);
        }
        return postPage(found, r);
    }

    /** One page (10 rows, page from 0) of posts, newest first, with the author's current nick and avatar. */
    private static JsonObject postPage(List<JsonObject> posts, Req r) {
        List<JsonObject> all = new ArrayList<>(posts);
        Collections.reverse(all);
        int page;
        try {
            page = Math.max(0, Integer.parseInt(r.p("page")));
        } catch (NumberFormatException e) {
            page = 0;
        }
        JsonArray list = new JsonArray();
        for (int i = page * PAGE_SIZE; i < Math.min(all.size(), (page + 1) * PAGE_SIZE); i++) {
            JsonObject p = all.get(i).deepCopy();
            User author = StubServer.users.get(str(p, "user_id"));
            if (author != null) {
                p.addProperty("nick_name", author.nick);
                p.addProperty("avatar", author.avatar);
            }
            PostHandlers.forViewer(p, r);
            list.add(p);
        }
        JsonObject o = ok();
        o.add("post_list", list);
        return o;
    }

    /** Crash reports and feedback (multipart with screenshots) are kept in table "issues". */
    private static JsonObject issue(Req r) throws Fail {
        if (r.p("issue").trim().isEmpty()) throw fail("请填写反馈内容");
        JsonObject row = new JsonObject();
        String sid = r.p("sessionId");
        StubServer.Session s = StubServer.sessions.get(sid);
        row.addProperty("user_id", s == null ? "" : s.userId);
        row.addProperty("issue", r.p("issue"));
        row.addProperty("contact", r.p("contact"));
        row.addProperty("frequency", r.p("frequency"));
        row.addProperty("create_time", StubServer.now());
        JsonArray images = new JsonArray();
        for (Upload up : r.files) images.add(StubServer.keep(up));
        row.add("images", images);
        table("issues").add(row);
        return ok();
    }

    static List<JsonObject> mine(List<JsonObject> rows, User u) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : rows) if (u.id.equals(str(row, "user_id"))) out.add(row);
        return out;
    }

    private static JsonArray rows(List<JsonObject> rows) {
        JsonArray a = new JsonArray();
        for (JsonObject row : rows) a.add(row.deepCopy());
        return a;
    }

    static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}

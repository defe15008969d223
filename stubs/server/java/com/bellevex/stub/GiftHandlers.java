// Stand-in for the app's backend: store branches and cashiers, giveaways, invitations and loans.
package com.bellevex.stub;

import com.bellevex.stub.StubServer.Fail;
import com.bellevex.stub.StubServer.Req;
import com.bellevex.stub.StubServer.User;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static com.bellevex.stub.MainHandlers.str;
import static com.bellevex.stub.StubServer.fail;
import static com.bellevex.stub.StubServer.ok;
import static com.bellevex.stub.StubServer.on;
import static com.bellevex.stub.StubServer.table;

final class GiftHandlers {

    private static final int PAGE_SIZE = 10;
    private static int nextId = 1;

    private GiftHandlers() {
    }

    static void register() {
        // ---- store branches (table "store_branches": owner, id, name, … status 1 on / 0 off / 2 deleted) ----
        on("storeBranch", "list_store_branch", r -> {
            User me = owner(r);
            JsonArray list = new JsonArray();
            for (JsonObject b : table("store_branches")) {
                if (me.id.equals(str(b, "owner")) && !"2".equals(str(b, "status"))) list.add(b.deepCopy());
            }
            JsonObject o = ok();
            o.add("storeBranchList", list);
            return o;
        });
        on("storeBranch", "add_store_branch", r -> {
            User me = owner(r);
            if (r.p("name").trim().isEmpty()) throw fail("请输入分店名称");
            if (r.p("address").trim().isEmpty()) throw fail("请选择分店地址");
            if (r.p("contactPhone").trim().isEmpty()) throw fail("请输入联系电话");
            JsonObject b = new JsonObject();
            b.addProperty("id", nextId++);
            b.addProperty("owner", me.id);
            b.addProperty("status", "1");
            b.addProperty("createTime", StubServer.now());
            b.addProperty("pay_qrcode_url", StubServer.baseUrl() + "pay/store/" + me.storeId + "/" + b.get("id").getAsString());
            b.addProperty("logo", "");
            copy(r, b, "name", "contactPhone", "province", "city", "area", "address", "longitude", "latitude");
            table("store_branches").add(b);
            return ok();
        });
        on("storeBranch", "get_store_branch", r -> {
            JsonObject o = branch(r, r.p("id")).deepCopy();
            o.remove("owner");
            return o;
        });
        on("storeBranch", "update_store_branch", r -> {
            JsonObject b = branch(r, r.p("id"));
            if (r.has("name") && r.p("name").trim().isEmpty()) throw fail("分店名称不能为空");
            if (r.has("contactPhone") && r.p("contactPhone").trim().isEmpty()) throw fail("联系电话不能为空");
            copy(r, b, "name", "contactPhone", "province", "city", "area", "address", "longitude", "latitude");
            b.addProperty("updateTime", StubServer.now());
            return ok();
        });
        on("storeBranch", "status_store_branch", r -> {
            JsonObject b = branch(r, r.p("id"));
            if (!r.p("status").matches("[012]")) throw fail("状态有误");
            b.addProperty("status", r.p("status"));
            return ok();
        });

        // ---- cashiers (table "store_cashiers": owner, id, userId, mobile, realname, storeBranchId, status, onlineStatus) ----
        on("storeCashier", "list_store_cashier", r -> {
            User me = owner(r);
            String branch = r.p("storeBranchId");
            JsonArray list = new JsonArray();
            for (JsonObject c : table("store_cashiers")) {
                if (!me.id.equals(str(c, "owner")) || "2".equals(str(c, "status"))) continue;
                if (!branch.isEmpty() && !"0".equals(branch) && !branch.equals(str(c, "storeBranchId"))) continue;
                list.add(cashierView(c));
            }
            JsonObject o = ok();
            o.add("storeCashierList", list);
            return o;
        });
        on("storeCashier", "add_store_cashier", r -> {
            User me = owner(r);
            User u = StubServer.users.get(r.p("userId").trim());
            if (u == null) u = StubServer.byMobile(r.p("userId").trim());
            if (u == null) throw fail("该用户不存在");
            if (r.p("realname").trim().isEmpty()) throw fail("姓名不能为空");
            String branch = r.p("storeBranchId").isEmpty() ? "0" : r.p("storeBranchId");
            if (!"0".equals(branch)) branch(r, branch);
            for (JsonObject c : table("store_cashiers")) {
                if (u.id.equals(str(c, "userId")) && !"2".equals(str(c, "status"))) throw fail("该用户已是收银员");
            }
            JsonObject c = new JsonObject();
            c.addProperty("id", nextId++);
            c.addProperty("owner", me.id);
            c.addProperty("userId", u.id);
            c.addProperty("realname", r.p("realname").trim());
            c.addProperty("storeBranchId", branch);
            c.addProperty("status", "1");
            c.addProperty("onlineStatus", "0");
            c.addProperty("roleId", "1");
            c.addProperty("createTime", StubServer.now());
            table("store_cashiers").add(c);
            return ok();
        });
        on("storeCashier", "get_store_cashier", r -> cashierView(cashier(r, true)));
        on("storeCashier", "update_store_cashier", r -> {
            JsonObject c = cashier(r, true);
            if (r.p("realname").trim().isEmpty()) throw fail("姓名不能为空");
            c.addProperty("realname", r.p("realname").trim());
            if (!r.p("storeBranchId").isEmpty()) {
                if (!"0".equals(r.p("storeBranchId"))) branch(r, r.p("storeBranchId"));
                c.addProperty("storeBranchId", r.p("storeBranchId"));
            }
            return ok();
        });
        on("storeCashier", "status_store_cashier", r -> {
            JsonObject c = cashier(r, true);
            if (!r.p("status").matches("[012]")) throw fail("状态有误");
            c.addProperty("status", r.p("status"));
            if (!"1".equals(r.p("status"))) c.addProperty("onlineStatus", "0");
            return ok();
        });
        on("storeCashier", "online_store_cashier", r -> {
            JsonObject c = cashier(r, false);
            if (!r.p("onlineStatus").matches("[01]")) throw fail("状态有误");
            if ("1".equals(r.p("onlineStatus")) && !"1".equals(str(c, "status"))) throw fail("收银员已停用");
            c.addProperty("onlineStatus", r.p("onlineStatus"));
            JsonObject o = ok();
            o.addProperty("message", "操作成功");
            return o;
        });
        on("storeCashier", "get_status_store_cashier", r -> {
            User me = r.me();
            for (JsonObject c : table("store_cashiers")) {
                if (me.id.equals(str(c, "userId")) && !"2".equals(str(c, "status"))) return cashierView(c);
            }
            throw fail("您还不是收银员");
        });
    }

    // ---- helpers ----

    /** The signed-in user, who must own a certified store. */
    private static User owner(Req r) throws Fail {
        User me = r.me();
        if (!"6".equals(me.storeStatus)) throw fail("店铺认证通过后才可以管理门店");
        return me;
    }

    /** A branch of the signed-in owner that is not deleted. */
    private static JsonObject branch(Req r, String id) throws Fail {
        User me = owner(r);
        for (JsonObject b : table("store_branches")) {
            if (id.equals(str(b, "id")) && me.id.equals(str(b, "owner")) && !"2".equals(str(b, "status"))) return b;
        }
        throw fail("分店不存在");
    }

    /** A cashier row by id: of the signed-in owner, or (ownerOnly false) also the signed-in cashier's own row. */
    private static JsonObject cashier(Req r, boolean ownerOnly) throws Fail {
        User me = r.me();
        for (JsonObject c : table("store_cashiers")) {
            if (!r.p("id").equals(str(c, "id")) || "2".equals(str(c, "status"))) continue;
            if (me.id.equals(str(c, "owner")) || (!ownerOnly && me.id.equals(str(c, "userId")))) return c;
        }
        throw fail("收银员不存在");
    }

    private static JsonObject cashierView(JsonObject c) {
        JsonObject o = c.deepCopy();
        o.remove("owner");
        User u = StubServer.users.get(str(c, "userId"));
        o.addProperty("mobile", u == null ? "" : u.mobile);
        return o;
    }

    private static void copy(Req r, JsonObject row, String... names) {
        for (String n : names) if (r.has(n) && r.p(n) != null) row.addProperty(n, r.p(n));
    }

    static JsonArray page(List<JsonObject> rows, String pageNo) {
        List<JsonObject> all = new ArrayList<>(rows);
        Collections.reverse(all);
        int page;
        try {
            page = Math.max(0, Integer.parseInt(pageNo));
        } catch (NumberFormatException e) {
            page = 0;
        }
        JsonArray list = new JsonArray();
        for (int i = page * PAGE_SIZE; i < Math.min(all.size(), (page + 1) * PAGE_SIZE); i++) list.add(all.get(i).deepCopy());
        return list;
    }
}

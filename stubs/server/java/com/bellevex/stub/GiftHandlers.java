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
        registerGifts();
        registerLoans();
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

    /** Loan applications (table "loans": user_id, id, finishing_step 1 certify / 2 details / 3 signed, waiting / 4 decided)
     *  and the ID-card reading service (Action face) the certification uses. */
    private static void registerLoans() {
        on("bank", "getApplyloan", r -> {
            User me = r.me();
            JsonObject loan = MainHandlers.mine(table("loans"), me).stream().findFirst().orElse(null);
            JsonObject o = ok();
            o.addProperty("finishing_step", loan == null ? "1" : str(loan, "finishing_step"));
            o.addProperty("id", loan == null ? "" : str(loan, "id"));
            o.addProperty("username", loan == null ? "" : str(loan, "id_name"));
            return o;
        });
        // the card the user holds up to the camera: its fields are the user's row of table "id_cards" (side 0 front, 1 back)
        on("face", "ocrIDCard", r -> {
            User me = r.me();
            if (r.p("image").isEmpty()) throw fail("未识别到身份证");
            JsonObject card = MainHandlers.mine(table("id_cards"), me).stream().findFirst().orElse(null);
            if (card == null) throw fail("未识别到身份证");
            JsonObject o = ok();
            if ("0".equals(r.p("side"))) {
                for (String n : new String[]{"id", "name", "address", "nation", "sex", "birth"}) o.addProperty(n, str(card, n));
                o.addProperty("frontimage", r.p("image"));
            } else {
                for (String n : new String[]{"startTime", "endTime", "authority"}) o.addProperty(n, str(card, n));
            }
            return o;
        });
        on("face", "faceCompare", r -> {
            r.me();
            if (r.p("imageA").isEmpty() || r.p("imageB").isEmpty()) throw fail("图片不能为空");
            JsonObject o = ok();
            o.addProperty("errorcode", 0);
            o.addProperty("similarity", r.p("imageA").equals(r.p("imageB")) ? 100 : 0);
            return o;
        });
        on("dictionary", "getDicList", r -> {
            String[] names = "applyDeadline".equals(r.p("dicCode")) ? new String[]{"3个月", "6个月", "12个月"}
                    : "loanPurpose".equals(r.p("dicCode")) ? new String[]{"消费", "经营", "教育"} : null;
            if (names == null) throw fail("字典不存在");
            JsonArray list = new JsonArray();
            for (int i = 0; i < names.length; i++) {
                JsonObject row = new JsonObject();
                row.addProperty("id", String.valueOf(i + 1));
                row.addProperty("name", names[i]);
                list.add(row);
            }
            JsonObject o = ok();
            o.add("list", list);
            return o;
        });
        on("bank", "applyloan", r -> {
            User me = r.me();
            JsonObject loan = MainHandlers.mine(table("loans"), me).stream().findFirst().orElse(null);
            if ("1".equals(r.p("step"))) {
                if (r.files.size() < 3) throw fail("请上传身份证正反面和本人照片");
                if (r.p("id_num").trim().isEmpty() || r.p("id_name").trim().isEmpty()) throw fail("请确认身份证信息");
                if (loan == null) {
                    loan = new JsonObject();
                    loan.addProperty("id", String.valueOf(nextId++));
                    loan.addProperty("user_id", me.id);
                    table("loans").add(loan);
                }
                for (String n : new String[]{"id_num", "id_name", "address", "nationality", "sex", "birth", "start_date", "end_date", "issue"}) loan.addProperty(n, r.p(n));
                for (StubServer.Upload up : r.files) loan.addProperty(up.field, StubServer.keep(up));
                loan.addProperty("finishing_step", "2");
            } else if ("2".equals(r.p("step"))) {
                if (loan == null || !"2".equals(str(loan, "finishing_step"))) throw fail("请先完成身份认证");
                if (r.files.isEmpty()) throw fail("请签名");
                if (r.p("apply_deadline").isEmpty() || r.p("loan_purpose").isEmpty() || r.p("marriage").isEmpty()) throw fail("请完善借款信息");
                for (String n : new String[]{"apply_deadline", "loan_purpose", "marriage"}) loan.addProperty(n, r.p(n));
                loan.addProperty("signature_image", StubServer.keep(r.files.get(0)));
                loan.addProperty("finishing_step", "3");
            } else {
                throw fail("步骤有误");
            }
            JsonObject o = ok();
            o.addProperty("id", str(loan, "id"));
            o.addProperty("username", str(loan, "id_name"));
            return o;
        });
    }

    /** Coupons a store issues (Action gift), giveaways (Action donate), exchange applications, to-dos, invites. */
    private static void registerGifts() {
        // ---- coupons of a store (table "gifts": user_id, id, name, …, gift_image[], status as the app shows them: 0 in review / 1 refused / 2 on shelf / 3 off shelf, as a new one is until submitted) ----
        on("gift", "get_gift_list", r -> {
            User me = r.me();
            JsonObject o = ok();
            o.add("gift_list", page(MainHandlers.mine(table("gifts"), me), r.p("page_no")));
            return o;
        });
        on("gift", "get_gift_details", r -> {
            JsonObject g = own(r, "gifts", r.p("id")).deepCopy();
            g.add("gift_image", g.has("images") ? g.get("images") : new JsonArray());
            g.remove("images");
            JsonObject o = ok();
            o.add("gift_info", g);
            return o;
        });
        on("gift", "add_gift", r -> saveGift(r, null));
        on("gift", "update_gift", r -> saveGift(r, own(r, "gifts", r.p("gift_id"))));
        on("gift", "delete_gift", r -> {
            table("gifts").remove(own(r, "gifts", r.p("gift_id")));
            return ok();
        });
        on("gift", "submit_check", r -> {
            JsonObject g = own(r, "gifts", r.p("gift_id"));
            if (!"1".equals(str(g, "status")) && !"3".equals(str(g, "status"))) throw fail("该优惠券不能提交审核");
            g.addProperty("status", "0");
            return ok();
        });

        // ---- giveaways (table "donations": user_id, id, name, …, status 2 on shelf / 3 off shelf) ----
        on("donate", "add_donate", GiftHandlers::addDonate);
        on("donate", "get_donate_list", r -> {
            JsonObject o = ok();
            o.add("donate_list", page(MainHandlers.mine(table("donations"), r.me()), r.p("page_no")));
            return o;
        });
        on("donate", "search_donate", r -> {
            r.me();
            String name = r.p("name").trim(), type = r.p("business_type");
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject d : table("donations")) {
                if (!"2".equals(str(d, "status"))) continue;
                if (!name.isEmpty() && !str(d, "name").contains(name)) continue;
                if (!type.isEmpty() && !"0".equals(type) && !type.equals(str(d, "business_type"))) continue;
                found.add(d);
            }
            JsonObject o = ok();
            o.add("donate_list", page(found, r.p("page")));
            return o;
        });
        on("donate", "delete_donate", r -> {
            table("donations").remove(own(r, "donations", r.p("donate_id")));
            return ok();
        });
        on("donate", "on_shelves", r -> {
            JsonObject d = own(r, "donations", r.p("donate_id"));
            if (!"3".equals(str(d, "status"))) throw fail("该赠品不能上架");
            d.addProperty("status", "2");
            return ok();
        });
        on("donate", "off_shelves", r -> {
            JsonObject d = own(r, "donations", r.p("donate_id"));
            if (!"2".equals(str(d, "status"))) throw fail("该赠品不能下架");
            d.addProperty("status", "3");
            return ok();
        });

        // ---- exchange applications (table "exchanges": id, donate_id, user_id applicant, owner, status 0 waiting / 1 passed / 2 refused;
        //      apply_again_flag "1" once re-submitted: the app then offers no further re-submission) ----
        on("donate", "exchange", GiftHandlers::exchange);
        on("donate", "exchange_again", r -> {
            User me = r.me();
            JsonObject e = byId("exchanges", r.p("id"));
            if (e == null || !me.id.equals(str(e, "user_id"))) throw fail("兑换申请不存在");
            if (!"2".equals(str(e, "status")) || "1".equals(str(e, "apply_again_flag"))) throw fail("该申请不能重新提交");
            int price = Integer.parseInt(str(e, "coins"));
            if (me.coins < price) throw fail("金币不足");
            me.coins -= price;
            proof(r, e);
            e.addProperty("status", "0");
            e.addProperty("apply_again_flag", "1");
            e.addProperty("refuse_reason", "");
            schedule(str(e, "owner"), "2", str(e, "id"), me.nick + "重新提交了兑换凭证，请审核");
            return ok();
        });
        on("exchange_apply", "wait_deal_log", r -> exchangeLog(r, "owner"));
        on("exchange_apply", "my_apply_log", r -> exchangeLog(r, "user_id"));
        on("exchange_apply", "check_donate", GiftHandlers::checkDonate);

        // ---- to-do list (table "schedules": user_id, id, task_id, schedule_type 1 link / 2 review / 3 refused / 4 coins, title) ----
        on("donate", "get_schedules", r -> {
            JsonObject o = ok();
            o.add("list", page(MainHandlers.mine(table("schedules"), r.me()), r.p("page_no")));
            return o;
        });
        on("donate", "get_details", GiftHandlers::scheduleDetails);
        on("donate", "del_schedule", r -> {
            User me = r.me();
            JsonObject s = byId("schedules", r.p("id"));
            if (s == null || !me.id.equals(str(s, "user_id"))) throw fail("待办不存在");
            table("schedules").remove(s);
            return ok();
        });

        // ---- invitations ----
        on("invite", "invite_page_info", r -> {
            User me = r.me();
            JsonArray ranking = new JsonArray();
            List<User> all = new ArrayList<>(StubServer.users.values());
            all.removeIf(u -> AccountHandlers.official(u.id) != null);
            all.sort((a, b) -> b.coins - a.coins);
            for (User u : all.subList(0, Math.min(10, all.size()))) {
                JsonObject row = new JsonObject();
                row.addProperty("user_avatar", u.avatar);
                row.addProperty("user_name", u.nick);
                row.addProperty("user_coins", String.valueOf(u.coins));
                ranking.add(row);
            }
            int invited = invitees(me).size();
            JsonObject share = new JsonObject();
            share.addProperty("activity_rule_html", StubServer.baseUrl() + "pages/invite_rule.html");
            JsonObject o = ok();
            o.addProperty("invite_code", me.inviteCode);
            o.addProperty("donate_coins", String.valueOf(inviteCoins()));
            o.addProperty("qr_code_url", StubServer.baseUrl() + "invite/qr/" + me.inviteCode);
            o.addProperty("invite_success_num", String.valueOf(invited));
            o.addProperty("invite_get_coins", String.valueOf(invited * inviteCoins()));
            o.add("list", ranking);
            o.add("share_info", share);
            return o;
        });
        on("invite", "invite_success_users", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (User u : invitees(r.me())) {
                JsonObject row = new JsonObject();
                row.addProperty("id", u.id);
                row.addProperty("title", u.nick);
                row.addProperty("user_name", u.nick);
                row.addProperty("create_time", u.createTime);
                rows.add(row);
            }
            JsonObject o = ok();
            o.add("list", page(rows, r.p("page_no")));
            return o;
        });
    }

    /** Coins an inviter and the friend each earn when the friend registers with the invite code. */
    static int inviteCoins() {
        return Integer.parseInt(StubServer.data.get("invitee_get_coins").getAsString());
    }

    private static List<User> invitees(User me) {
        List<User> out = new ArrayList<>();
        for (User u : StubServer.users.values()) if (me.id.equals(u.invitedBy)) out.add(u);
        return out;
    }

    private static JsonObject saveGift(Req r, JsonObject g) throws Fail {
        User me = r.me();
        if (!"6".equals(me.storeStatus)) throw fail("认证通过后才可以新增赞助优惠券");
        for (String n : new String[]{"gift_name", "coin_count", "gift_start_time", "gift_end_time", "gift_count", "password", "description", "gift_summary", "business_type", "coupon_type"}) {
            if (r.p(n).trim().isEmpty()) throw fail("请完善信息");
        }
        if (!r.p("password").matches("\\d{6}")) throw fail("请输入6位消券密码");
        if (!r.p("coin_count").matches("\\d+") || !r.p("gift_count").matches("[1-9]\\d*")) throw fail("金币或数量有误");
        if (r.p("gift_end_time").compareTo(r.p("gift_start_time")) <= 0) throw fail("兑换日期设置有误");
        if (r.files.isEmpty() && g == null) throw fail("请上传优惠券图片");
        if (g == null) {
            g = new JsonObject();
            g.addProperty("id", String.valueOf(nextId++));
            g.addProperty("user_id", me.id);
            g.addProperty("store_name", me.nick);
            g.addProperty("exchange_count", "0");
            table("gifts").add(g);
        }
        g.addProperty("name", r.p("gift_name").trim());
        g.addProperty("coin_count", r.p("coin_count"));
        g.addProperty("start_time", r.p("gift_start_time"));
        g.addProperty("end_time", r.p("gift_end_time"));
        g.addProperty("gift_count", r.p("gift_count"));
        g.addProperty("password", r.p("password"));
        g.addProperty("description", r.p("description"));
        g.addProperty("gift_summary", r.p("gift_summary"));
        g.addProperty("business_type", r.p("business_type"));
        g.addProperty("coupon_type", r.p("coupon_type"));
        g.addProperty("status", "3");
        if (!r.files.isEmpty()) {
            JsonArray images = new JsonArray();
            for (StubServer.Upload up : r.files) images.add(StubServer.keep(up));
            g.add("images", images);
            g.addProperty("gift_image", images.get(0).getAsString());
        }
        g.addProperty("gift_info_url", StubServer.baseUrl() + "pages/gift_detail.html?id=" + str(g, "id"));
        return ok();
    }

    private static JsonObject addDonate(Req r) throws Fail {
        User me = r.me();
        if (r.p("donate_name").trim().isEmpty()) throw fail("请填写赠品名称");
        if (!r.p("coin_count").matches("\\d+")) throw fail("请填写兑换所需金币");
        if (!r.p("donate_count").matches("[1-9]\\d*")) throw fail("请填写赠品数量");
        if (!r.p("password").matches("\\d{6}")) throw fail("请设置6位兑换密码");
        if (r.p("address").trim().isEmpty()) throw fail("请选择赠品地址");
        if (r.files.isEmpty()) throw fail("请上传赠品图片");
        JsonObject d = new JsonObject();
        String id = String.valueOf(nextId++);
        d.addProperty("id", id);
        d.addProperty("user_id", me.id);
        d.addProperty("username", me.nick);
        d.addProperty("name", r.p("donate_name").trim());
        d.addProperty("coin_count", r.p("coin_count"));
        d.addProperty("condition", r.p("condition"));
        d.addProperty("descriptions", r.p("descriptions"));
        d.addProperty("donate_end_time", r.p("donate_end_time"));
        d.addProperty("donate_count", r.p("donate_count"));
        d.addProperty("reward_coins", r.p("reward_coins"));
        d.addProperty("business_type", r.p("business_type"));
        d.addProperty("donate_summary", r.p("donate_summary"));
        d.addProperty("address", r.p("address"));
        d.addProperty("lon", r.p("lon"));
        d.addProperty("lat", r.p("lat"));
        JsonArray images = new JsonArray();
        for (StubServer.Upload up : r.files) images.add(StubServer.keep(up));
        d.add("images", images);
        d.addProperty("donate_image", images.get(0).getAsString());
        d.addProperty("exchange_count", "0");
        d.addProperty("status", "2");
        d.addProperty("donate_info_url", StubServer.baseUrl() + "pages/donate_detail.html?id=" + id);
        d.addProperty("share_url", StubServer.baseUrl() + "pages/donate_detail.html?id=" + id + "&share_user_id=" + me.id);
        d.addProperty("gift_share_url", str(d, "share_url"));
        d.addProperty("share_title", str(d, "name"));
        d.addProperty("share_content", r.p("donate_summary"));
        d.addProperty("share_img", str(d, "donate_image"));
        table("donations").add(d);
        // the exchange password is kept apart: the donation rows are listed to everyone (search, home tab)
        JsonObject secret = new JsonObject();
        secret.addProperty("id", id);
        secret.addProperty("password", r.p("password"));
        table("donate_passwords").add(secret);
        return ok();
    }

    /** An application to exchange a giveaway with proof; its coins are held until the owner decides. */
    private static JsonObject exchange(Req r) throws Fail {
        User me = r.me();
        JsonObject d = byId("donations", r.p("id"));
        if (d == null || !"2".equals(str(d, "status"))) throw fail("赠品不存在或已下架");
        if (me.id.equals(str(d, "user_id"))) throw fail("不能兑换自己的赠品");
        if (Integer.parseInt(str(d, "donate_count")) <= 0) throw fail("赠品已兑换完");
        for (JsonObject e : table("exchanges")) {
            if (me.id.equals(str(e, "user_id")) && str(d, "id").equals(str(e, "donate_id")) && !"2".equals(str(e, "status"))) throw fail("您已申请过该赠品");
        }
        if ("1".equals(str(d, "condition")) && r.files.isEmpty() && r.p("credential_info").trim().isEmpty()) throw fail("请上传兑换凭证");
        int price = Integer.parseInt(str(d, "coin_count"));
        if (me.coins < price) throw fail("金币不足");
        me.coins -= price;
        JsonObject e = new JsonObject();
        e.addProperty("id", String.valueOf(nextId++));
        e.addProperty("donate_id", str(d, "id"));
        e.addProperty("user_id", me.id);
        e.addProperty("owner", str(d, "user_id"));
        e.addProperty("share_user_id", r.p("share_user_id"));
        e.addProperty("coins", str(d, "coin_count"));
        e.addProperty("status", "0");
        e.addProperty("apply_again_flag", "0");
        e.addProperty("refuse_reason", "");
        e.addProperty("apply_time", StubServer.now());
        e.addProperty("exchange_date", str(e, "apply_time"));
        proof(r, e);
        table("exchanges").add(e);
        schedule(str(d, "user_id"), "2", str(e, "id"), me.nick + "申请兑换" + str(d, "name") + "，请审核");
        return ok();
    }

    private static void proof(Req r, JsonObject e) {
        JsonArray pics = new JsonArray();
        for (StubServer.Upload up : r.files) pics.add(StubServer.keep(up));
        e.add("credential_pic", pics);
        e.addProperty("credential_info", r.p("credential_info"));
    }

    /** The owner passes (1) or refuses (2, with a reason) an application that waits. */
    private static JsonObject checkDonate(Req r) throws Fail {
        User me = r.me();
        JsonObject e = byId("exchanges", r.p("id"));
        if (e == null || !me.id.equals(str(e, "owner"))) throw fail("兑换申请不存在");
        if (!"0".equals(str(e, "status"))) throw fail("该申请已审核");
        String status = r.p("status");
        if (!"1".equals(status) && !"2".equals(status)) throw fail("请选择审核结果");
        if ("2".equals(status) && r.p("refuse_reason").trim().isEmpty()) throw fail("请填写拒绝原因");
        JsonObject d = byId("donations", str(e, "donate_id"));
        User applicant = StubServer.users.get(str(e, "user_id"));
        int price = Integer.parseInt(str(e, "coins"));
        e.addProperty("status", status);
        if ("1".equals(status)) {
            if (d != null) {
                d.addProperty("donate_count", String.valueOf(Math.max(0, Integer.parseInt(str(d, "donate_count")) - 1)));
                d.addProperty("exchange_count", String.valueOf(Integer.parseInt(str(d, "exchange_count")) + 1));
            }
            me.coins += price;
            e.addProperty("exchange_date", StubServer.now());
            schedule(str(e, "user_id"), "1", str(e, "id"), "您的兑换申请已通过");
        } else {
            if (applicant != null) applicant.coins += price;
            e.addProperty("refuse_reason", r.p("refuse_reason").trim());
            schedule(str(e, "user_id"), "3", str(e, "id"), "您的兑换申请被拒绝");
        }
        for (JsonObject s : new ArrayList<>(table("schedules"))) {
            if (me.id.equals(str(s, "user_id")) && "2".equals(str(s, "schedule_type")) && str(e, "id").equals(str(s, "task_id"))) table("schedules").remove(s);
        }
        return ok();
    }

    private static JsonObject exchangeLog(Req r, String side) throws Fail {
        User me = r.me();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject e : table("exchanges")) {
            if (!me.id.equals(str(e, side))) continue;
            JsonObject row = e.deepCopy();
            JsonObject d = byId("donations", str(e, "donate_id"));
            User applicant = StubServer.users.get(str(e, "user_id"));
            row.addProperty("user_name", applicant == null ? "" : applicant.nick);
            row.addProperty("gift_name", d == null ? "" : str(d, "name"));
            row.addProperty("gift_image", d == null ? "" : str(d, "donate_image"));
            row.addProperty("end_time", d == null ? "" : str(d, "donate_end_time"));
            row.addProperty("gift_info_url", d == null ? "" : str(d, "donate_info_url"));
            rows.add(row);
        }
        JsonObject o = ok();
        o.add("list", page(rows, r.p("page_no")));
        return o;
    }

    /** Type 1: the page to open; 2 and 3: the application's proof (and refusal); 4: the coins are claimed. */
    private static JsonObject scheduleDetails(Req r) throws Fail {
        User me = r.me();
        JsonObject s = byId("schedules", r.p("id"));
        if (s == null || !me.id.equals(str(s, "user_id"))) throw fail("待办不存在");
        JsonObject o = ok();
        String type = str(s, "schedule_type");
        if ("1".equals(type)) {
            JsonObject e = byId("exchanges", str(s, "task_id"));
            JsonObject d = e == null ? null : byId("donations", str(e, "donate_id"));
            o.addProperty("url", d == null ? str(s, "url") : str(d, "donate_info_url"));
        } else if ("2".equals(type) || "3".equals(type)) {
            JsonObject e = byId("exchanges", str(s, "task_id"));
            if (e == null) throw fail("兑换申请不存在");
            o.addProperty("id", str(e, "id"));
            o.add("credential_pic", e.get("credential_pic").deepCopy());
            o.addProperty("credential_info", str(e, "credential_info"));
            o.addProperty("refuse_reason", str(e, "refuse_reason"));
        } else if ("4".equals(type)) {
            me.coins += Integer.parseInt(str(s, "coins"));
            WalletHandlers.coinDetail(me, "领取金币", Integer.parseInt(str(s, "coins")));
            table("schedules").remove(s);
            o.addProperty("message", "领取成功");
        }
        return o;
    }

    /** Adds a to-do for the user (also counted by get_schedules_count on the home tab). */
    static JsonObject schedule(String userId, String type, String taskId, String title) {
        JsonObject s = new JsonObject();
        s.addProperty("id", String.valueOf(nextId++));
        s.addProperty("user_id", userId);
        s.addProperty("task_id", taskId);
        s.addProperty("schedule_type", type);
        s.addProperty("title", title);
        s.addProperty("create_time", StubServer.now());
        table("schedules").add(s);
        return s;
    }

    private static JsonObject byId(String tableName, String id) {
        for (JsonObject o : table(tableName)) if (id.equals(str(o, "id"))) return o;
        return null;
    }

    /** A row of the signed-in user in the table. */
    private static JsonObject own(Req r, String tableName, String id) throws Fail {
        User me = r.me();
        JsonObject o = byId(tableName, id);
        if (o == null || !me.id.equals(str(o, "user_id"))) throw fail("gifts".equals(tableName) ? "优惠券不存在" : "赠品不存在");
        return o;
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

// Stand-in for the app's backend: the user's profile, album, QR card, VIP application, addresses, feedback and ratings
// (Actions appEvaluation, userRelation findUser/update_user_mark, post report types and reports, activity share_invite,
// userVIP and address).
package com.bellevex.stub;

import com.bellevex.stub.StubServer.Fail;
import com.bellevex.stub.StubServer.Req;
import com.bellevex.stub.StubServer.Upload;
import com.bellevex.stub.StubServer.User;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.imageio.ImageIO;

import static com.bellevex.stub.MainHandlers.str;
import static com.bellevex.stub.StubServer.fail;
import static com.bellevex.stub.StubServer.ok;
import static com.bellevex.stub.StubServer.on;
import static com.bellevex.stub.StubServer.table;
import static com.bellevex.stub.StubServer.users;

final class UserHandlers {

    /** Most addresses one user may keep; validate_address_count answers 3218 beyond it. */
    static final int MAX_ADDRESSES = 10;
    private static final String[] REPORT_TYPES = {"色情低俗", "广告骚扰", "欺诈骗钱", "违法信息", "其他"};
    private static int nextId = 1;

    private UserHandlers() {
    }

    static void register() {
        StubServer.data.getAsJsonObject("pages").addProperty("invite", "<html><head><meta charset=\"utf-8\">"
                + "<title>邀请</title></head><body><h3>邀请您加入</h3><p>注册时填写邀请码即可获得金币。</p></body></html>");
        on("appEvaluation", "get_evaluation", UserHandlers::getEvaluation);
        on("appEvaluation", "save_evaluation", UserHandlers::saveEvaluation);
        on("userRelation", "findUser", UserHandlers::findUser);
        on("userRelation", "update_user_mark", UserHandlers::userMark);
        on("post", "getReportType", r -> {
            JsonArray list = new JsonArray();
            for (int i = 0; i < REPORT_TYPES.length; i++) {
                JsonObject t = new JsonObject();
                t.addProperty("id", String.valueOf(i + 1));
                t.addProperty("type_name", REPORT_TYPES[i]);
                t.addProperty("order_num", String.valueOf(i + 1));
                list.add(t);
            }
            JsonObject o = ok();
            o.add("report_type_list", list);
            return o;
        });
        on("post", "report", UserHandlers::report);
        on("activity", "share_invite", UserHandlers::shareInvite);
        on("userVIP", "apply_VIP", UserHandlers::applyVip);
        on("address", "get_address_list", UserHandlers::addressList);
        on("address", "validate_address_count", UserHandlers::addressCount);
        on("address", "add_address", UserHandlers::addAddress);
        on("address", "update_address", r -> {
            JsonObject a = address(r);
            a.addProperty("contact", required(r, "contact"));
            a.addProperty("phone", required(r, "phone"));
            a.addProperty("address", required(r, "address"));
            return ok();
        });
        on("address", "set_address_default", r -> {
            JsonObject a = address(r);
            for (JsonObject other : MainHandlers.mine(table("addresses"), r.me())) other.addProperty("is_default", "0");
            a.addProperty("is_default", "1");
            return ok();
        });
        on("address", "del_address", r -> {
            table("addresses").remove(address(r));
            return ok();
        });
    }

    /** The app's rating: the average of every user's latest score (empty while nobody rated) and the caller's text. */
    private static JsonObject getEvaluation(Req r) throws Fail {
        User me = r.me();
        double sum = 0;
        String mine = "";
        List<JsonObject> rows = table("evaluations");
        for (JsonObject e : rows) {
            sum += Double.parseDouble(str(e, "score"));
            if (me.id.equals(str(e, "user_id"))) mine = str(e, "description");
        }
        JsonObject info = new JsonObject();
        info.addProperty("score", rows.isEmpty() ? "" : String.valueOf(Math.round(sum / rows.size() * 10) / 10.0));
        info.addProperty("description", mine);
        JsonObject o = ok();
        o.add("evaluation_info", info);
        return o;
    }

    /** One rating per user (a new one replaces the old); the score must lie in 0.5..5. */
    private static JsonObject saveEvaluation(Req r) throws Fail {
        User me = r.me();
        double score;
        try {
            score = Double.parseDouble(r.p("score"));
        } catch (NumberFormatException e) {
            throw fail("请先评分");
        }
        if (score < 0.5 || score > 5) throw fail("评分须在0.5到5之间");
        table("evaluations").removeIf(e -> me.id.equals(str(e, "user_id")));
        JsonObject row = new JsonObject();
        row.addProperty("user_id", me.id);
        row.addProperty("score", String.valueOf(score));
        row.addProperty("description", r.p("description"));
        row.addProperty("ip", r.p("ip"));
        row.addProperty("create_time", StubServer.now());
        table("evaluations").add(row);
        JsonObject o = ok();
        o.addProperty("message", "感谢您的评价");
        return o;
    }

    /** A user by id, mobile or nickname; 4084 with an empty user_info when there is none. */
    private static JsonObject findUser(Req r) throws Fail {
        User me = r.me();
        String flag = r.p("user_flag").trim();
        User found = users.get(flag);
        if (found == null) found = StubServer.byMobile(flag);
        for (Iterator<User> it = users.values().iterator(); found == null && it.hasNext(); ) {
            User u = it.next();
            if (!flag.isEmpty() && flag.equals(u.nick)) found = u;
        }
        JsonObject info = new JsonObject(), o = ok();
        info.addProperty("user_id", found == null ? "" : found.id);
        info.addProperty("nick_name", found == null ? "" : found.nick);
        info.addProperty("avatar", found == null ? "" : found.avatar);
        if (found != null) info.addProperty("status", AccountHandlers.info(found, me).get("status").getAsString());
        o.add("user_info", info);
        if (found == null) {
            o.addProperty("result_code", "4084");
            o.addProperty("message", "用户不存在");
        }
        return o;
    }

    /** The caller's remark for mark_user (table user_marks); an empty mark_name removes it. */
    private static JsonObject userMark(Req r) throws Fail {
        User me = r.me();
        String target = r.p("mark_user");
        if (users.get(target) == null) throw fail("用户不存在");
        if (r.p("mark_name").length() > 20) throw fail("备注不能超过20个字");
        table("user_marks").removeIf(m -> me.id.equals(str(m, "user_id")) && target.equals(str(m, "mark_user")));
        if (!r.p("mark_name").isEmpty()) {
            JsonObject row = new JsonObject();
            row.addProperty("user_id", me.id);
            row.addProperty("mark_user", target);
            row.addProperty("mark_name", r.p("mark_name"));
            table("user_marks").add(row);
        }
        return ok();
    }

    /** Reports of a user (type 2) or a post (type 1) are kept in table reports. */
    private static JsonObject report(Req r) throws Fail {
        User me = r.me();
        int type;
        try {
            type = Integer.parseInt(r.p("report_type_id"));
        } catch (NumberFormatException e) {
            type = 0;
        }
        if (type < 1 || type > REPORT_TYPES.length) throw fail("请选择举报类型");
        JsonObject row = new JsonObject();
        row.addProperty("user_id", me.id);
        row.addProperty("report_type_id", String.valueOf(type));
        row.addProperty("report_text", r.p("report_text"));
        row.addProperty("post_id", r.p("post_id"));
        row.addProperty("type", r.p("type"));
        row.addProperty("create_time", StubServer.now());
        table("reports").add(row);
        return ok();
    }

    /** What an invitation shares: the caller's invite code, the invite page and a picture (the avatar, else a card). */
    private static JsonObject shareInvite(Req r) throws Fail {
        User me = r.me();
        JsonObject o = ok();
        o.addProperty("share_title", me.nick + "邀请您加入");
        o.addProperty("share_content", "注册时填写我的邀请码" + me.inviteCode + "，即可获得金币。");
        o.addProperty("share_url", StubServer.baseUrl() + "pages/invite_rule.html?invite_code=" + me.inviteCode);
        o.addProperty("share_img", me.avatar.isEmpty() ? StubServer.keep(card()) : me.avatar);
        return o;
    }

    private static Upload card() {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) img.setRGB(x, y, 0x208FE9);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return new Upload("share_img", "invite.png", "image/png", out.toByteArray());
    }

    /** Keeps both sides of the ID card (table vip_applications) and puts the user's VIP state under review. */
    private static JsonObject applyVip(Req r) throws Fail {
        User me = r.me();
        if (!me.vipStatus.startsWith("2_") && !me.vipStatus.startsWith("-1_")) throw fail("您的会员申请已提交");
        Upload front = null, back = null;
        for (Upload up : r.files) {
            if ("id_pic_front".equals(up.field)) front = up;
            if ("id_pic_reverse".equals(up.field)) back = up;
        }
        if (front == null || back == null) throw fail("请上传身份证正反面照片");
        JsonObject row = new JsonObject();
        row.addProperty("user_id", me.id);
        row.addProperty("id_pic_front", StubServer.keep(front));
        row.addProperty("id_pic_reverse", StubServer.keep(back));
        row.addProperty("create_time", StubServer.now());
        table("vip_applications").add(row);
        me.vipStatus = "0_审核中";
        return ok();
    }

    private static JsonObject addressList(Req r) throws Fail {
        JsonArray list = new JsonArray();
        for (JsonObject a : MainHandlers.mine(table("addresses"), r.me())) {
            JsonObject row = a.deepCopy();
            row.remove("user_id");
            list.add(row);
        }
        JsonObject o = ok();
        o.add("address_list", list);
        return o;
    }

    /** 3218 at the limit; otherwise the name and phone to start a new address with. */
    private static JsonObject addressCount(Req r) throws Fail {
        User me = r.me();
        if (MainHandlers.mine(table("addresses"), me).size() >= MAX_ADDRESSES) throw new Fail("3218", "地址数量已达上限");
        JsonObject o = ok();
        o.addProperty("real_name", me.nick);
        o.addProperty("phone", me.mobile);
        return o;
    }

    /** The first address becomes the default. */
    private static JsonObject addAddress(Req r) throws Fail {
        User me = r.me();
        List<JsonObject> mine = MainHandlers.mine(table("addresses"), me);
        if (mine.size() >= MAX_ADDRESSES) throw new Fail("3218", "地址数量已达上限");
        JsonObject a = new JsonObject();
        a.addProperty("id", String.valueOf(nextId++));
        a.addProperty("user_id", me.id);
        a.addProperty("contact", required(r, "contact"));
        a.addProperty("phone", required(r, "phone"));
        a.addProperty("address", required(r, "address"));
        a.addProperty("is_default", mine.isEmpty() ? "1" : "0");
        table("addresses").add(a);
        return ok();
    }

    /** The caller's address address_id. */
    private static JsonObject address(Req r) throws Fail {
        List<JsonObject> mine = new ArrayList<>(MainHandlers.mine(table("addresses"), r.me()));
        for (JsonObject a : mine) if (r.p("address_id").equals(str(a, "id"))) return a;
        throw fail("地址不存在");
    }

    private static String required(Req r, String name) throws Fail {
        String v = r.p(name).trim();
        if (v.isEmpty()) throw fail("请完善信息");
        return v;
    }
}

// Stand-in for the app's backend, account area: device sessions, login, registration and phone binding, SMS codes,
// passwords, profile and avatar/album, invite-code lookups, follows and the blacklist (Actions user, invite,
// userRelation, userPrivacy); the official accounts of stub-data.json (user_type "4") as users.
package com.bellevex.stub;

import com.bellevex.stub.StubServer.Fail;
import com.bellevex.stub.StubServer.Req;
import com.bellevex.stub.StubServer.Session;
import com.bellevex.stub.StubServer.Upload;
import com.bellevex.stub.StubServer.User;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import static com.bellevex.stub.StubServer.byInviteCode;
import static com.bellevex.stub.StubServer.byMobile;
import static com.bellevex.stub.StubServer.fail;
import static com.bellevex.stub.StubServer.ok;
import static com.bellevex.stub.StubServer.on;
import static com.bellevex.stub.StubServer.users;

final class AccountHandlers {

    private AccountHandlers() {
    }

    static void register() {
        on("user", "getUserByDeviceId", AccountHandlers::userByDevice);
        on("user", "login", AccountHandlers::login);
        on("user", "verify_code", r -> sms(r, r.p("operate")));
        on("user", "chinaPay_openSMS", r -> sms(r, "bank"));
        on("user", "register_account", AccountHandlers::registerAccount);
        on("user", "mobile_check", AccountHandlers::mobileCheck);
        on("user", "resetPw", AccountHandlers::resetPw);
        on("user", "modPw", AccountHandlers::modPw);
        on("user", "updateMobileOrEmail", AccountHandlers::updateMobile);
        on("user", "get", AccountHandlers::get);
        on("user", "upd", AccountHandlers::upd);
        on("user", "updateHeadImg", AccountHandlers::updateHeadImg);
        on("user", "updateAlbum", AccountHandlers::updateAlbum);
        on("userPrivacy", "set_telephone_privacy", AccountHandlers::telephonePrivacy);
        on("invite", "get_user_info", AccountHandlers::inviterByCode);
        on("invite", "get_inviter", AccountHandlers::inviterByMobile);
        on("invite", "getDonateCoins", r -> {
            JsonObject o = ok();
            o.addProperty("invitee_get_coins", StubServer.data.get("invitee_get_coins").getAsString());
            return o;
        });
        on("userRelation", "getFollowList", r -> userList(r.me().follows));
        on("userRelation", "getBlackList", r -> userList(r.me().blacks));
        on("userRelation", "followUser", r -> relation(r, true, false));
        on("userRelation", "cancelFollowUser", r -> relation(r, false, false));
        on("userRelation", "pushBlackUser", r -> relation(r, true, true));
        on("userRelation", "pullBlackUser", r -> relation(r, false, true));
        on("userRelation", "getCustomer", AccountHandlers::customer);
    }

    /** A device user is created the first time a device_id is seen; every call opens a new session for it. */
    private static JsonObject userByDevice(Req r) throws Fail {
        String device = r.p("device_id");
        if (device.isEmpty()) throw fail("缺少设备号");
        User u = users.get(StubServer.deviceUsers.get(device));
        boolean first = u == null;
        if (first) {
            u = StubServer.newUser(device);
            StubServer.deviceUsers.put(device, u.id);
        }
        JsonObject o = ok();
        o.addProperty("sessionId", StubServer.newSession(u, device).id);
        JsonObject info = new JsonObject();
        info.addProperty("user_id", u.id);
        info.addProperty("nick_name", u.nick);
        info.addProperty("is_mobile_check", u.mobileCheck ? "1" : "0");
        info.addProperty("is_first_register", first ? "1" : "0");
        o.add("info", info);
        return o;
    }

    /** Sessions of the same user on other devices are ended (their next request answers 3156). */
    private static JsonObject login(Req r) throws Fail {
        User u = byMobile(r.p("username"));
        if (u == null || !u.mobileCheck || !u.password.equals(r.p("password"))) throw fail("用户名或密码错误");
        String device = r.p("device_id");
        for (Session s : StubServer.sessions.values()) {
            if (s.userId.equals(u.id) && !s.deviceId.equals(device)) s.kicked = true;
        }
        JsonObject o = ok();
        o.addProperty("sessionId", StubServer.newSession(u, device).id);
        o.addProperty("user_id", u.id);
        o.addProperty("nick_name", u.nick);
        o.addProperty("avatar", u.avatar);
        o.addProperty("autograph", u.autograph);
        o.addProperty("user_type", "1");
        o.addProperty("is_mobile_check", "1");
        o.addProperty("bind_bank", "0");
        o.addProperty("gold_count", String.valueOf(u.coins));
        return o;
    }

    /** operate "0" register/bind and "1" new phone need a free number, "2" (password reset) a registered one. */
    private static JsonObject sms(Req r, String operate) throws Fail {
        String mobile = r.p("mobile");
        checkMobile(mobile);
        User owner = byMobile(mobile);
        if (("0".equals(operate) || "1".equals(operate)) && owner != null) throw fail("该手机号已注册");
        if ("2".equals(operate) && owner == null) throw fail("该手机号未注册");
        String code = String.valueOf(100000 + StubServer.RANDOM.nextInt(900000));
        StubServer.smsCodes.put(mobile, new String[]{code, operate});
        JsonObject o = ok();
        o.addProperty("message", "验证码已发送");
        return o;
    }

    private static void checkMobile(String mobile) throws Fail {
        if (!mobile.matches("1\\d{10}")) throw fail("手机号码格式不正确");
    }

    private static void checkCode(String mobile, String code, String operate) throws Fail {
        String[] sent = StubServer.smsCodes.get(mobile);
        if (code.isEmpty()) throw fail("请填写验证码");
        if (sent == null || !sent[0].equals(code) || !sent[1].equals(operate)) throw fail("验证码错误");
    }

    /**
     * Every registration screen posts the fields it has collected so far; each field present is checked, and the
     * step carrying the password stores the account.
     */
    private static JsonObject registerAccount(Req r) throws Fail {
        if (r.has("bankId") && !MainHandlers.isInstitution(r.p("bankId"))) throw fail("请选择所属机构");
        String mobile = r.p("mobile");
        if (r.has("mobile")) {
            checkMobile(mobile);
            if (byMobile(mobile) != null) throw fail("该手机号已注册");
        }
        if (r.has("verify_code")) checkCode(mobile, r.p("verify_code"), "0");
        User inviter = inviter(r);
        if (r.has("nickName") && r.p("nickName").trim().isEmpty()) throw fail("昵称不能为空");
        if (!r.has("password")) return ok();
        if (!r.has("mobile") || !r.has("verify_code")) throw fail("请先验证手机号");
        if (r.p("password").isEmpty()) throw fail("密码不能为空");
        User u = StubServer.newUser(r.p("device_id"));
        if (!r.p("nickName").trim().isEmpty()) u.nick = r.p("nickName").trim();
        u.bankId = r.p("bankId");
        return bind(u, r, inviter, !r.p("nickName").trim().isEmpty());
    }

    /** Binds a phone number and password to the device user of this session. */
    private static JsonObject mobileCheck(Req r) throws Fail {
        User u = r.me();
        if (u.mobileCheck) throw fail("该账号已绑定手机号");
        String mobile = r.p("mobile");
        checkMobile(mobile);
        if (byMobile(mobile) != null) throw fail("该手机号已注册");
        checkCode(mobile, r.p("verify_code"), "0");
        User inviter = inviter(r);
        if (r.p("password").isEmpty()) throw fail("密码不能为空");
        if (r.has("bankId") && !MainHandlers.isInstitution(r.p("bankId"))) throw fail("请选择所属机构");
        // the bank-first flow (SelectBankActivity … RegisterActivity4) also sends the nickname and institution
        if (!r.p("nickName").trim().isEmpty()) u.nick = r.p("nickName").trim();
        if (r.has("bankId")) u.bankId = r.p("bankId");
        return bind(u, r, inviter, !u.nick.equals("用户" + u.id));
    }

    private static User inviter(Req r) throws Fail {
        String code = r.p("invite_code").trim();
        if (code.isEmpty()) return null;
        User inviter = byInviteCode(code);
        if (inviter == null) throw fail("邀请码不存在");
        return inviter;
    }

    private static JsonObject bind(User u, Req r, User inviter, boolean nickChosen) {
        u.mobile = r.p("mobile");
        u.password = r.p("password");
        u.mobileCheck = true;
        if (inviter != null && inviter != u) {
            // both earn what the invite page promises, each by claiming a coins to-do
            int n = GiftHandlers.inviteCoins();
            u.invitedBy = inviter.id;
            GiftHandlers.schedule(u.id, "4", inviter.id, "填写邀请码奖励" + n + "金币").addProperty("coins", String.valueOf(n));
            GiftHandlers.schedule(inviter.id, "4", u.id, "邀请好友" + u.nick + "奖励" + n + "金币").addProperty("coins", String.valueOf(n));
        }
        StubServer.smsCodes.remove(u.mobile);
        JsonObject o = ok();
        o.addProperty("user_id", u.id);
        o.addProperty("tips_change_nickname", nickChosen ? "0" : "1");
        return o;
    }

    private static JsonObject resetPw(Req r) throws Fail {
        String mobile = r.p("mobile");
        User u = byMobile(mobile);
        if (u == null) throw fail("该手机号未注册");
        checkCode(mobile, r.p("verify_code"), "2");
        if (r.p("newPassword").isEmpty()) throw fail("密码不能为空");
        u.password = r.p("newPassword");
        StubServer.smsCodes.remove(mobile);
        JsonObject o = ok();
        o.addProperty("message", "密码重置成功");
        return o;
    }

    private static JsonObject modPw(Req r) throws Fail {
        User u = r.me();
        if (!u.password.equals(r.p("orginPassword"))) throw fail("原密码错误");
        if (r.p("newPassword").isEmpty()) throw fail("新密码不能为空");
        u.password = r.p("newPassword");
        JsonObject o = ok();
        o.addProperty("message", "密码修改成功");
        return o;
    }

    private static JsonObject updateMobile(Req r) throws Fail {
        User u = r.me();
        if (!u.mobileCheck || !u.password.equals(r.p("password"))) throw fail("登录密码错误");
        String mobile = r.p("mobile");
        checkMobile(mobile);
        if (byMobile(mobile) != null) throw fail("该手机号已注册");
        checkCode(mobile, r.p("verify_code"), "1");
        u.mobile = mobile;
        StubServer.smsCodes.remove(mobile);
        return ok();
    }

    /** User info by target_user_id (the caller's own when empty). */
    private static JsonObject get(Req r) throws Fail {
        User me = r.me();
        String target = r.p("target_user_id");
        User u = target.isEmpty() ? me : users.get(target);
        if (u == null) throw fail("用户不存在");
        JsonObject o = ok();
        o.add("info", info(u, me));
        return o;
    }

    /** What the "get" command tells viewer about u (UserInfo.Info field names). */
    static JsonObject info(User u, User viewer) {
        JsonObject i = new JsonObject();
        i.addProperty("target_user_id", u.id);
        i.addProperty("nick_name", u.nick);
        i.addProperty("avatar", u.avatar);
        i.addProperty("autograph", u.autograph);
        i.addProperty("comments", u.comments);
        i.addProperty("career", u.career);
        i.addProperty("sex", u.sex);
        i.addProperty("birthday", u.birthday);
        i.addProperty("provinceCode", u.provinceCode);
        i.addProperty("cityCode", u.cityCode);
        i.addProperty("countyCode", u.countyCode);
        i.addProperty("province", MainHandlers.placeName(u.provinceCode));
        i.addProperty("city", MainHandlers.placeName(u.cityCode));
        i.addProperty("county", MainHandlers.placeName(u.countyCode));
        boolean self = u == viewer;
        if (self || "1".equals(u.telephonePrivacy)) i.addProperty("mobile", u.mobile);
        i.addProperty("mobile_check", u.mobileCheck ? "1" : "0");
        i.addProperty("telephone_privacy", u.telephonePrivacy);
        if (self) i.addProperty("invite_code", u.inviteCode);
        i.addProperty("vip_status", u.vipStatus);
        i.addProperty("vip_level", u.vipLevel);
        i.addProperty("user_type", userType(u));
        i.addProperty("create_time", u.createTime);
        i.addProperty("status", self ? "5" : u.follows.contains(viewer.id) && viewer.follows.contains(u.id) ? "2"
                : viewer.follows.contains(u.id) ? "0" : viewer.blacks.contains(u.id) ? "3"
                : u.follows.contains(viewer.id) ? "1" : "4");
        i.add("personal_album_url", strings(u.album));
        List<JsonObject> posts = new ArrayList<>();
        for (JsonObject p : StubServer.table("posts")) if (u.id.equals(MainHandlers.str(p, "user_id"))) posts.add(p);
        i.addProperty("post_count", String.valueOf(posts.size()));
        i.addProperty("have_type", posts.isEmpty() ? "1" : "2");
        if (!posts.isEmpty()) {
            JsonObject last = posts.get(posts.size() - 1);
            i.addProperty("post_content", MainHandlers.str(last, "content"));
            i.add("post_img_list", last.has("img_url") ? last.get("img_url") : new JsonArray());
        }
        return i;
    }

    private static JsonArray strings(List<String> list) {
        JsonArray a = new JsonArray();
        for (String s : list) a.add(s);
        return a;
    }

    /** Profile fields that MyselfInforActivity and the nickname dialog send; only those present change. */
    private static JsonObject upd(Req r) throws Fail {
        User u = r.me();
        if (r.has("nick_name")) {
            if (r.p("nick_name").trim().isEmpty()) throw fail("昵称不能为空");
            u.nick = r.p("nick_name").trim();
        }
        if (r.has("sex")) {
            if (!r.p("sex").matches("0|1|-1")) throw fail("性别有误");
            u.sex = r.p("sex");
        }
        if (r.has("birthday")) {
            if (!r.p("birthday").matches("\\d{4}-\\d{2}-\\d{2}")) throw fail("生日格式有误");
            u.birthday = r.p("birthday");
        }
        if (r.has("provinceCode") || r.has("cityCode") || r.has("countyCode")) {
            if (!MainHandlers.isPlacePath(r.p("provinceCode"), r.p("cityCode"), r.p("countyCode"))) {
                throw fail("所选地区不存在");
            }
            u.provinceCode = r.p("provinceCode");
            u.cityCode = r.p("cityCode");
            u.countyCode = r.p("countyCode");
        }
        if (r.has("comments")) u.comments = r.p("comments");
        if (r.has("autograph")) u.autograph = r.p("autograph");
        if (r.has("career")) u.career = r.p("career");
        return ok();
    }

    private static JsonObject updateHeadImg(Req r) throws Fail {
        User u = r.me();
        if (r.files.isEmpty()) throw fail("请选择头像图片");
        u.avatar = StubServer.keep(r.files.get(0));
        JsonObject o = ok();
        o.addProperty("avatar", u.avatar);
        return o;
    }

    /** The album screen sends its whole grid, which replaces the album. */
    private static JsonObject updateAlbum(Req r) throws Fail {
        User u = r.me();
        if (r.files.isEmpty()) throw fail("请选择图片");
        u.album.clear();
        for (Upload up : r.files) u.album.add(StubServer.keep(up));
        JsonObject o = ok();
        o.add("personal_album_url", strings(u.album));
        return o;
    }

    private static JsonObject telephonePrivacy(Req r) throws Fail {
        User u = r.me();
        if (!r.p("telephone_privacy").matches("[01]")) throw fail("参数有误");
        u.telephonePrivacy = r.p("telephone_privacy");
        return ok();
    }

    /** The inviter owning invite_code; 4084 (answered as success, the app then shows the message) when none. */
    private static JsonObject inviterByCode(Req r) {
        User u = byInviteCode(r.p("invite_code").trim());
        JsonObject o = ok();
        if (u == null) {
            o.addProperty("result_code", "4084");
            o.addProperty("message", "邀请码不存在");
            return o;
        }
        o.addProperty("user_id", u.id);
        o.addProperty("user_name", u.nick);
        o.addProperty("mobile", u.mobile.length() == 11 ? u.mobile.substring(0, 3) + "****" + u.mobile.substring(7) : u.mobile);
        o.addProperty("invite_code", u.inviteCode);
        return o;
    }

    /** The invite recorded for a mobile (table "invites": mobile, invite_code); 4084 when nobody invited it. */
    private static JsonObject inviterByMobile(Req r) {
        JsonObject o = ok();
        for (JsonObject row : StubServer.table("invites")) {
            User u = byInviteCode(MainHandlers.str(row, "invite_code"));
            if (r.p("mobile").equals(MainHandlers.str(row, "mobile")) && u != null) {
                o.addProperty("invite_code", u.inviteCode);
                o.addProperty("user_name", u.nick);
                return o;
            }
        }
        o.addProperty("result_code", "4084");
        o.addProperty("message", "未找到邀请人");
        return o;
    }

    private static JsonObject userList(Set<String> ids) {
        JsonArray list = new JsonArray();
        for (String id : ids) {
            User u = users.get(id);
            if (u == null) continue;
            JsonObject e = new JsonObject();
            e.addProperty("user_id", u.id);
            e.addProperty("nick_name", u.nick);
            e.addProperty("avatar", u.avatar);
            e.addProperty("sex", u.sex);
            e.addProperty("user_type", userType(u));
            list.add(e);
        }
        JsonObject o = ok();
        o.add("user_list", list);
        return o;
    }

    /** The customer-service official account (customer_service in stub-data.json) the about screen chats with. */
    private static JsonObject customer(Req r) throws Fail {
        r.me();
        JsonObject o = ok();
        for (JsonElement e : StubServer.data.getAsJsonArray("official_accounts")) {
            if (e.getAsJsonObject().has("customer_service")) o.addProperty("userId", e.getAsJsonObject().get("user_id").getAsString());
        }
        return o;
    }

    /** The official account of stub-data.json with this user id, or null. */
    static JsonObject official(String id) {
        for (JsonElement e : StubServer.data.getAsJsonArray("official_accounts")) {
            if (e.getAsJsonObject().get("user_id").getAsString().equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    static String userType(User u) {
        return official(u.id) == null ? "1" : "4";
    }

    /** Makes the official accounts users (again after a reset), so that they can be found, followed and chatted with. */
    static void addOfficials() {
        for (JsonElement e : StubServer.data.getAsJsonArray("official_accounts")) {
            JsonObject a = e.getAsJsonObject();
            User u = new User();
            u.id = a.get("user_id").getAsString();
            u.nick = a.get("nick_name").getAsString();
            u.autograph = a.get("autograph").getAsString();
            u.createTime = StubServer.now();
            users.put(u.id, u);
        }
    }

    /** Follow/unfollow, block/unblock target_user_id; following removes a block and blocking removes a follow. */
    private static JsonObject relation(Req r, boolean add, boolean black) throws Fail {
        User me = r.me();
        User target = users.get(r.p("target_user_id"));
        if (target == null) throw fail("用户不存在");
        if (target == me) throw fail("不能对自己操作");
        Set<String> set = black ? me.blacks : me.follows;
        if (add) {
            set.add(target.id);
            (black ? me.follows : me.blacks).remove(target.id);
        } else {
            set.remove(target.id);
        }
        return ok();
    }
}

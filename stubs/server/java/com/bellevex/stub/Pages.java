// Stand-in for the app's backend: the plain pages the answers link to (/pages/<name>.html?…), built from the kept
// rows: a coupon (gift_detail), a giveaway (donate_detail, with the exchange link the app handles), the invitation
// rules, a store, a post's share page, the coins mall and a held coupon (its scan page).
package com.bellevex.stub;

import static com.bellevex.stub.MainHandlers.str;
import static com.bellevex.stub.StubServer.table;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class Pages {

    private Pages() {
    }

    /** The page of name for the query's id, or null (404) when it names no kept row. */
    static String html(String name, StubServer.Req q) {
        String id = q.p("id");
        StringBuilder b = new StringBuilder();
        switch (name) {
            case "gift_detail": {
                JsonObject g = row("gifts", "id", id);
                if (g == null) return null;
                line(b, "商家", str(g, "store_name"));
                line(b, "兑换所需", str(g, "coin_count") + "金币");
                line(b, "剩余", str(g, "gift_count") + "张，已兑换" + str(g, "exchange_count") + "张");
                line(b, "有效期", str(g, "start_time") + " 至 " + str(g, "end_time"));
                line(b, "使用说明", str(g, "description"));
                line(b, "简介", str(g, "gift_summary"));
                return page(str(g, "name"), str(g, "gift_image"), b);
            }
            case "donate_detail": {
                JsonObject d = row("donations", "id", id);
                if (d == null) return null;
                line(b, "赠送人", str(d, "username"));
                line(b, "兑换所需", str(d, "coin_count") + "金币");
                line(b, "剩余", str(d, "donate_count") + "件，已兑换" + str(d, "exchange_count") + "件");
                line(b, "兑换条件", "1".equals(str(d, "condition")) ? str(d, "descriptions") : "无条件");
                line(b, "截止日期", str(d, "donate_end_time"));
                line(b, "地址", str(d, "address"));
                line(b, "描述", str(d, "donate_summary"));
                if ("2".equals(str(d, "status")) && !"0".equals(str(d, "donate_count"))) {
                    b.append("<p><a href=\"client://go_credentialinfo_page?id=").append(esc(id)).append("&share_user_id=")
                            .append(esc(q.p("share_user_id"))).append("\">我要兑换</a></p>");
                } else {
                    b.append("<p>该赠品已下架或已兑换完</p>");
                }
                return page(str(d, "name"), str(d, "donate_image"), b);
            }
            case "invite_rule": {
                String coins = StubServer.data.get("invitee_get_coins").getAsString();
                b.append("<p>1. 好友在注册时填写您的邀请码，注册成功即为邀请成功。</p><p>2. 每邀请成功一位好友，您与好友各得")
                        .append(esc(coins)).append("金币。</p>");
                if (!q.p("invite_code").isEmpty()) line(b, "邀请码", q.p("invite_code"));
                return page("邀请规则", "", b);
            }
            case "store": {
                JsonObject s = row("stores", "store_id", id);
                if (s == null) return null;
                line(b, "简介", str(s, "store_summary"));
                line(b, "地址", str(s, "province") + str(s, "city") + str(s, "area") + str(s, "address"));
                line(b, "优惠比例", str(s, "discount_rate"));
                line(b, "最低消费", str(s, "min_consume_amount") + "元");
                for (JsonObject g : table("gifts")) {
                    if (str(g, "user_id").equals(str(s, "user_id")) && "2".equals(str(g, "status"))) giftLink(b, g);
                }
                return page(str(s, "store_name"), str(s, "logo"), b);
            }
            case "post": {
                JsonObject p = row("posts", "post_id", id);
                if (p == null) return null;
                StubServer.User u = StubServer.users.get(str(p, "user_id"));
                line(b, "发布人", u == null ? "" : u.nick);
                line(b, "时间", str(p, "create_time"));
                b.append("<p>").append(esc(str(p, "content"))).append("</p>");
                if (p.has("img_url")) for (JsonElement img : p.getAsJsonArray("img_url")) b.append("<img src=\"").append(esc(img.getAsString())).append("\">");
                return page(str(p, "title_transmit"), "", b);
            }
            case "mall": {
                for (JsonObject g : table("gifts")) if ("2".equals(str(g, "status"))) giftLink(b, g);
                if (b.length() == 0) b.append("<p>暂无可兑换的优惠券</p>");
                b.append("<p><a href=\"client://go_exchange\">去兑换赠品</a></p>");
                return page("金币商城", "", b);
            }
            case "coupon": {
                JsonObject c = row("coupons", "coupon_id", id);
                if (c == null) return null;
                line(b, "券号", str(c, "coupon_no"));
                line(b, "商家", str(c, "seller_name"));
                line(b, "有效期", str(c, "begin_time") + " 至 " + str(c, "end_time"));
                line(b, "状态", "1".equals(str(c, "status")) ? "已使用" : "2".equals(str(c, "status"))
                        || str(c, "end_time").compareTo(StubServer.now()) < 0 ? "已过期" : "未使用");
                return page(str(c, "gift_name"), "", b);
            }
            default:
                return null;
        }
    }

    private static JsonObject row(String tableName, String field, String value) {
        for (JsonObject o : table(tableName)) if (value.equals(str(o, field))) return o;
        return null;
    }

    private static void giftLink(StringBuilder b, JsonObject g) {
        b.append("<p><a href=\"").append(esc(StubServer.baseUrl() + "pages/gift_detail.html?id=" + str(g, "id"))).append("\">")
                .append(esc(str(g, "name"))).append("</a> ").append(esc(str(g, "coin_count"))).append("金币</p>");
    }

    private static void line(StringBuilder b, String label, String value) {
        b.append("<p>").append(label).append("：").append(esc(value)).append("</p>");
    }

    private static String page(String title, String image, StringBuilder body) {
        return "<html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h3>" + esc(title) + "</h3>"
                + (image.isEmpty() ? "" : "<img src=\"" + esc(image) + "\">") + body + "</body></html>";
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}

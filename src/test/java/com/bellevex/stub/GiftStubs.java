package com.bellevex.stub;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Base64;

/** Test-only access to the stand-in backend's users and rows for the store-manager and gift tests. */
public final class GiftStubs {

    private GiftStubs() {
    }

    /** Gives the user a certified store (status 6), as the store application would. */
    public static synchronized void certifiedStore(String mobile) {
        StubServer.User u = StubServer.byMobile(mobile);
        u.storeStatus = "6";
        u.storeId = "S" + u.id;
    }

    public static synchronized String userId(String mobile) {
        return StubServer.byMobile(mobile).id;
    }

    public static synchronized int coins(String mobile) {
        return StubServer.byMobile(mobile).coins;
    }

    public static synchronized void setCoins(String mobile, int coins) {
        StubServer.byMobile(mobile).coins = coins;
    }

    /** Puts a giveaway on the shelf for the owner, as add_donate would; returns its id. */
    public static synchronized String donation(String ownerMobile, String name, int coins, String businessType) {
        StubServer.User u = StubServer.byMobile(ownerMobile);
        String id = String.valueOf(9000 + StubServer.table("donations").size());
        JsonObject d = new JsonObject();
        d.addProperty("id", id);
        d.addProperty("user_id", u.id);
        d.addProperty("username", u.nick);
        d.addProperty("name", name);
        d.addProperty("coin_count", String.valueOf(coins));
        d.addProperty("condition", "1");
        d.addProperty("donate_count", "3");
        d.addProperty("exchange_count", "0");
        d.addProperty("business_type", businessType);
        d.addProperty("status", "2");
        d.addProperty("donate_image", "");
        d.addProperty("donate_info_url", StubServer.baseUrl() + "pages/donate_detail.html?id=" + id);
        StubServer.table("donations").add(d);
        return id;
    }

    /** A coupon of the store owner with the status (3 new / off shelf, 0 in review, 1 refused, 2 on shelf); returns its id. */
    public static synchronized String coupon(String ownerMobile, String name, String status) {
        JsonObject g = new JsonObject();
        String id = String.valueOf(7000 + StubServer.table("gifts").size());
        g.addProperty("id", id);
        g.addProperty("user_id", userId(ownerMobile));
        g.addProperty("name", name);
        g.addProperty("coin_count", "10");
        g.addProperty("gift_image", "");
        g.addProperty("status", status);
        g.addProperty("gift_info_url", StubServer.baseUrl() + "pages/gift_detail.html?id=" + id);
        StubServer.table("gifts").add(g);
        return id;
    }

    /** A complete coupon with one uploaded image, as add_gift keeps it; returns its id. */
    public static synchronized String issuedCoupon(String ownerMobile, String name, String start, String end) throws Exception {
        String id = coupon(ownerMobile, name, "3");
        JsonObject g = row("gifts", "id", id);
        String url = StubServer.keep(new StubServer.Upload("gift_image", "c.png", "image/png", java.nio.file.Files.readAllBytes(png("coupon").toPath())));
        com.google.gson.JsonArray images = new com.google.gson.JsonArray();
        images.add(url);
        g.add("images", images);
        g.addProperty("gift_image", url);
        g.addProperty("start_time", start);
        g.addProperty("end_time", end);
        g.addProperty("gift_count", "50");
        g.addProperty("password", "135790");
        g.addProperty("description", "到店出示即可使用");
        g.addProperty("gift_summary", "全场通用");
        g.addProperty("business_type", "2");
        g.addProperty("coupon_type", "3");
        return id;
    }

    /** An application of the applicant to exchange the giveaway, waiting for review, as donate/exchange makes it; returns its id. */
    public static synchronized String application(String donationId, String applicantMobile, String info) {
        JsonObject d = row("donations", "id", donationId);
        JsonObject e = new JsonObject();
        String id = String.valueOf(8000 + StubServer.table("exchanges").size());
        e.addProperty("id", id);
        e.addProperty("donate_id", donationId);
        e.addProperty("user_id", userId(applicantMobile));
        e.addProperty("owner", d.get("user_id").getAsString());
        e.addProperty("coins", d.get("coin_count").getAsString());
        e.addProperty("status", "0");
        e.addProperty("apply_again_flag", "0");
        e.addProperty("refuse_reason", "");
        e.add("credential_pic", new com.google.gson.JsonArray());
        e.addProperty("credential_info", info);
        StubServer.table("exchanges").add(e);
        GiftHandlers.schedule(d.get("user_id").getAsString(), "2", id, "申请兑换" + d.get("name").getAsString() + "，请审核");
        return id;
    }

    /** A to-do of the user; returns the row. */
    public static synchronized JsonObject schedule(String mobile, String type, String taskId, String title) {
        GiftHandlers.schedule(userId(mobile), type, taskId, title);
        java.util.List<JsonObject> all = StubServer.table("schedules");
        return all.get(all.size() - 1);
    }

    /** The first row of the table whose field has this value, or null. */
    public static synchronized JsonObject row(String table, String field, String value) {
        for (JsonObject o : StubServer.table(table)) {
            if (o.has(field) && value.equals(o.get(field).getAsString())) return o;
        }
        return null;
    }

    /** A small PNG file, as a photo picker would hand back. */
    public static File png(String name) throws Exception {
        File f = File.createTempFile(name, ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg=="));
        }
        return f;
    }

    /** The first shown TextView under root with this text, or null. */
    public static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View v = withText(g.getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }
}

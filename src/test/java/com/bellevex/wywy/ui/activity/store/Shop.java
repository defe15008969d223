package com.bellevex.wywy.ui.activity.store;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bellevex.stub.CardHandlers;
import com.bellevex.stub.StubServer;
import com.bellevex.wywy.testing.Accounts;
import com.bellevex.wywy.testing.Stubs;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;

/** Test helpers for the card package and store screens: a signed-in merchant, seeded coupons, view lookups. */
public final class Shop {

    private Shop() {
    }

    /** Registers and logs in; returns the user id. */
    public static String logIn(String mobile) throws Exception {
        Accounts.registerAndLogIn(mobile, "secret1");
        return StubServer.findUser(mobile).get("target_user_id").getAsString();
    }

    /** A coupon row held by userId (status 0/1/2), optionally of a gift, store and giver. */
    public static JsonObject coupon(String id, String userId, String status, String giftId, String storeId, String donorId) {
        JsonObject c = new JsonObject();
        c.addProperty("coupon_id", id);
        c.addProperty("coupon_no", "NO" + id);
        c.addProperty("gift_id", giftId);
        c.addProperty("gift_name", "兑换券" + id);
        c.addProperty("store_id", storeId);
        c.addProperty("seller_name", "店" + id);
        c.addProperty("user_id", userId);
        c.addProperty("donor_id", donorId);
        c.addProperty("status", status);
        c.addProperty("begin_time", "2020-01-01 00:00:00");
        c.addProperty("end_time", "2099-01-01 00:00:00");
        c.addProperty("dispose_date", "2026-01-0" + id.charAt(id.length() - 1));
        c.addProperty("gift_info_url", StubServer.baseUrl() + "gift/" + id);
        StubServer.table("coupons").add(c);
        return c;
    }

    /** The user's store under review status (e.g. "6" certified); returns store_id. */
    public static String store(String mobile, String status) {
        return CardHandlers.reviewStore(mobile, status);
    }

    /** The first shown TextView under root whose text is exactly text, or null. */
    public static TextView withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView t = withText(((ViewGroup) root).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** Waits until a TextView with text shows in the activity. */
    public static TextView await(Activity a, String text) throws Exception {
        Stubs.await(() -> withText(a.getWindow().getDecorView(), text) != null, 10000);
        return withText(a.getWindow().getDecorView(), text);
    }

    /** Starts the screen of an intent the app sent (fails when none). */
    public static <T extends Activity> T open(Class<T> type) throws Exception {
        android.content.Intent next = Stubs.nextActivity(10000);
        org.junit.Assert.assertNotNull("no screen opened", next);
        org.junit.Assert.assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }
}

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
    /** Picks a picture the way a user does: taps trigger, "从相册选择" in the photo pop, the system picker answers
     *  with a small PNG, and a crop screen, if the app opens one, answers with its cropped output. */
    public static void pickPicture(Activity a, View trigger) throws Exception {
        trigger.performClick();
        android.widget.PopupWindow pop = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        withText(pop.getContentView(), "从相册选择").performClick();
        org.robolectric.shadows.ShadowActivity sa = org.robolectric.Shadows.shadowOf(a);
        android.content.Intent pick = sa.getNextStartedActivityForResult().intent;
        java.io.File png = java.io.File.createTempFile("pick", ".png");
        writePicture(png.getPath());
        sa.receiveResult(pick, Activity.RESULT_OK, new android.content.Intent().setData(android.net.Uri.fromFile(png)));
        org.robolectric.shadows.ShadowActivity.IntentForResult crop = sa.getNextStartedActivityForResult();
        if (crop != null) {
            writePicture(com.bellevex.wywy.utils.imageUtils.ImagePicker.cropPicPath);
            sa.receiveResult(crop.intent, Activity.RESULT_OK, null);
        }
        while (org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the picker and crop screens were answered above
        }
    }

    private static void writePicture(String path) throws Exception {
        android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(40, 40, android.graphics.Bitmap.Config.ARGB_8888);
        b.eraseColor(0xFF3366CC);
        new java.io.File(path).getParentFile().mkdirs();
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(path)) {
            b.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
    }
    /** A member-card model of the store, as the staff approved it (status 1). */
    public static JsonObject cardModel(String modelId, String storeId, String name) {
        JsonObject m = new JsonObject();
        m.addProperty("model_id", modelId);
        m.addProperty("store_id", storeId);
        m.addProperty("card_name", name);
        m.addProperty("card_model", "");
        m.addProperty("number", "100");
        m.addProperty("gold", "5");
        m.addProperty("expiration_date", "30");
        m.addProperty("telephone", "021-5555");
        m.addProperty("instruction", "说明");
        m.addProperty("status", "1");
        StubServer.table("card_models").add(m);
        return m;
    }

    /** Opens the member-card list from a signed-in merchant's store home and the detail of its first card. */
    public static VIPCardDetailActivity openCardDetail(String cardName) throws Exception {
        MyStoreActivity store = Robolectric.buildActivity(MyStoreActivity.class,
                new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), MyStoreActivity.class)).setup().get();
        await(store, "认证通过");
        store.findViewById(com.bellevex.tzhdd.R.id.tv_huiyuanka).performClick();
        VIPCardManageActivity list = open(VIPCardManageActivity.class);
        View row = await(list, cardName);
        android.widget.ListView lv = list.findViewById(com.bellevex.tzhdd.R.id.lv_vip);
        while (row.getParent() != lv) row = (View) row.getParent();
        lv.performItemClick(row, lv.getPositionForView(row), 0);
        return open(VIPCardDetailActivity.class);
    }
    /** The data rows an XListView shows (without its header and footer). */
    public static int rows(android.widget.ListView lv) {
        return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    /** Loads more twice, the way the list's footer does, waiting for each; returns the rows then shown. */
    public static int loadMoreTwice(com.bellevex.wywy.ui.view.listView.XListView.IXListViewListener screen, android.widget.ListView lv) throws Exception {
        for (int i = 0; i < 2; i++) {
            screen.onLoadMore();
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
            Stubs.await(() -> false, 1500);
        }
        return rows(lv);
    }
}

package com.bellevex.wywy.ui.activity.wallet;

import com.bellevex.stub.StubServer;
import com.bellevex.wywy.testing.Accounts;
import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;

/** Wallet test helpers: a signed-in user and his wallet row on the stand-in backend. */
public final class WalletKit {

    private WalletKit() {
    }

    /** Registers and logs in mobile; returns the user id. */
    public static String logIn(String mobile) throws Exception {
        Accounts.registerAndLogIn(mobile, "secret1");
        return com.bellevex.wywy.utils.CacheUtils.getUserId(RuntimeEnvironment.getApplication());
    }

    /** The user's row in the backend's "wallets" table (made like the backend makes it). */
    public static JsonObject wallet(String userId) {
        for (JsonObject w : StubServer.table("wallets")) {
            if (userId.equals(w.get("user_id").getAsString())) return w;
        }
        JsonObject w = new JsonObject();
        w.addProperty("user_id", userId);
        w.addProperty("cents", 0L);
        w.addProperty("password", "");
        w.addProperty("id_card", "");
        StubServer.table("wallets").add(w);
        return w;
    }

    /** Gives the user a balance and a pay password, as earlier payments and settings would have. */
    public static JsonObject fund(String userId, long cents, String password) {
        JsonObject w = wallet(userId);
        w.addProperty("cents", cents);
        w.addProperty("password", password);
        w.addProperty("id_card", "110101199001011234");
        return w;
    }

    /** A debit card the user has bound (a row as the backend's bindBankCard keeps it). */
    public static JsonObject card(String userId, String cardNo) {
        JsonObject c = new JsonObject();
        c.addProperty("user_id", userId);
        c.addProperty("bind_id", "b" + cardNo);
        c.addProperty("bank_id", "1");
        c.addProperty("bank_name", "中国工商银行");
        c.addProperty("bank_logo", "");
        c.addProperty("card_no", cardNo);
        c.addProperty("card_category", "0");
        StubServer.table("bank_cards").add(c);
        return c;
    }

    /** True when a view under root (a list row included) is a TextView showing exactly text. */
    public static boolean shows(android.view.View root, String text) {
        if (root instanceof android.widget.TextView) {
            return text.equals(((android.widget.TextView) root).getText().toString());
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                if (shows(g.getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** True when the activity's window shows text (see shows(View, String)). */
    public static boolean shows(android.app.Activity a, String text) {
        return shows(a.getWindow().getDecorView(), text);
    }

    /** Sets the coins the backend's user holds (as earlier shakes and purchases would have). */
    public static void coins(String userId, int coins) throws Exception {
        userField(userId, "coins").setInt(user(userId), coins);
    }

    /** Sets the store status of the backend's user ("6": a certified store). */
    public static void storeStatus(String userId, String status) throws Exception {
        userField(userId, "storeStatus").set(user(userId), status);
    }

    private static Object user(String userId) throws Exception {
        java.lang.reflect.Field users = StubServer.class.getDeclaredField("users");
        users.setAccessible(true);
        return ((java.util.Map<?, ?>) users.get(null)).get(userId);
    }

    private static java.lang.reflect.Field userField(String userId, String name) throws Exception {
        java.lang.reflect.Field field = user(userId).getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** Taps the digits on the pay-password pad of the latest dialog (PayPasswordView in a DialogWidget). */
    public static void typePayPassword(String digits) {
        android.view.View pad = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
        for (char c : digits.toCharArray()) {
            pad.findViewWithTag(String.valueOf(c)).performClick();
        }
    }

    /** Waits for the list's rows and taps row i, whose click places an order and shows the pay popup. */
    public static void order(android.app.Activity a, android.widget.AbsListView list, int i) throws Exception {
        org.junit.Assert.assertTrue(com.bellevex.wywy.testing.Stubs.await(() -> list.getChildCount() > i, 10000));
        list.performItemClick(list.getChildAt(i), i, i);
        org.junit.Assert.assertTrue(com.bellevex.wywy.testing.Stubs.await(() -> popup() != null && popup().isShowing(), 10000));
    }

    private static android.widget.PopupWindow popup() {
        return org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Picks way i in the showing pay popup (0 pocket money, 1 Alipay, 2 UnionPay), waiting for a password pad after 0. */
    public static void payWith(int i) throws Exception {
        android.widget.PopupWindow pop = popup();
        org.junit.Assert.assertTrue(com.bellevex.wywy.testing.Stubs.await(pop::isShowing, 5000));
        android.widget.ListView ways = pop.getContentView().findViewById(com.bellevex.tzhdd.R.id.lv_pay_way);
        ways.performItemClick(null, i, i);
        if (i == 0) {
            org.junit.Assert.assertTrue(com.bellevex.wywy.testing.Stubs.await(() -> {
                android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
                return d != null && d.isShowing() && d.getWindow().getDecorView().findViewWithTag("1") != null;
            }, 10000));
        }
    }

    /** A trade the user made or received now (a row as the backend books it); direction "in" or "out". */
    public static void trade(String userId, String direction, long cents, String channel, String name) {
        JsonObject t = new JsonObject();
        t.addProperty("user_id", userId);
        t.addProperty("trade_no", "T" + System.nanoTime());
        t.addProperty("time", System.currentTimeMillis());
        t.addProperty("direction", direction);
        t.addProperty("cents", cents);
        t.addProperty("payChannelId", channel);
        t.addProperty("trade_name", name);
        t.addProperty("status", "1");
        StubServer.table("wallet_trades").add(t);
    }
}

/*
 * Covers pay codes reached through the home screen's scan button. scanFromHome opens MainActivity
 * for a mobile, clicks the scan entry and checks that the capture screen was started. It then
 * feeds the scanner's result back and returns the next screen's intent. The first test pays an
 * open-amount payee link through the wallet and checks both balances and an unknown link. The
 * second pays a store code after its discount and checks the order.
 */
package com.bellevex.wywy.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bellevex.stub.StubServer;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.sdk.qr.MipcaActivityCapture;
import com.bellevex.wywy.testing.A2;
import com.bellevex.wywy.testing.Accounts;
import com.bellevex.wywy.testing.Stubs;
import com.bellevex.wywy.ui.activity.MainActivity;
import com.bellevex.wywy.ui.activity.store.PaySetmoneyActivity;
import com.bellevex.wywy.ui.activity.store.PayStoreActivity;
import com.bellevex.wywy.ui.activity.store.Shop;
import com.bellevex.wywy.ui.activity.wallet.MoneyQrActivity;
import com.bellevex.wywy.ui.activity.wallet.PayMoneyFromQrActivity;
import com.bellevex.wywy.ui.activity.wallet.ShowPayResultActivity;
import com.bellevex.wywy.ui.activity.wallet.WalletKit;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Pay codes scanned from home's 扫一扫: a payee's receive-money link and a store's pay code, each paid on its screen. */
@RunWith(RobolectricTestRunner.class)
public class ScanQRTest {

    @Before
    public void setUp() throws Exception {
        Stubs.start();
    }

    @Test
    public void payeeShortLinkScannedFromHomeIsPaidTheTypedAmount() throws Exception {
        Accounts.registerAndLogIn("13800000040", "secret");
        String payee = StubServer.findUser("13800000040").get("target_user_id").getAsString();
        MoneyQrActivity qr = Robolectric.buildActivity(MoneyQrActivity.class).setup().get();
        ImageView code = qr.findViewById(R.id.iv_qr);
        // Showing the receive-money code creates the payee's short_urls row; the wait for the QR
        // drawable comes before that row is read.
        assertTrue(Stubs.await(() -> code.getDrawable() != null, 10000));
        JsonObject link = StubServer.table("short_urls").get(0);
        assertEquals(payee, link.get("target_user_id").getAsString());
        // if_set_money "0" means the payer types the amount.
        assertEquals("0", link.get("if_set_money").getAsString());

        String url = link.get("short_url").getAsString();
        Intent pay = scanFromHome("13800000041", url);
        assertEquals(PayMoneyFromQrActivity.class.getName(), pay.getComponent().getClassName());
        PayMoneyFromQrActivity screen = Robolectric.buildActivity(PayMoneyFromQrActivity.class, pay).setup().get();
        TextView name = screen.findViewById(R.id.tv_name);
        assertTrue(Stubs.await(() -> "用户0040".equals(name.getText().toString()), 10000));
        // Funds the payer with 2000 cents and a pay password; the returned wallet object is read
        // again later for the balance.
        JsonObject mine = WalletKit.fund(CacheUtils.getUserId(screen), 2000, "246810");
        ((EditText) screen.findViewById(R.id.et_num)).setText("12.34");
        screen.findViewById(R.id.bnReg).performClick();
        assertTrue(Stubs.await(() -> popup() != null && popup().isShowing(), 10000));
        // Picks the first payment way in the popup, then types the password that the wallet was
        // funded with.
        WalletKit.payWith(0);
        WalletKit.typePayPassword("246810");
        assertEquals(ShowPayResultActivity.PAY_RESULT_CODE_SUCCESS, Stubs.nextActivity(10000).getIntExtra("result_code", -1));
        // The payer is left with 2000 − 1234 = 766 cents, and the payee gains 1234 cents, the
        // 12.34 that was typed.
        assertEquals(766, mine.get("cents").getAsLong());
        assertEquals(1234, WalletKit.wallet(payee).get("cents").getAsLong());

        // a link the server does not know is not a payment code
        PayMoneyFromQrActivity unknown = Robolectric.buildActivity(PayMoneyFromQrActivity.class,
                new Intent().putExtra("data", url + "x")).setup().get();
        // Appending "x" gives a short URL with no row, so the screen must show the failure toast
        // and leave the name empty.
        assertTrue(Stubs.await(() -> "获取信息失败，请重试！".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals("", ((TextView) unknown.findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void storePayCodeScannedFromHomeChargesTheDiscountedAmount() throws Exception {
        Accounts.register("13800000042", "secret");
        String seller = StubServer.findUser("13800000042").get("target_user_id").getAsString();
        Shop.store("13800000042", "6");
        JsonObject store = StubServer.table("stores").get(0);
        // The store's discount_rate is set to 0.1, so the payer is charged 90% of the amount
        // typed.
        store.addProperty("discount_rate", "0.1");

        Intent amount = scanFromHome("13800000043", store.get("pay_qrcode_url").getAsString());
        assertEquals(PaySetmoneyActivity.class.getName(), amount.getComponent().getClassName());
        PaySetmoneyActivity set = Robolectric.buildActivity(PaySetmoneyActivity.class, amount).setup().get();
        ((EditText) set.findViewById(R.id.et_num)).setText("100");
        set.findViewById(R.id.bnReg).performClick();
        PayStoreActivity confirm = Robolectric.buildActivity(PayStoreActivity.class, Stubs.nextActivity(1000)).setup().get();
        // Typing 100 with a discount_rate of 0.1 gives 100 × (1 − 0.1) = 90.00, and the wait is
        // for the text ￥90.00元.
        assertNotNull(Shop.await(confirm, "￥90.00元"));
        confirm.findViewById(R.id.tv_pay).performClick();
        assertTrue(Stubs.await(() -> popup() != null && popup().isShowing(), 10000));
        // Opening the payment choice already creates the order, with the seller as other_id and
        // the discounted total as actualAmount.
        JsonObject order = StubServer.table("orders").get(0);
        assertEquals(seller, order.get("other_id").getAsString());
        assertEquals("90.00", order.get("actualAmount").getAsString());
    }

    /** Home's 扫一扫 as the signed-in mobile: the scanner answers text to MainActivity; returns the screen opened. */
    private static Intent scanFromHome(String mobile, String text) throws Exception {
        MainActivity main = A2.main(mobile).get();
        main.findViewById(R.id.layout_qr).performClick();
        Intent scan = Stubs.nextActivity(1000);
        assertEquals(MipcaActivityCapture.class.getName(), scan.getComponent().getClassName());
        // receiveResult hands the scanned text back to MainActivity under ScanQR.EXTRA_RESULT, the
        // way a finished scan returns it; the screen then chosen is waited for up to 10 seconds.
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra(ScanQR.EXTRA_RESULT, text));
        return Stubs.nextActivity(10000);
    }

    /**
     * Returns null until some popup has been shown, so callers check for null before isShowing.
     */
    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }
}

/*
 * Covers the merchant's store home in three states. A certified store previews its web page. A
 * store under review refuses certified features with a toast. A certified store's bill and summary
 * screens reflect a customer's wallet payment. Each test seeds the store through Shop.store with a
 * status and then builds MyStoreActivity directly. The payment test switches accounts, so the
 * customer's steps run before the owner logs back in.
 */
package com.bellevex.wywy.ui.activity.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.bellevex.stub.StubServer;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.base.domain.WebViewNeedMsg;
import com.bellevex.wywy.storemanager.activity.StoreTradeBillActivity;
import com.bellevex.wywy.storemanager.activity.SummaryAndTrend;
import com.bellevex.wywy.testing.Accounts;
import com.bellevex.wywy.ui.activity.wallet.MyWalletAcivity;
import com.bellevex.wywy.ui.activity.wallet.WalletKit;
import com.bellevex.wywy.utils.CacheUtils;
import com.bellevex.wywy.ui.activity.WebViewActivity;
import com.bellevex.wywy.testing.Stubs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyStoreActivityTest {

    @Before
    public void setUp() throws Exception {
        Stubs.start();
    }

    /**
     * Builds and fully starts the store home for whoever is logged in at that moment.
     */
    private MyStoreActivity open() throws Exception {
        return Robolectric.buildActivity(MyStoreActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyStoreActivity.class)).setup().get();
    }

    @Test
    public void certifiedStoreShowsItsStatusAndPreviewsItsPage() throws Exception {
        Shop.logIn("13800002001");
        String storeId = Shop.store("13800002001", "6");
        MyStoreActivity a = open();
        assertNotNull(Shop.await(a, "认证通过"));
        a.findViewById(R.id.tv_yulan).performClick();
        Intent web = Stubs.nextActivity(10000);
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        WebViewNeedMsg page = (WebViewNeedMsg) web.getSerializableExtra(WebViewActivity.WEBVIEWNEEDINFO);
        // The preview URL is built from the stub server's base URL and the seeded store id, and it
        // arrives inside a serialized WebViewNeedMsg.
        assertEquals(StubServer.baseUrl() + "pages/store.html?id=" + storeId, page.url);
    }

    @Test
    public void storeUnderReviewCannotOpenCertifiedFeatures() throws Exception {
        Shop.logIn("13800002002");
        Shop.store("13800002002", "0");
        MyStoreActivity a = open();
        assertNotNull(Shop.await(a, "审核中"));
        a.findViewById(R.id.tv_set_vip).performClick();
        // The wait's result is ignored; if no toast shows within two seconds, the text assertion
        // below fails instead.
        Stubs.await(() -> ShadowToast.getLatestToast() != null, 2000);
        assertEquals("认证通过后才可以设置优惠信息！", ShadowToast.getTextOfLatestToast());
        // A 200 ms wait with nothing started shows that the blocked feature opened no screen.
        assertNull(Stubs.nextActivity(200));
    }

    @Test
    public void aPaymentToTheStoreShowsInItsBillSummaryAndTrend() throws Exception {
        // The owner is only registered here, not logged in, because the customer acts first.
        Accounts.register("13800002003", "secret1");
        String storeId = Shop.store("13800002003", "6");
        // The owner's target_user_id is passed as the seller_id extra of the payment screen.
        String owner = StubServer.findUser("13800002003").get("target_user_id").getAsString();
        // The customer is funded with 5000, which appears as the cached "50.00" below, so the
        // amount is counted in hundredths.
        WalletKit.fund(WalletKit.logIn("13800002004"), 5000, "246810");
        // the wallet screen takes in the balance, so the store's payment screen offers pocket money
        Robolectric.buildActivity(MyWalletAcivity.class).setup();
        assertTrue(Stubs.await(() -> "50.00".equals(CacheUtils.getConstantsCache(RuntimeEnvironment.getApplication(), "get_pocket_money")), 10000));
        // the customer pays 12.50 in the store's payment screen, as PaySetmoneyActivity opens it, with pocket money
        PayStoreActivity pay = Robolectric.buildActivity(PayStoreActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                PayStoreActivity.class).putExtra("store_id", storeId).putExtra("money", 12.5).putExtra("seller_id", owner)).setup().get();
        assertNotNull(Shop.await(pay, "￥12.50元"));
        // The pocket-money option has to be enabled, and that depends on the balance cached just
        // above.
        assertTrue(pay.findViewById(R.id.iv_lingqian).isEnabled());
        pay.findViewById(R.id.tv_pay).performClick();
        // Once the payment popup shows, WalletKit makes the choice and types the payment password.
        assertTrue(Stubs.await(() -> org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null, 10000));
        WalletKit.payWith(0);
        WalletKit.typePayPassword("246810");
        // Some screen must be started after the password is entered.
        assertNotNull(Stubs.nextActivity(10000));

        // Logging back in as the owner makes the store home load the owner's store and its
        // records.
        Accounts.logIn("13800002003", "secret1");
        MyStoreActivity a = open();
        a.findViewById(R.id.layout_cashier_manager_banlance).performClick();
        StoreTradeBillActivity bill = Shop.open(StoreTradeBillActivity.class);
        assertNotNull(Shop.await(bill, "+12.50元"));
        a.findViewById(R.id.layout_cashier_manager_summary).performClick();
        SummaryAndTrend sum = Shop.open(SummaryAndTrend.class);
        // The summary must count one payment, and both the header total and a trend row must show
        // 12.50.
        assertNotNull(Shop.await(sum, "笔数  1 笔"));
        assertEquals("12.50", ((android.widget.TextView) sum.findViewById(R.id.header_sum_shouru)).getText().toString());
        assertNotNull(Shop.await(sum, "12.50 元"));
    }
}

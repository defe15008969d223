/*
 * Books three receipts and one payment for a new user, then opens the trade bill from the wallet
 * home. The bill must list only the channel-1004 receipts with their total: 1250 + 500 = 1750
 * cents, shown as 17.50 over 2 receipts. The 750-cent receipt and the 300-cent payment stay off
 * that first list. The filter's first entry then switches the list to the channel-1007 receipt,
 * and the search page shows that receipt too.
 */
package com.bellevex.wywy.ui.activity.wallet;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import com.bellevex.tzhdd.R;
import com.bellevex.wywy.testing.Stubs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TradeBillActivityTest {

    @Before
    public void setUp() throws Exception {
        Stubs.start();
    }

    @Test
    public void todaysPocketMoneyReceiptsAreListedWithTheirTotal() throws Exception {
        String me = WalletKit.logIn("13800000108");
        WalletKit.trade(me, "in", 1250, "1004", "零钱收款");
        WalletKit.trade(me, "in", 500, "1004", "零钱收款");
        WalletKit.trade(me, "in", 750, "1007", "支付宝收款");
        WalletKit.trade(me, "out", 300, "1004", "付款");
        MyWalletAcivity home = Robolectric.buildActivity(MyWalletAcivity.class).setup().get();
        home.findViewById(R.id.tv_shouzhi).performClick();
        TradeBillActivity bill = Robolectric.buildActivity(TradeBillActivity.class, Stubs.nextActivity(1000)).setup().get();
        TextView total = bill.findViewById(R.id.activity_trade_bill_money);
        // Only the total is polled, and the count line is read right after it without waiting.
        assertTrue(Stubs.await(() -> total.getText().toString().contains("17.50"), 10000));
        assertTrue(((TextView) bill.findViewById(R.id.activity_trade_bill_money_num)).getText().toString().contains("2"));
        assertTrue(Stubs.await(() -> WalletKit.shows(bill, "+12.50元") && WalletKit.shows(bill, "+5.00元"), 5000));
        assertFalse(WalletKit.shows(bill, "+7.50元"));
        // the filter's Alipay entry lists the Alipay receipt alone
        bill.findViewById(R.id.layout_title_select_search_filter).performClick();
        // The filter opens a popup window rather than a view in the activity, so its list is
        // reached through the latest popup the application shadow recorded. Item 0 narrows the
        // list to the 750-cent receipt.
        ListView choose = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_choose);
        choose.performItemClick(null, 0, 0);
        assertTrue(Stubs.await(() -> WalletKit.shows(bill, "+7.50元") && !WalletKit.shows(bill, "+12.50元"), 10000));
        bill.findViewById(R.id.layout_title_select_search_search).performClick();
        TradeBillForSearchActivity search = Robolectric.buildActivity(TradeBillForSearchActivity.class, Stubs.nextActivity(1000)).setup().get();
        assertTrue(Stubs.await(() -> WalletKit.shows(search, "+7.50元"), 10000));
    }
}

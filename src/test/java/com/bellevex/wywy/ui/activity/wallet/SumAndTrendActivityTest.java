/*
 * Seeds three trades for a newly logged-in user, opens the sum-and-trend page from the wallet
 * home, and checks the header totals and the trend chart's totals. Only the two "in" trades count:
 * 1250 + 750 cents give 20.00 over 2 trades, while the 300-cent "out" trade is left out of both.
 */
package com.bellevex.wywy.ui.activity.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.bellevex.tzhdd.R;
import com.bellevex.wywy.testing.Stubs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SumAndTrendActivityTest {

    @Before
    public void setUp() throws Exception {
        Stubs.start();
    }

    @Test
    public void todaysIncomeIsSummedPerChannelAndDrawnAsATrend() throws Exception {
        // Trades go straight into the backend table before any activity is built, so the page's
        // first load already sees them.
        String me = WalletKit.logIn("13800000107");
        WalletKit.trade(me, "in", 1250, "1004", "零钱收款");
        WalletKit.trade(me, "in", 750, "1007", "支付宝收款");
        WalletKit.trade(me, "out", 300, "1004", "付款");
        MyWalletAcivity home = Robolectric.buildActivity(MyWalletAcivity.class).setup().get();
        home.findViewById(R.id.tv_sum_trend).performClick();
        // Building with Stubs.nextActivity(1000) uses the intent started by the home-screen click,
        // waiting up to a second for it.
        SumAndTrendActivity sum = Robolectric.buildActivity(SumAndTrendActivity.class, Stubs.nextActivity(1000)).setup().get();
        TextView income = sum.findViewById(R.id.header_sum_shouru);
        assertTrue(Stubs.await(() -> "20.00".equals(income.getText().toString()), 10000));
        assertTrue(Stubs.await(() -> WalletKit.shows(sum, "零钱收款") && WalletKit.shows(sum, "支付宝收款"), 5000));
        assertEquals("2", ((TextView) sum.findViewById(R.id.header_sum_bishu)).getText().toString());
        // the trend page: the last 7 days, today's income in its totals
        TextView total = sum.findViewById(R.id.fragment_transactiondeatilchart_tv3);
        assertTrue(Stubs.await(() -> "20.00 元".equals(total.getText().toString()), 10000));
        assertEquals("2 笔", ((TextView) sum.findViewById(R.id.fragment_transactiondeatilchart_tv5)).getText().toString());
    }
}

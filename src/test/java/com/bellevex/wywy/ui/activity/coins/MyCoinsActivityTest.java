package com.bellevex.wywy.ui.activity.coins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.bellevex.tzhdd.R;
import com.bellevex.wywy.testing.Stubs;
import com.bellevex.wywy.ui.activity.wallet.WalletKit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyCoinsActivityTest {

    @Before
    public void setUp() throws Exception {
        Stubs.start();
    }

    @Test
    public void showsTheUsersCoinsAndOpensTheirDetail() throws Exception {
        WalletKit.coins(WalletKit.logIn("13800000301"), 321);
        MyCoinsActivity coins = Robolectric.buildActivity(MyCoinsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyCoinsActivity.class)).setup().get();
        TextView num = coins.findViewById(R.id.tv_coinNum);
        assertTrue(Stubs.await(() -> ((TextView) coins.findViewById(R.id.ydj)).getText().toString().startsWith("已冻结"), 10000));
        assertEquals("321", num.getText().toString());
        coins.findViewById(R.id.tv_shouzhi).performClick();
        assertEquals(CoinDetailActivity.class.getName(), Stubs.nextActivity(1000).getComponent().getClassName());
    }
}

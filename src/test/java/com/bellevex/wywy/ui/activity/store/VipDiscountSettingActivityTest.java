/*
 * Checks the discount settings screen of a certified store. It shows the stored discount rate as a
 * percentage, and saving turns the entered percentages back into fractions on the stub server.
 * Before the screen opens, the store row is given a discount_rate of "0.29".
 */
package com.bellevex.wywy.ui.activity.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.bellevex.stub.StubServer;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.testing.Stubs;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VipDiscountSettingActivityTest {

    @Before
    public void setUp() throws Exception {
        Stubs.start();
    }

    @Test
    public void merchantSetsDiscountCoinShareAndMinimumSpend() throws Exception {
        Shop.logIn("13800004001");
        Shop.store("13800004001", "6");
        StubServer.table("stores").get(0).addProperty("discount_rate", "0.29");
        MyStoreActivity store = Robolectric.buildActivity(MyStoreActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyStoreActivity.class)).setup().get();
        Shop.await(store, "认证通过");
        store.findViewById(R.id.tv_set_vip).performClick();
        VipDiscountSettingActivity a = Shop.open(VipDiscountSettingActivity.class);
        EditText min = a.findViewById(R.id.tv_min_money);
        // The minimum spend reads "0" once the store data has arrived, which is the signal that
        // the fields are filled.
        assertTrue(Stubs.await(() -> "0".equals(min.getText().toString()), 10000));
        // A stored rate of 0.29 is shown as 29.
        assertEquals("29", ((EditText) a.findViewById(R.id.et_discount)).getText().toString());
        ((EditText) a.findViewById(R.id.et_discount)).setText("10");
        ((EditText) a.findViewById(R.id.et_discount2)).setText("5");
        min.setText("50");
        // tv_menu is the save action, and the screen finishes once the server has answered.
        a.findViewById(R.id.tv_menu).performClick();
        assertTrue(Stubs.await(a::isFinishing, 10000));
        JsonObject row = StubServer.table("stores").get(0);
        // The entered 10 and 5 are saved as 0.1 and 0.05, while the minimum spend of 50 is kept as
        // typed.
        assertEquals(0.1, row.get("discount_rate").getAsDouble(), 1e-9);
        assertEquals(0.05, row.get("use_coin_rate").getAsDouble(), 1e-9);
        assertEquals("50", row.get("min_consume_amount").getAsString());
    }
}

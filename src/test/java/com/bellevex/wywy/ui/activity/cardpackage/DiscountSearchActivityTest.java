/*
 * Checks the discount-store search end to end against the stub backend. Two sellers each open a
 * store with status "6", and a third user logs in and goes from the store list to the search
 * screen. Typing one store's name must narrow the list to that store. Each store name is "小店" plus
 * the owner's target_user_id read back from the stub, so the expected texts match what the stub
 * serves.
 */
package com.bellevex.wywy.ui.activity.cardpackage;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.bellevex.stub.StubServer;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.testing.Accounts;
import com.bellevex.wywy.testing.Stubs;
import com.bellevex.wywy.ui.activity.store.Shop;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DiscountSearchActivityTest {

    @Before
    public void setUp() throws Exception {
        Stubs.start();
    }

    @Test
    public void typingAStoreNameListsThatStoreAlone() throws Exception {
        Accounts.register("13800002101", "secret1");
        Accounts.register("13800002102", "secret1");
        Shop.store("13800002101", "6");
        Shop.store("13800002102", "6");
        String first = "小店" + StubServer.findUser("13800002101").get("target_user_id").getAsString();
        String second = "小店" + StubServer.findUser("13800002102").get("target_user_id").getAsString();
        Shop.logIn("13800002103");
        DiscountStoreActivity stores = Robolectric.buildActivity(DiscountStoreActivity.class).setup().get();
        stores.findViewById(R.id.activity_discount_search).performClick();
        DiscountSearchActivity search = Shop.open(DiscountSearchActivity.class);
        // The unfiltered search screen must list the first store before anything is typed;
        // otherwise the later check that it disappears would pass trivially.
        assertNotNull(Shop.await(search, first));
        ((EditText) search.findViewById(R.id.query)).setText(second);
        View shown = search.getWindow().getDecorView();
        // The decor view is searched as a whole. The condition is polled for up to 10 s because
        // the list refreshes after the text changes.
        assertTrue(Stubs.await(() -> Shop.withText(shown, second) != null && Shop.withText(shown, first) == null, 10000));
    }
}

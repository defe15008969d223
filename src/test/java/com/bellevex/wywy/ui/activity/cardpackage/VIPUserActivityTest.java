/*
 * Checks the holder list of a member-card model. A card of model "m7" is written straight into the
 * stub's member_cards table for a registered user, and the logged-in user's store gets a model
 * "m7" named "金卡". From that card's detail screen, tapping the tv_num1 count opens
 * VIPUserActivity, which must list the holder as not expired.
 */
package com.bellevex.wywy.ui.activity.cardpackage;

import static org.junit.Assert.assertNotNull;

import com.bellevex.stub.StubServer;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.testing.Accounts;
import com.bellevex.wywy.testing.Stubs;
import com.bellevex.wywy.ui.activity.store.Shop;
import com.bellevex.wywy.ui.activity.store.VIPCardDetailActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VIPUserActivityTest {

    @Before
    public void setUp() throws Exception {
        Stubs.start();
    }

    @Test
    public void holdersOfACardModelAreListed() throws Exception {
        Accounts.register("13800007002", "secret1");
        JsonObject card = new JsonObject();
        card.addProperty("model_id", "m7");
        card.addProperty("user_id", StubServer.findUser("13800007002").get("target_user_id").getAsString());
        card.addProperty("card_no", "C0007");
        card.addProperty("create_time", "2026-01-01 10:00:00");
        card.addProperty("expiration_date", "3650");
        StubServer.table("member_cards").add(card);
        Shop.logIn("13800007001");
        // The model uses the same id "m7" as the card row above, which links the holder to this
        // store's card.
        Shop.cardModel("m7", Shop.store("13800007001", "6"), "金卡");
        VIPCardDetailActivity detail = Shop.openCardDetail("金卡");
        detail.findViewById(R.id.tv_num1).performClick();
        VIPUserActivity a = Shop.open(VIPUserActivity.class);
        assertNotNull(Shop.await(a, "用户7002"));
        assertNotNull(Shop.await(a, "未过期"));
    }
}

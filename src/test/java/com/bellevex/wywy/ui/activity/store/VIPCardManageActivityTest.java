package com.bellevex.wywy.ui.activity.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.bellevex.stub.StubServer;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.testing.Stubs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VIPCardManageActivityTest {

    @Before
    public void setUp() throws Exception {
        Stubs.start();
    }

    @Test
    public void merchantOpensACardModelAndDeletesIt() throws Exception {
        Shop.logIn("13800006001");
        String storeId = Shop.store("13800006001", "6");
        Shop.cardModel("m1", storeId, "金卡");
        Shop.cardModel("m2", storeId, "银卡");
        VIPCardDetailActivity detail = Shop.openCardDetail("银卡");
        assertNotNull(Shop.withText(detail.getWindow().getDecorView(), "审核通过"));
        detail.findViewById(R.id.tv_del).performClick();
        assertTrue(Stubs.await(detail::isFinishing, 10000));
        assertEquals(1, StubServer.table("card_models").size());
        assertEquals("m1", StubServer.table("card_models").get(0).get("model_id").getAsString());
    }
}

/*
 * Tests the member-card model list of a certified store on the stub server: opening one model's
 * detail and deleting it, and paging through more models than one page holds. Card models are
 * seeded straight into the card_models table with status "1", which the detail screen shows as
 * approved.
 */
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
        // openCardDetail opens the "银卡" row, so the delete acts on m2 and only m1 must remain.
        VIPCardDetailActivity detail = Shop.openCardDetail("银卡");
        assertNotNull(Shop.withText(detail.getWindow().getDecorView(), "审核通过"));
        detail.findViewById(R.id.tv_del).performClick();
        assertTrue(Stubs.await(detail::isFinishing, 10000));
        assertEquals(1, StubServer.table("card_models").size());
        assertEquals("m1", StubServer.table("card_models").get(0).get("model_id").getAsString());
    }
    @Test
    public void loadingMoreShowsEachModelOnce() throws Exception {
        Shop.logIn("13800006002");
        String storeId = Shop.store("13800006002", "6");
        // Twelve models are seeded so they span a first page of ten and a second page of two.
        for (int i = 1; i <= 12; i++) Shop.cardModel("n" + i, storeId, "卡" + i);
        MyStoreActivity store = org.robolectric.Robolectric.buildActivity(MyStoreActivity.class,
                new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), MyStoreActivity.class)).setup().get();
        Shop.await(store, "认证通过");
        store.findViewById(R.id.tv_huiyuanka).performClick();
        VIPCardManageActivity list = Shop.open(VIPCardManageActivity.class);
        Shop.await(list, "卡12");
        assertEquals(10, Shop.rows(list.findViewById(R.id.lv_vip)));
        // Two load-more calls must bring the count to exactly 12, so the call made after the list
        // is exhausted adds no duplicate rows.
        assertEquals(12, Shop.loadMoreTwice(list, list.findViewById(R.id.lv_vip)));
    }
}

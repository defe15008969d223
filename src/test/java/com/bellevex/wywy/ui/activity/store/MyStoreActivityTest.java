package com.bellevex.wywy.ui.activity.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.bellevex.stub.StubServer;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.base.domain.WebViewNeedMsg;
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
        assertEquals(StubServer.baseUrl() + "pages/store.html?id=" + storeId, page.url);
    }

    @Test
    public void storeUnderReviewCannotOpenCertifiedFeatures() throws Exception {
        Shop.logIn("13800002002");
        Shop.store("13800002002", "0");
        MyStoreActivity a = open();
        assertNotNull(Shop.await(a, "审核中"));
        a.findViewById(R.id.tv_set_vip).performClick();
        Stubs.await(() -> ShadowToast.getLatestToast() != null, 2000);
        assertEquals("认证通过后才可以设置优惠信息！", ShadowToast.getTextOfLatestToast());
        assertNull(Stubs.nextActivity(200));
    }
}

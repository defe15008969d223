/*
 * Drives a merchant whose store is still under review through the two-page certification flow,
 * then checks the store row the stub server ends up holding. The first page needs a business scope
 * chosen from a popup, typed identity fields, three gallery pictures and a fourth photo from the
 * ID camera screen. The second page takes contact, address and account fields and a shop picture.
 * Each page is built from the intent the screen before it started, so the steps must run in this
 * order.
 */
package com.bellevex.wywy.ui.activity.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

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
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class AuthenticStoreActivityTest {

    @Before
    public void setUp() throws Exception {
        Stubs.start();
    }

    @Test
    public void merchantSendsCertificationPapersOnTwoPages() throws Exception {
        Shop.logIn("13800010001");
        Shop.store("13800010001", "0");
        MyStoreActivity store = Robolectric.buildActivity(MyStoreActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyStoreActivity.class)).setup().get();
        // Waiting for the review label makes sure the store data has loaded before the
        // certification row is tapped.
        Shop.await(store, "审核中");
        store.findViewById(R.id.ll_renzheng).performClick();
        AuthenticStoreActivity a = Shop.open(AuthenticStoreActivity.class);

        // The click is retried inside the poll because the scope popup only appears once the store
        // types have been fetched.
        assertTrue("no store types", Stubs.await(() -> {
            a.findViewById(R.id.et_shopfanwei).performClick(); // does nothing until the types have come
            return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null;
        }, 10000));
        PopupWindow types = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView lv = types.getContentView().findViewById(R.id.lv_choose);
        // Choosing the first list item picks the scope that the final assertion expects as
        // manage_range.
        lv.performItemClick(null, 0, 0);
        ((EditText) a.findViewById(R.id.et_faren)).setText("张三");
        ((EditText) a.findViewById(R.id.et_shenfengzheng)).setText("310101199001011234");
        ((EditText) a.findViewById(R.id.et_gongshang)).setText("91310000MA1234567X");
        Shop.pickPicture(a, a.findViewById(R.id.layout_getshop_up_gs));
        Shop.pickPicture(a, a.findViewById(R.id.layout_getshop_up_idcard_face));
        Shop.pickPicture(a, a.findViewById(R.id.layout_getshop_up_idcard_side));
        // This photo goes through a camera screen started for a result rather than through the
        // gallery popup.
        a.findViewById(R.id.layout_getshop_up_per_idcard).performClick();
        ShadowActivity.IntentForResult hint = shadowOf(a).getNextStartedActivityForResult();
        // Consumes the camera screen's started intent, so that Shop.open further down gets the
        // second page's intent instead.
        Stubs.nextActivity(100);
        IdcardCameraPerActivity camera = Robolectric.buildActivity(IdcardCameraPerActivity.class, hint.intent).setup().get();
        Shop.pickPicture(camera, camera.findViewById(R.id.tv_menu));
        // The camera screen's result code and intent are delivered to the first page by hand, so
        // that it sees the photo as taken.
        shadowOf(a).receiveResult(hint.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        a.findViewById(R.id.bnReg).performClick();

        AuthenticStore2Activity b = Shop.open(AuthenticStore2Activity.class);
        ((EditText) b.findViewById(R.id.et_shopperson)).setText("李四");
        ((EditText) b.findViewById(R.id.et_shopphone)).setText("13800010001");
        ((EditText) b.findViewById(R.id.et_shopaddress)).setText("上海市黄浦区南京东路1号");
        ((EditText) b.findViewById(R.id.et_accountname)).setText("老街面馆");
        ((EditText) b.findViewById(R.id.et_accountnumber)).setText("6222000011112222");
        ((EditText) b.findViewById(R.id.et_accountnumber1)).setText("6222000011112222");
        Shop.pickPicture(b, b.findViewById(R.id.iv_shop));
        b.findViewById(R.id.bnReg).performClick();
        // The second page finishing marks the submission as answered; only then is the store row
        // read.
        assertTrue(Stubs.await(b::isFinishing, 10000));
        JsonObject s = StubServer.table("stores").get(0);
        // The submission moves the seeded status "0" to "3".
        assertEquals("3", s.get("status").getAsString());
        assertEquals("餐饮美食", s.get("manage_range").getAsString());
        assertEquals("6222000011112222", s.get("accountNumber").getAsString());
        // Uploaded pictures are kept as URLs under the stub server's files/ path.
        assertTrue(s.get("id_picture").getAsString().startsWith(StubServer.baseUrl() + "files/"));
    }
}

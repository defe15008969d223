package com.bellevex.wywy.storemanager.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellevex.stub.GiftStubs;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.testing.Accounts;
import com.bellevex.wywy.testing.Stubs;
import com.bellevex.wywy.ui.activity.baidumap.BDGetLocationByTypeActivity;
import com.bellevex.wywy.ui.activity.store.MyStoreActivity;
import com.bellevex.wywy.ui.activity.store.Shop;
import com.bellevex.wywy.ui.activity.store.StoreQrActivity;
import com.bellevex.wywy.utils.CacheUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BreanchManagerActivityTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        Stubs.start();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void ownerAddsABranchOpensItAndSwitchesItOff() throws Exception {
        Accounts.registerAndLogIn("13900000011", "secret1");
        Shop.store("13900000011", "6");
        MyStoreActivity store = Robolectric.buildActivity(MyStoreActivity.class, new Intent(app, MyStoreActivity.class)).setup().get();
        Shop.await(store, "认证通过");
        store.findViewById(R.id.layout_cashier_manager_breanch).performClick();
        final BreanchManagerActivity list = Shop.open(BreanchManagerActivity.class);
        list.findViewById(R.id.tv_menu).performClick();
        Intent add = Stubs.nextActivity(5000);
        assertEquals(BreanchNewAddActivity.class.getName(), add.getComponent().getClassName());
        BreanchNewAddActivity form = Robolectric.buildActivity(BreanchNewAddActivity.class, add).setup().get();
        ((EditText) form.findViewById(R.id.activity_breanch_newadd_name)).setText("人民广场店");
        ((EditText) form.findViewById(R.id.activity_breanch_newadd_mobile)).setText("02160000000");
        form.findViewById(R.id.activity_breanch_newadd_address_box).performClick();
        Intent picker = Stubs.nextActivity(5000);
        assertEquals(BDGetLocationByTypeActivity.class.getName(), picker.getComponent().getClassName());
        // the map picker opens at the phone's position, taken at the app's start
        assertEquals(31.230416, picker.getDoubleExtra("latitude", 0), 1e-6);
        assertEquals("黄浦区", picker.getStringExtra("district"));
        shadowOf(form).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("latitude", 31.2).putExtra("longitude", 121.4)
                .putExtra("address", "上海市黄浦区人民大道1号").putExtra("province", "上海市").putExtra("city", "上海市").putExtra("district", "黄浦区"));
        form.findViewById(R.id.tv_menu).performClick();
        assertTrue(Stubs.await(form::isFinishing, 10000));
        assertEquals("上海市黄浦区人民大道1号", GiftStubs.row("store_branches", "name", "人民广场店").get("address").getAsString());

        // the list reloads on the change and the row opens the branch's detail
        assertTrue(Stubs.await(() -> GiftStubs.withText(list.getWindow().getDecorView(), "人民广场店") != null, 10000));
        ((View) GiftStubs.withText(list.getWindow().getDecorView(), "人民广场店").getParent()).performClick();
        Intent detail = Stubs.nextActivity(5000);
        final BreanchDetailActivity d = Robolectric.buildActivity(BreanchDetailActivity.class, detail).setup().get();
        final TextView onOff = d.findViewById(R.id.activity_breanch_detail_save);
        assertTrue(Stubs.await(() -> "停用".equals(onOff.getText().toString()), 10000));
        assertEquals("02160000000", ((TextView) d.findViewById(R.id.activity_breanch_detail_mobile)).getText().toString());
        // the branch's QR shows the branch and its own pay code
        d.findViewById(R.id.activity_breanch_detail_look_qrcode).performClick();
        StoreQrActivity qr = Shop.open(StoreQrActivity.class);
        assertTrue(Shop.await(qr, "人民广场店") != null);
        assertTrue(Stubs.await(() -> ((ImageView) qr.findViewById(R.id.iv_qr)).getDrawable() != null, 10000));
        assertEquals(GiftStubs.row("store_branches", "name", "人民广场店").get("pay_qrcode_url").getAsString(), CacheUtils.getConstantsCache(app, "store_url"));
        onOff.performClick();
        assertTrue(Stubs.await(() -> "启用".equals(onOff.getText().toString()), 10000));
        assertEquals("0", GiftStubs.row("store_branches", "name", "人民广场店").get("status").getAsString());
    }
}

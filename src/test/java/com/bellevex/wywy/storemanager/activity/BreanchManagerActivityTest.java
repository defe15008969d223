/*
 * Drives the branch-management flow end to end under Robolectric against the test backend. A
 * logged-in owner opens the branch list from the store screen, adds a branch through the form and
 * the location picker, then opens the branch's detail and QR screens and switches the branch off.
 * Robolectric does not launch started activities, so each screen is built by hand from the Intent
 * the previous one started, taken with Stubs.nextActivity. Assertions check both the screen text
 * and the row the backend kept in its store_branches table, so changes to form fields or request
 * keys show up here.
 */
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
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BreanchManagerActivityTest {

    /**
     * The Robolectric application, used to build intents and to read the app's constants cache.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Stubs.start starts the backend and broker only once per JVM but resets the backend's
        // state on every call, so each test begins with empty tables.
        Stubs.start();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void ownerAddsABranchOpensItAndSwitchesItOff() throws Exception {
        // Registration and login come first so the screens opened afterwards act as this user;
        // Shop.store then sets up the store for the same mobile.
        Accounts.registerAndLogIn("13900000011", "secret1");
        Shop.store("13900000011", "6");
        MyStoreActivity store = Robolectric.buildActivity(MyStoreActivity.class, new Intent(app, MyStoreActivity.class)).setup().get();
        // Waits until the store screen shows 认证通过 before the branch-manager entry is tapped.
        Shop.await(store, "认证通过");
        store.findViewById(R.id.layout_cashier_manager_breanch).performClick();
        // The list is kept final and alive because it must later show the new branch once the form
        // has finished.
        final BreanchManagerActivity list = Shop.open(BreanchManagerActivity.class);
        list.findViewById(R.id.tv_menu).performClick();
        // nextActivity idles the main looper until a screen is started and returns null after 5 s,
        // which would fail on getComponent below.
        Intent add = Stubs.nextActivity(5000);
        assertEquals(BreanchNewAddActivity.class.getName(), add.getComponent().getClassName());
        // The controller is kept, not just the activity, so the form can be paused and resumed
        // around the picker's result.
        ActivityController<BreanchNewAddActivity> c = Robolectric.buildActivity(BreanchNewAddActivity.class, add).setup();
        BreanchNewAddActivity form = c.get();
        ((EditText) form.findViewById(R.id.activity_breanch_newadd_name)).setText("鼓楼店");
        ((EditText) form.findViewById(R.id.activity_breanch_newadd_mobile)).setText("02583000003");
        // Tapping the address box must start BDGetLocationByTypeActivity, which the next assertion
        // checks.
        form.findViewById(R.id.activity_breanch_newadd_address_box).performClick();
        Intent picker = Stubs.nextActivity(5000);
        assertEquals(BDGetLocationByTypeActivity.class.getName(), picker.getComponent().getClassName());
        // the form pauses for the picker and resumes after its result, as the system does
        c.pause();
        // The result carries latitude 32.06, longitude 118.77, address, province, city and
        // district; the row checks below expect exactly these values.
        shadowOf(form).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("latitude", 32.06).putExtra("longitude", 118.77)
                .putExtra("address", "南京市鼓楼区北京西路2号").putExtra("province", "江苏省").putExtra("city", "南京市").putExtra("district", "鼓楼区"));
        c.resume();
        // Submitting saves the branch, and the form finishing is the sign that the save has
        // completed.
        form.findViewById(R.id.tv_menu).performClick();
        // await idles the looper every 50 ms for up to 10 s so the background request can
        // complete.
        assertTrue(Stubs.await(form::isFinishing, 10000));
        // GiftStubs.row finds the saved row by its name column.
        JsonObject row = GiftStubs.row("store_branches", "name", "鼓楼店");
        assertEquals("南京市鼓楼区北京西路2号", row.get("address").getAsString());
        // the branch is stored at the picked place, not the phone's position
        assertEquals(32.06, row.get("latitude").getAsDouble(), 1e-6);
        assertEquals(118.77, row.get("longitude").getAsDouble(), 1e-6);
        assertEquals("江苏省", row.get("province").getAsString());
        assertEquals("南京市", row.get("city").getAsString());
        // The picker's district extra is stored in the row's area column.
        assertEquals("鼓楼区", row.get("area").getAsString());

        // the list reloads on the change and the row opens the branch's detail
        assertTrue(Stubs.await(() -> GiftStubs.withText(list.getWindow().getDecorView(), "鼓楼店") != null, 10000));
        ((View) GiftStubs.withText(list.getWindow().getDecorView(), "鼓楼店").getParent()).performClick();
        Intent detail = Stubs.nextActivity(5000);
        final BreanchDetailActivity d = Robolectric.buildActivity(BreanchDetailActivity.class, detail).setup().get();
        final TextView onOff = d.findViewById(R.id.activity_breanch_detail_save);
        // The button reads 停用 while the branch is active, so waiting for it also waits for the
        // detail to load.
        assertTrue(Stubs.await(() -> "停用".equals(onOff.getText().toString()), 10000));
        // The mobile typed into the form comes back unchanged on the detail screen.
        assertEquals("02583000003", ((TextView) d.findViewById(R.id.activity_breanch_detail_mobile)).getText().toString());
        // the branch's QR shows the branch and its own pay code
        d.findViewById(R.id.activity_breanch_detail_look_qrcode).performClick();
        StoreQrActivity qr = Shop.open(StoreQrActivity.class);
        // Shop.await returns non-null once the QR screen shows the branch name.
        assertTrue(Shop.await(qr, "鼓楼店") != null);
        assertTrue(Stubs.await(() -> ((ImageView) qr.findViewById(R.id.iv_qr)).getDrawable() != null, 10000));
        // Compares the cached store_url with the pay_qrcode_url read fresh from the branch row.
        assertEquals(GiftStubs.row("store_branches", "name", "鼓楼店").get("pay_qrcode_url").getAsString(), CacheUtils.getConstantsCache(app, "store_url"));
        // onOff still belongs to the detail screen, which stays alive behind the QR screen, so it
        // can be tapped here.
        onOff.performClick();
        assertTrue(Stubs.await(() -> "启用".equals(onOff.getText().toString()), 10000));
        // Switching off stores status 0, after the button has flipped to 启用.
        assertEquals("0", GiftStubs.row("store_branches", "name", "鼓楼店").get("status").getAsString());
    }
}

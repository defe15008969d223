/*
 * Checks that opening a proof-photo review from the to-do list leads to the full-size viewer,
 * positioned on the photo that was tapped. Two accounts and an exchange application are seeded,
 * and the application row is given two photo URLs. The test then opens DaiBanActivity1 and waits
 * for the review row to appear. Clicking the row opens a dialog with a grid of those photos, and
 * clicking the second photo launches BigPhotoActivity1, which is built from the captured intent.
 * The viewer's pager must hold both photos and start at index 1.
 */
package com.bellevex.wywy.ui.activity.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;

import com.bellevex.stub.GiftStubs;
import com.bellevex.stub.StubServer;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.testing.Accounts;
import com.bellevex.wywy.testing.Stubs;
import com.google.gson.JsonArray;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BigPhotoActivity1Test {

    private Application app;

    @Before
    public void setUp() throws Exception {
        // The stub backend is started before the application is read, so it is in place before any
        // activity in the test is built.
        Stubs.start();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void reviewToDoShowsTheProofPhotosFullSizeAtTheTappedOne() throws Exception {
        Accounts.register("13900000132", "secret2");
        // The donor is the account left logged in, so the to-do list is read as the owner who
        // reviews the other account's application.
        Accounts.registerAndLogIn("13900000131", "secret1");
        String apply = GiftStubs.application(GiftStubs.donation("13900000131", "手工香皂", 5, "3"), "13900000132", "已转发");
        JsonArray pics = new JsonArray();
        pics.add(StubServer.baseUrl() + "files/a.png");
        pics.add(StubServer.baseUrl() + "files/b.png");
        // The photos are added straight onto the stored exchange row, found by the id that
        // GiftStubs.application returned; two entries are needed so that both the grid count and
        // position 1 can be checked.
        GiftStubs.row("exchanges", "id", apply).add("credential_pic", pics);
        final DaiBanActivity1 todo = Robolectric.buildActivity(DaiBanActivity1.class, new Intent(app, DaiBanActivity1.class)).setup().get();
        assertTrue(Stubs.await(() -> GiftStubs.withText(todo.getWindow().getDecorView(), "申请兑换手工香皂，请审核") != null, 10000));
        View row = GiftStubs.withText(todo.getWindow().getDecorView(), "申请兑换手工香皂，请审核");
        while (row.getId() != R.id.list_item_layout) row = (View) row.getParent();
        // The loop above climbs from the label to its list_item_layout ancestor, and that ancestor
        // is what gets clicked; the loop assumes such an ancestor exists.
        row.performClick();
        assertTrue(Stubs.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10000));
        GridView photos = ShadowDialog.getLatestDialog().findViewById(R.id.gd);
        assertEquals(2, photos.getAdapter().getCount());
        // Position 1 is the second photo, b.png; the view argument is null, so only the position
        // and id reach the click listener.
        photos.performItemClick(null, 1, 1);
        Intent big = Stubs.nextActivity(5000);
        // Robolectric does not start a launched activity by itself, so the intent captured by
        // Stubs.nextActivity is built into the viewer here.
        BigPhotoActivity1 viewer = Robolectric.buildActivity(BigPhotoActivity1.class, big).setup().get();
        ViewPager pager = viewer.findViewById(R.id.vp_big_img);
        assertEquals(2, pager.getAdapter().getCount());
        // Index 1 shows that the tapped position travelled through the intent into the pager.
        assertEquals(1, pager.getCurrentItem());
    }
}

/*
 * Robolectric test of the address book reached from MyselfInforActivity. It adds an address
 * through AddAddressActivity, edits it through ChangeAddressActivity and deletes it from a
 * long-press menu. After each step it checks both the ListView rows and StubServer's addresses
 * table. Robolectric never returns a child screen's result by itself, so each result is handed
 * back with receiveResult.
 */
package com.bellevex.wywy.ui.activity.address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bellevex.stub.StubServer;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.testing.Stubs;
import com.bellevex.wywy.ui.activity.user.MyselfInforActivity;
import com.bellevex.wywy.ui.activity.user.UserTests;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AddressListsActivityTest {

    @Before
    public void setUp() throws Exception {
        Stubs.start();
    }

    /**
     * The row is read by asking the adapter for the view at the given position, with no view to
     * recycle. This works even when the ListView has laid out no children of its own.
     */
    private static String row(ListView list, int index) {
        return ((TextView) list.getAdapter().getView(index, null, list).findViewById(R.id.tv_address_detail)).getText().toString();
    }

    /** The next screen that lists started for a result, skipping earlier starts of other screens. */
    private static ShadowActivity.IntentForResult started(Activity lists, Class<?> screen) throws Exception {
        // A one-element array carries the match out of the lambda, because a lambda can capture
        // only effectively final locals.
        ShadowActivity.IntentForResult[] found = new ShadowActivity.IntentForResult[1];
        assertTrue(Stubs.await(() -> {
            // Each poll removes one recorded start. Starts of other screens are thrown away, so a
            // later call never sees them. The wait ends once a start of the wanted class has been
            // seen, or it fails after 10000.
            ShadowActivity.IntentForResult next = shadowOf(lists).getNextStartedActivityForResult();
            if (next != null && screen.getName().equals(next.intent.getComponent().getClassName())) found[0] = next;
            return found[0] != null;
        }, 10000));
        return found[0];
    }

    @Test
    public void addressIsAddedEditedAndDeleted() throws Exception {
        UserTests.logIn("13900002501");
        MyselfInforActivity me = Robolectric.buildActivity(MyselfInforActivity.class).setup().get();
        me.findViewById(R.id.ll_address).performClick();
        AddressListsActivity lists = Robolectric.buildActivity(AddressListsActivity.class, Stubs.nextActivity(1000)).setup().get();
        ListView list = lists.findViewById(R.id.lv_address);

        lists.findViewById(R.id.tv_menu).performClick();
        ShadowActivity.IntentForResult add = started(lists, AddAddressActivity.class);
        AddAddressActivity adding = Robolectric.buildActivity(AddAddressActivity.class, add.intent).setup().get();
        // The name field arrives already filled for the logged-in user, so only the phone and the
        // address are typed.
        assertEquals("用户2501", ((EditText) adding.findViewById(R.id.et_name)).getText().toString());
        ((EditText) adding.findViewById(R.id.et_phonenum)).setText("13900002501");
        ((EditText) adding.findViewById(R.id.et_address)).setText("上海市黄浦区南京东路1号");
        adding.findViewById(R.id.tv_commit).performClick();
        assertTrue(Stubs.await(adding::isFinishing, 10000));
        // This add step hands back only the result code, with null data. The edit step below also
        // passes the result Intent.
        shadowOf(lists).receiveResult(add.intent, shadowOf(adding).getResultCode(), null);
        assertTrue(Stubs.await(() -> list.getAdapter().getCount() == 1, 10000));
        // The only address is shown with the [默认] prefix, marking it as the default.
        assertEquals("[默认]上海市黄浦区南京东路1号", row(list, 0));

        // A click at position 0 with a null view opens the editor for the first row.
        list.performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult edit = started(lists, ChangeAddressActivity.class);
        ChangeAddressActivity changing = Robolectric.buildActivity(ChangeAddressActivity.class, edit.intent).setup().get();
        ((EditText) changing.findViewById(R.id.et_address)).setText("上海市黄浦区南京东路2号");
        changing.findViewById(R.id.tv_commit).performClick();
        assertTrue(Stubs.await(changing::isFinishing, 10000));
        shadowOf(lists).receiveResult(edit.intent, shadowOf(changing).getResultCode(), shadowOf(changing).getResultIntent());
        // This check runs without a wait, so the row must already show the new text once
        // receiveResult returns, while the server table holds the same value.
        assertEquals("[默认]上海市黄浦区南京东路2号", row(list, 0));
        assertEquals("上海市黄浦区南京东路2号", StubServer.table("addresses").get(0).get("address").getAsString());

        // The long-click listener is called directly because no row view exists. Item 0 of the
        // resulting dialog's ListView is taken as the delete entry.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        ListView menu = (ListView) shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getView();
        menu.performItemClick(null, 0, 0);
        // The deletion is confirmed both in the adapter and in the server table.
        assertTrue(Stubs.await(() -> list.getAdapter().getCount() == 0, 10000));
        assertTrue(StubServer.table("addresses").isEmpty());
    }
}

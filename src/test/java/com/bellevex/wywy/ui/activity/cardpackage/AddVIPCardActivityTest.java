/*
 * Robolectric test of a merchant adding a member-card model. Once the store screen shows 认证通过, the
 * member-card manager opens AddVIPCardActivity, which loads three templates. The name, counts,
 * phone and notes are filled in, a 60-day validity is chosen in a dialog and a logo is picked.
 * Submitting then writes a card_models row for the store, and the new card appears in the manager
 * list.
 */
package com.bellevex.wywy.ui.activity.cardpackage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.bellevex.stub.StubServer;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.testing.Stubs;
import com.bellevex.wywy.ui.activity.store.MyStoreActivity;
import com.bellevex.wywy.ui.activity.store.Shop;
import com.bellevex.wywy.ui.activity.store.VIPCardManageActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AddVIPCardActivityTest {

    @Before
    public void setUp() throws Exception {
        Stubs.start();
    }

    @Test
    public void merchantAddsAMemberCardModelWithLogo() throws Exception {
        Shop.logIn("13800008001");
        String storeId = Shop.store("13800008001", "6");
        MyStoreActivity store = Robolectric.buildActivity(MyStoreActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyStoreActivity.class)).setup().get();
        // The member-card entry is clicked only after the store screen shows 认证通过.
        Shop.await(store, "认证通过");
        store.findViewById(R.id.tv_huiyuanka).performClick();
        VIPCardManageActivity list = Shop.open(VIPCardManageActivity.class);
        list.findViewById(R.id.tv_menu).performClick();
        AddVIPCardActivity a = Shop.open(AddVIPCardActivity.class);
        RadioGroup templates = a.findViewById(R.id.radioGroup);
        // The templates load asynchronously into the RadioGroup, so the wait is for three
        // children.
        assertTrue(Stubs.await(() -> templates.getChildCount() == 3, 10000));
        ((EditText) a.findViewById(R.id.et_card_name)).setText("金卡");
        ((EditText) a.findViewById(R.id.et_num)).setText("100");
        ((EditText) a.findViewById(R.id.et_coin)).setText("5");
        ((android.widget.TextView) a.findViewById(R.id.et_phone)).setText("021-5555");
        ((EditText) a.findViewById(R.id.et_shuoming)).setText("全场九折");
        a.findViewById(R.id.ll_time).performClick();
        // The textView2 entry of the validity dialog reads 60天 and is saved as expiration_date
        // "60".
        android.widget.TextView sixty = ShadowDialog.getLatestDialog().findViewById(R.id.textView2);
        assertEquals("60天", sixty.getText().toString());
        sixty.performClick();
        Shop.pickPicture(a, a.findViewById(R.id.iv_logo));
        a.findViewById(R.id.tv_menu).performClick();
        assertTrue(Stubs.await(a::isFinishing, 10000));
        JsonObject m = StubServer.table("card_models").get(0);
        assertEquals(storeId, m.get("store_id").getAsString());
        assertEquals("金卡", m.get("card_name").getAsString());
        assertEquals("60", m.get("expiration_date").getAsString());
        // A newly added model is stored with status "0".
        assertEquals("0", m.get("status").getAsString());
        // The logo field holds a URL under StubServer's files/ path, so the picked picture was
        // uploaded before the model was saved.
        assertTrue(m.get("logo").getAsString().startsWith(StubServer.baseUrl() + "files/"));
        // The manager list opened before adding shows the new card name without being rebuilt.
        assertTrue(Shop.await(list, "金卡") != null);
    }
}

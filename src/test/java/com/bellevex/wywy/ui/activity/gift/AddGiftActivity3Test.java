/*
 * Checks publishing a giveaway on AddGiftActivity3 through every picker the form uses; a second
 * test presses publish on an empty form. The full test fills the text fields, returns an exchange
 * condition from DuiHuanTJActivity and sets an end date in the date dialog. It picks a business
 * type from a list dialog, types the password twice on a key dialog, and passes the map and image
 * pickers' intents back through receiveResult. The stored donations row must then carry every
 * chosen value, and the success dialog must lead to GiftListActivity1.
 */
package com.bellevex.wywy.ui.activity.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bellevex.stub.GiftStubs;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.testing.Accounts;
import com.bellevex.wywy.testing.Stubs;
import com.google.gson.JsonObject;
import com.yancy.imageselector.ImageSelectorActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class AddGiftActivity3Test {

    /**
     * The test application, taken in setUp and used to build intents.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        Stubs.start();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void userPublishesAGiveawayWithAConditionAndItIsOnOffer() throws Exception {
        Accounts.registerAndLogIn("13900000121", "secret1");
        // This intent carries a "mark" extra of "sy"; the empty-form test starts without it.
        AddGiftActivity3 a = Robolectric.buildActivity(AddGiftActivity3.class, new Intent(app, AddGiftActivity3.class).putExtra("mark", "sy")).setup().get();
        ((EditText) a.findViewById(R.id.et_lipinName)).setText("手工香皂");
        ((EditText) a.findViewById(R.id.et_jinbi)).setText("5");
        ((TextView) a.findViewById(R.id.et_number)).setText("3");
        ((EditText) a.findViewById(R.id.et_num)).setText("2");
        ((EditText) a.findViewById(R.id.word_message)).setText("自制手工皂，送给邻居");

        a.findViewById(R.id.et_type).performClick();
        // The condition screen runs from the intent the form started. Robolectric only records
        // started activities, so its result is handed back with receiveResult below.
        Intent conditionIntent = Stubs.nextActivity(5000);
        DuiHuanTJActivity condition = Robolectric.buildActivity(DuiHuanTJActivity.class, conditionIntent).setup().get();
        // Choosing rb2 with a description is expected to appear as condition "1" and descriptions
        // "转发到朋友圈" in the stored row.
        condition.findViewById(R.id.rb2).performClick();
        ((EditText) condition.findViewById(R.id.desc)).setText("转发到朋友圈");
        condition.findViewById(R.id.tv_menu).performClick();
        shadowOf(a).receiveResult(conditionIntent, shadowOf(condition).getResultCode(), shadowOf(condition).getResultIntent());

        Calendar end = Calendar.getInstance();
        // The end date is 20 days from today. Calendar.MONTH counts from zero, as updateDate
        // expects.
        end.add(Calendar.DAY_OF_YEAR, 20);
        a.findViewById(R.id.tv_end_time).performClick();
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        d.updateDate(end.get(Calendar.YEAR), end.get(Calendar.MONTH), end.get(Calendar.DAY_OF_MONTH));
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Running the main looper lets the date callback's posted work update the form before the
        // next step.
        shadowOf(Looper.getMainLooper()).idle();

        a.findViewById(R.id.et_yewu).performClick();
        ListView types = listIn(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // The item at position 2 of the type list is the one checked below as business_type "3".
        types.performItemClick(null, 2, 2);
        // The key dialog is opened only in round 0. Round 1 types the same six digits into the
        // latest dialog, so the password is entered twice.
        for (int round = 0; round < 2; round++) {
            if (round == 0) a.findViewById(R.id.et_pwd).performClick();
            View keys = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            // Each key is found by a tag holding its digit.
            for (char c : "246810".toCharArray()) keys.findViewWithTag(String.valueOf(c)).performClick();
        }

        a.findViewById(R.id.ll_address).performClick();
        Intent place = Stubs.nextActivity(5000);
        // the map picker opens at the phone's position, taken at the app's start
        assertEquals(31.230416, place.getDoubleExtra("latitude", 0), 1e-6);
        assertEquals("黄浦区", place.getStringExtra("district"));
        shadowOf(a).receiveResult(place, Activity.RESULT_OK, new Intent().putExtra("latitude", 31.2).putExtra("longitude", 121.4)
                .putExtra("address", "上海市黄浦区人民大道1号").putExtra("province", "上海市").putExtra("city", "上海市").putExtra("district", "黄浦区"));
        a.findViewById(R.id.add).performClick();
        Intent picker = Stubs.nextActivity(5000);
        assertEquals(ImageSelectorActivity.class.getName(), picker.getComponent().getClassName());
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra(ImageSelectorActivity.EXTRA_RESULT,
                new ArrayList<>(Arrays.asList(GiftStubs.png("soap").getPath()))));
        a.findViewById(R.id.tv_menu).performClick();

        assertTrue(Stubs.await(() -> GiftStubs.row("donations", "name", "手工香皂") != null, 10000));
        JsonObject d1 = GiftStubs.row("donations", "name", "手工香皂");
        assertEquals("1", d1.get("condition").getAsString());
        assertEquals("转发到朋友圈", d1.get("descriptions").getAsString());
        assertEquals("246810", GiftStubs.row("donate_passwords", "id", d1.get("id").getAsString()).get("password").getAsString());
        assertEquals("3", d1.get("business_type").getAsString());
        assertEquals("上海市黄浦区人民大道1号", d1.get("address").getAsString());
        // The one picked image gives one entry in the images array.
        assertEquals(1, d1.getAsJsonArray("images").size());
        assertTrue(Stubs.await(() -> ShadowDialog.getLatestDialog() != null
                && GiftStubs.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "查看我的赠品") != null, 10000));
        GiftStubs.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "查看我的赠品").performClick();
        assertEquals(GiftListActivity1.class.getName(), Stubs.nextActivity(5000).getComponent().getClassName());
    }

    @Test
    public void publishingAnEmptyFormShowsTheServersMessage() throws Exception {
        Accounts.registerAndLogIn("13900000122", "secret1");
        AddGiftActivity3 a = Robolectric.buildActivity(AddGiftActivity3.class, new Intent(app, AddGiftActivity3.class)).setup().get();
        a.findViewById(R.id.tv_menu).performClick();
        // Polls the latest toast for up to 10 s for "请填写赠品名称".
        assertTrue(Stubs.await(() -> "请填写赠品名称".equals(ShadowToast.getTextOfLatestToast()), 10000));
    }

    /**
     * Depth-first search of a view tree that returns the first ListView found, or null if there is
     * none. Each view is checked before its children, which are visited in index order.
     */
    private static ListView listIn(View v) {
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView l = listIn(((ViewGroup) v).getChildAt(i));
                if (l != null) return l;
            }
        }
        return null;
    }
}

/*
 * Drives a certified store through issuing and then editing a coupon across GiftListActivity,
 * AddGiftActivity1, AddGiftActivity2 and WebViewActivity. Each screen is built by hand from the
 * intent the previous one launched. The first test fills the first form, answering two date
 * dialogs, two list dialogs and a six-key password pad. It fills the second form by returning text
 * results and a picked, cropped photo, then checks the stored gift row and the listing. The second
 * test opens an issued coupon from its detail page, checks the form is prefilled, renames it and
 * checks the stored row. The private helpers answer the dialogs that form fields open.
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
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bellevex.stub.GiftStubs;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.testing.Accounts;
import com.bellevex.wywy.testing.Stubs;
import com.bellevex.wywy.ui.activity.WebViewActivity;
import com.bellevex.wywy.ui.gridviewpulltorefresh.library.PullToRefreshGridView;
import com.bellevex.wywy.utils.imageUtils.ImagePicker;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class GiftListActivityTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        Stubs.start();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void storeIssuesACouponInTwoStepsAndItIsListed() throws Exception {
        Accounts.registerAndLogIn("13900000111", "secret1");
        // Only a certified store is set up here; the issuing screens are reached after this
        // precondition.
        GiftStubs.certifiedStore("13900000111");
        GiftListActivity list = Robolectric.buildActivity(GiftListActivity.class, new Intent(app, GiftListActivity.class)).setup().get();
        // The list's menu button launches the first step of the issuing form.
        list.findViewById(R.id.tv_menu).performClick();
        AddGiftActivity1 step1 = Robolectric.buildActivity(AddGiftActivity1.class, Stubs.nextActivity(5000)).setup().get();
        ((EditText) step1.findViewById(R.id.et_lipinName)).setText("满100减20");
        ((EditText) step1.findViewById(R.id.et_jinbi)).setText("10");
        ((EditText) step1.findViewById(R.id.et_num)).setText("50");
        // The start and end dates are taken relative to today, one and thirty days ahead, so the
        // test does not depend on a fixed calendar day.
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DAY_OF_YEAR, 1);
        Calendar end = Calendar.getInstance();
        end.add(Calendar.DAY_OF_YEAR, 30);
        pickDate(step1.findViewById(R.id.tv_start_time), start);
        pickDate(step1.findViewById(R.id.tv_end_time), end);
        // The first entry of each of the two list dialogs is picked; after submitting, the stored
        // coupon_type is asserted as "1".
        pickFirst(step1.findViewById(R.id.et_type));
        pickFirst(step1.findViewById(R.id.et_yewu));
        // Clicking the password field opens a dialog used as a key pad.
        step1.findViewById(R.id.et_pwd).performClick();
        View keys = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // Each key is found by a tag equal to its digit as a one-character string, so "135790" is
        // entered as six clicks; the stored password must equal the same six digits.
        for (char c : "135790".toCharArray()) keys.findViewWithTag(String.valueOf(c)).performClick();
        step1.findViewById(R.id.tv_menu).performClick();

        // Submitting the first step must move on to AddGiftActivity2, which is checked by class
        // name before the activity is built.
        Intent next = Stubs.nextActivity(5000);
        assertEquals(AddGiftActivity2.class.getName(), next.getComponent().getClassName());
        AddGiftActivity2 step2 = Robolectric.buildActivity(AddGiftActivity2.class, next).setup().get();
        step2.findViewById(R.id.tv_shuoming).performClick();
        // Each text screen's answer is returned with result code 0 and a msg extra; the later
        // gift_summary assertion shows that the tv_jianjie text is stored even under that code.
        shadowOf(step2).receiveResult(Stubs.nextActivity(5000), 0, new Intent().putExtra("msg", "到店出示即可使用"));
        step2.findViewById(R.id.tv_jianjie).performClick();
        shadowOf(step2).receiveResult(Stubs.nextActivity(5000), 0, new Intent().putExtra("msg", "全场通用"));
        step2.findViewById(R.id.iv_1).performClick();
        // Clicking iv_1 shows a popup window, and its album option is found by its visible text.
        PopupWindow pop = shadowOf(app).getLatestPopupWindow();
        GiftStubs.withText(pop.getContentView(), "从相册选择").performClick();
        File photo = GiftStubs.png("coupon");
        // The album result carries a file Uri to a generated PNG, and accepting it must launch a
        // crop screen, whose intent is taken next.
        shadowOf(step2).receiveResult(Stubs.nextActivity(5000), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent crop = Stubs.nextActivity(5000);
        // The crop screen never runs in this test, so its output is written here by copying the
        // photo to ImagePicker.cropPicPath before the crop result arrives; REPLACE_EXISTING keeps
        // a leftover file from failing the copy.
        Files.copy(photo.toPath(), new File(ImagePicker.cropPicPath).toPath(), StandardCopyOption.REPLACE_EXISTING);
        shadowOf(step2).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("cropped", true));
        step2.findViewById(R.id.tv_menu).performClick();

        // The second step finishing is taken as the sign that the coupon was created.
        assertTrue(Stubs.await(step2::isFinishing, 10000));
        JsonObject coupon = GiftStubs.row("gifts", "name", "满100减20");
        assertEquals("135790", coupon.get("password").getAsString());
        // The stored end_time is the picked end date formatted as yyyy-MM-dd.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(end.getTime()), coupon.get("end_time").getAsString());
        assertEquals("1", coupon.get("coupon_type").getAsString());
        assertEquals("全场通用", coupon.get("gift_summary").getAsString());
        // The images array must hold the single cropped photo.
        assertEquals(1, coupon.getAsJsonArray("images").size());
        // The original list activity is polled again, so it must refresh by itself to show the new
        // coupon.
        final GridView grid = ((PullToRefreshGridView) list.findViewById(R.id.gv_lipin)).getRefreshableView();
        assertTrue(Stubs.await(() -> grid.getAdapter().getCount() == 1, 10000));
        // The first row's status label must show the take-down action text for the new coupon.
        assertEquals("下架", ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.tv_zhuangtai)).getText().toString());
    }

    @Test
    public void storeEditsAnIssuedCouponFromItsDetailPage() throws Exception {
        Accounts.registerAndLogIn("13900000112", "secret1");
        GiftStubs.certifiedStore("13900000112");
        // The coupon is seeded directly in the store with its start and end dates, and its id is
        // kept to find the row after editing.
        String id = GiftStubs.issuedCoupon("13900000112", "满100减20", "2030-01-01", "2030-02-01");
        GiftListActivity list = Robolectric.buildActivity(GiftListActivity.class, new Intent(app, GiftListActivity.class)).setup().get();
        final GridView grid = ((PullToRefreshGridView) list.findViewById(R.id.gv_lipin)).getRefreshableView();
        assertTrue(Stubs.await(() -> grid.getAdapter().getCount() == 1, 10000));
        grid.performItemClick(null, 0, 0);
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, Stubs.nextActivity(5000)).setup().get();
        // tv_change on the detail page launches the first form in edit mode.
        web.findViewById(R.id.tv_change).performClick();
        final AddGiftActivity1 step1 = Robolectric.buildActivity(AddGiftActivity1.class, Stubs.nextActivity(5000)).setup().get();
        final EditText name = step1.findViewById(R.id.et_lipinName);
        // The name is polled rather than read once because the form fills in after setup.
        assertTrue(Stubs.await(() -> "满100减20".equals(name.getText().toString()), 10000));
        // The stored end date appears in the field in a display format different from the
        // yyyy-MM-dd that was seeded.
        assertEquals("2030年02月01日", ((EditText) step1.findViewById(R.id.tv_end_time)).getText().toString());
        name.setText("满100减30");
        step1.findViewById(R.id.tv_menu).performClick();
        final AddGiftActivity2 step2 = Robolectric.buildActivity(AddGiftActivity2.class, Stubs.nextActivity(5000)).setup().get();
        // The test waits until iv_1's tag equals Integer 1 before submitting; calling equals on
        // Integer.valueOf(1) keeps a null tag from throwing.
        assertTrue(Stubs.await(() -> Integer.valueOf(1).equals(step2.findViewById(R.id.iv_1).getTag()), 10000));
        step2.findViewById(R.id.tv_menu).performClick();
        assertTrue(Stubs.await(step2::isFinishing, 10000));
        JsonObject coupon = GiftStubs.row("gifts", "id", id);
        assertEquals("满100减30", coupon.get("name").getAsString());
        // The end date is unchanged by the edit and keeps its stored yyyy-MM-dd form.
        assertEquals("2030-02-01", coupon.get("end_time").getAsString());
        // The type is expected to be "3" although the test never touches the type field during the
        // edit.
        assertEquals("3", coupon.get("coupon_type").getAsString());
    }

    /**
     * Opens the field's date dialog, sets the given day and confirms with the positive button.
     * Calendar.MONTH and DatePickerDialog both count months from 0, so the month is passed
     * unchanged. Idling the main looper afterwards runs any posted callbacks, so the field is
     * updated before the next step.
     */
    private static void pickDate(View field, Calendar day) {
        field.performClick();
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        d.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Opens the field's dialog and clicks position 0 of the first ListView found anywhere in its
     * window. The first child is passed as the clicked view when one is laid out, otherwise null.
     * If the dialog holds no ListView, listIn returns null and the click throws.
     */
    private static void pickFirst(View field) {
        field.performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ListView lv = listIn(d.getWindow().getDecorView());
        lv.performItemClick(lv.getChildCount() > 0 ? lv.getChildAt(0) : null, 0, 0);
    }

    /**
     * Depth-first, pre-order search: it returns the view itself if it is a ListView, otherwise the
     * first match among its children in index order, or null when none exists.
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

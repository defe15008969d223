package com.bellevex.wywy.ui.view.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bellevex.stub.StubServer;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.testing.Accounts;
import com.bellevex.wywy.testing.Stubs;
import com.bellevex.wywy.ui.activity.user.TargetUserInforActivity;
import com.bellevex.wywy.utils.CacheUtils;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The menu on another user's profile (TargetUserInforActivity): remark and report. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoMenuPopTest {

    private TargetUserInforActivity profile;
    private String me, target;

    @Before
    public void setUp() throws Exception {
        Stubs.start();
        Accounts.register("13800000021", "secret");
        Accounts.registerAndLogIn("13800000020", "secret");
        me = CacheUtils.getUserId(RuntimeEnvironment.getApplication());
        target = StubServer.findUser("13800000021").get("target_user_id").getAsString();
        profile = Robolectric.buildActivity(TargetUserInforActivity.class,
                new Intent().putExtra("user_id", target)).setup().get();
        TextView uid = profile.findViewById(R.id.tv_userid);
        assertTrue(Stubs.await(() -> ("ID:" + target).equals(uid.getText().toString()), 10000));
    }

    private View menuItem(int id) {
        profile.findViewById(R.id.iv_menu).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        return pop.getContentView().findViewById(id);
    }

    @Test
    public void remarkIsStoredAndShownOnTheProfile() throws Exception {
        // a stranger's remark is set from the profile's remark row (the menu hides it for status "4")
        assertEquals(View.GONE, menuItem(R.id.tv_share).getVisibility());
        profile.findViewById(R.id.tv_mark).performClick();
        AlertDialog dialog = null;
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.et) != null) dialog = (AlertDialog) d;
        }
        EditText et = dialog.findViewById(R.id.et);
        et.setText("老同学张三老同学张三老同学张三老同学张三多出的字");
        assertEquals(20, et.getText().length());
        et.setText("老同学");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TextView mark = profile.findViewById(R.id.tv_mark);
        assertTrue(Stubs.await(() -> "老同学".equals(mark.getText().toString()), 10000));
        List<JsonObject> marks = StubServer.table("marks");
        assertEquals(1, marks.size());
        assertEquals(me, marks.get(0).get("user_id").getAsString());
        assertEquals(target, marks.get(0).get("mark_user").getAsString());
        assertEquals("老同学", marks.get(0).get("mark_name").getAsString());
    }

    @Test
    public void reportOfTheUserIsFiledWithThePickedReason() throws Exception {
        menuItem(R.id.tv_scan).performClick();
        assertTrue(Stubs.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing(), 10000));
        ListView reasons = (ListView) ((android.view.ViewGroup) ShadowAlertDialog.getLatestAlertDialog()
                .findViewById(android.R.id.custom)).getChildAt(0);
        shadowOf(reasons).performItemClick(1);
        assertTrue(Stubs.await(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
        JsonObject report = StubServer.table("reports").get(0);
        assertEquals("2", report.get("type").getAsString());
        assertEquals("广告骚扰", report.get("type_name").getAsString());
        assertEquals("用户" + me + "举报用户" + target, report.get("report_text").getAsString());
    }
}

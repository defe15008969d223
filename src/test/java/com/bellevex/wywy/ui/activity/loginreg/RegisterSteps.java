package com.bellevex.wywy.ui.activity.loginreg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.bellevex.stub.StubServer;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.testing.Stubs;
import com.bellevex.wywy.ui.activity.gift.RegisterActivity1;
import com.bellevex.wywy.ui.activity.gift.RegisterActivity2;
import com.bellevex.wywy.ui.activity.gift.RegisterActivity3;
import com.bellevex.wywy.ui.activity.gift.RegisterActivity4;

import org.robolectric.Robolectric;

/** Walks the registration screens (SelectBankActivity, gift/RegisterActivity1..4) through their views. */
public final class RegisterSteps {

    private RegisterSteps() {
    }

    /** Opens the screen the intent names, after checking that it names that screen. */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        assertNotNull(type.getSimpleName() + " was not opened", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** Taps the view and returns the screen the app opens next (null when none within 10 s). */
    public static Intent tap(Activity a, int id) throws InterruptedException {
        a.findViewById(id).performClick();
        return Stubs.nextActivity(10000);
    }

    /** Waits for the institution list, picks the row at position and taps next. */
    public static Intent pickInstitution(SelectBankActivity a, int position) throws Exception {
        ListView list = a.findViewById(R.id.activity_select_bank_listview);
        assertTrue(Stubs.await(() -> list.getAdapter().getCount() > position, 10000));
        list.performItemClick(null, position, position);
        return tap(a, R.id.activity_select_bank_next_btn);
    }

    /** On RegisterActivity1: types the phone, requests the SMS code, types it and taps next. */
    public static Intent phoneAndCode(Intent step1, String mobile) throws Exception {
        RegisterActivity1 one = open(RegisterActivity1.class, step1);
        type(one, R.id.et_phone, mobile);
        one.findViewById(R.id.tv_getcode).performClick();
        assertTrue(Stubs.await(() -> StubServer.smsCode(mobile) != null, 10000));
        type(one, R.id.et_code, StubServer.smsCode(mobile));
        return tap(one, R.id.next);
    }

    /** On RegisterActivity3 and 4: nickname, then the password twice; returns the screen that follows. */
    public static Intent nickAndPassword(Intent step3, String nick, String pwd) throws Exception {
        RegisterActivity3 three = open(RegisterActivity3.class, step3);
        type(three, R.id.et_nc, nick);
        RegisterActivity4 four = open(RegisterActivity4.class, tap(three, R.id.next));
        type(four, R.id.et_pwd, pwd);
        type(four, R.id.et_pwd1, pwd);
        return tap(four, R.id.next);
    }

    /** The whole flow from RegisterActivity1 without an invite code; returns the LoginActivity intent. */
    public static Intent withoutInviter(Intent step1, String mobile, String nick, String pwd) throws Exception {
        RegisterActivity2 two = open(RegisterActivity2.class, phoneAndCode(step1, mobile));
        return nickAndPassword(tap(two, R.id.next), nick, pwd);
    }
}

/*
 * Walks the multi-screen registration flow through the RegisterSteps helpers, which open a screen
 * from an intent and return the intent of the screen it launches. firstStep starts
 * SelectBankActivity with cmd register_account and picks the first institution. The first test
 * enters an inviter's code, checks the inviter shown on the confirm screen, and finishes with a
 * nickname and password. It then checks the login intent and the invited_by link in the stored
 * user, and lets the new user claim the reward from the to-do list. The second test enters a wrong
 * SMS code and checks that nothing advances and no account is stored.
 */
package com.bellevex.wywy.ui.activity.gift;

import static com.bellevex.wywy.ui.activity.loginreg.RegisterSteps.open;
import static com.bellevex.wywy.ui.activity.loginreg.RegisterSteps.tap;
import static com.bellevex.wywy.ui.activity.loginreg.RegisterSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.bellevex.stub.GiftStubs;
import com.bellevex.stub.StubServer;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.testing.Accounts;
import com.bellevex.wywy.testing.Stubs;
import com.bellevex.wywy.ui.activity.loginreg.LoginActivity;
import com.bellevex.wywy.ui.activity.loginreg.RegisterSteps;
import com.bellevex.wywy.ui.activity.loginreg.SelectBankActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivity1Test {

    @Before
    public void setUp() throws Exception {
        Stubs.start();
    }

    /**
     * Returns the intent produced by picking institution index 0 on the selection screen opened
     * for registration; each test builds its next screen from that intent.
     */
    private Intent firstStep() throws Exception {
        Intent register = new Intent(RuntimeEnvironment.getApplication(), SelectBankActivity.class)
                .putExtra("cmd", "register_account");
        return RegisterSteps.pickInstitution(open(SelectBankActivity.class, register), 0);
    }

    /**
     * Reads a view's text as a String; the view must be a TextView or the cast fails.
     */
    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void inviterCodeIsShownAndRecordedWithTheNewAccount() throws Exception {
        // The inviter is only registered, not logged in; its stored record supplies the code and
        // the target_user_id checked later.
        Accounts.register("13800000020", "secret20");
        JsonObject inviter = StubServer.findUser("13800000020");

        // The second screen is opened from the intent that RegisterSteps.phoneAndCode returns for
        // the first-step intent and the new number.
        RegisterActivity2 two = open(RegisterActivity2.class, RegisterSteps.phoneAndCode(firstStep(), "13800000021"));
        assertTrue(Stubs.await(() -> text(two, R.id.coins).contains("获得10金币"), 10000));
        type(two, R.id.et_code, inviter.get("invite_code").getAsString());
        RegisterActivity2_1 check = open(RegisterActivity2_1.class, tap(two, R.id.next));
        // The inviter is shown with a masked phone number that keeps the first three and last four
        // digits: 13800000020 becomes 138****0020. The comparison is exact.
        assertTrue(Stubs.await(() -> text(check, R.id.yqr).equals("您的邀请人是：用户0020（138****0020）"), 10000));

        Intent done = RegisterSteps.nickAndPassword(tap(check, R.id.next), "小刚", "secret21");
        RegisterActivity5 five = open(RegisterActivity5.class, done);
        assertTrue(Stubs.await(() -> text(five, R.id.desc).equals("注册成功，可到待办事项里领取10金币。"), 10000));
        // tap returns the intent the button launched, which must target LoginActivity and carry
        // the new credentials as userName and pwd extras.
        Intent login = tap(five, R.id.next);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("13800000021", login.getStringExtra("userName"));
        assertEquals("secret21", login.getStringExtra("pwd"));
        JsonObject user = StubServer.findUser("13800000021");
        // The new account is linked to its inviter by storing the inviter's target_user_id in
        // invited_by.
        assertEquals(inviter.get("target_user_id").getAsString(), user.get("invited_by").getAsString());

        // the new user claims the 10 coins from the to-do list
        Accounts.logIn("13800000021", "secret21");
        // The to-do list is built after logging in as the new account, so it shows that account's
        // own reward row.
        DaiBanActivity1 todo = Robolectric.buildActivity(DaiBanActivity1.class, new Intent(RuntimeEnvironment.getApplication(), DaiBanActivity1.class)).setup().get();
        assertTrue(Stubs.await(() -> GiftStubs.withText(todo.getWindow().getDecorView(), "填写邀请码奖励10金币") != null, 10000));
        View row = GiftStubs.withText(todo.getWindow().getDecorView(), "填写邀请码奖励10金币");
        while (row.getId() != R.id.list_item_layout) row = (View) row.getParent();
        row.performClick();
        // An exact 10 relies on the new account's balance starting at zero.
        assertTrue(Stubs.await(() -> GiftStubs.coins("13800000021") == 10, 10000));
    }

    @Test
    public void wrongSmsCodeIsRefusedOnTheFirstStep() throws Exception {
        RegisterActivity1 one = open(RegisterActivity1.class, firstStep());
        type(one, R.id.et_phone, "13800000022");
        one.findViewById(R.id.tv_getcode).performClick();
        // The test waits until the stub server has recorded a code, so the wrong code is checked
        // against a code that was really sent.
        assertTrue(Stubs.await(() -> StubServer.smsCode("13800000022") != null, 10000));
        type(one, R.id.et_code, "000000"); // codes sent are 100000..999999
        one.findViewById(R.id.next).performClick();
        assertTrue(Stubs.await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // A short wait of 200 must see no next screen launched.
        assertNull(Stubs.nextActivity(200));
        // A refused code must not leave a partly created account in the store.
        assertNull(StubServer.findUser("13800000022"));
    }
}

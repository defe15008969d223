/*
 * Checks pay-password entry on SetPayPwdActivity through its input field. Typed digits fill the
 * display boxes and six digits submit themselves. The first entry asks for a repeat, a mismatch
 * starts over with a toast, and a matching pair reveals the ID card field. Each setText replaces
 * the whole text, so one call enters that many digits at once.
 */
package com.bellevex.wywy.ui.view.myview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bellevex.tzhdd.R;
import com.bellevex.wywy.ui.activity.wallet.SetPayPwdActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The 6-digit pay password boxes on SetPayPwdActivity: entered twice, a mismatch starts over. */
@RunWith(RobolectricTestRunner.class)
public class PayPasswordView2Test {

    @Test
    public void sixDigitsSubmitThemselvesAndMustBeEnteredTheSameTwice() {
        SetPayPwdActivity screen = Robolectric.buildActivity(SetPayPwdActivity.class).setup().get();
        EditText input = screen.findViewById(R.id.et_passwd);
        TextView prompt = screen.findViewById(R.id.pay_content);
        View idCard = screen.findViewById(R.id.et_card);

        input.setText("12");
        // After a two-digit entry only the first boxes are filled, and pay_box3 stays empty.
        assertEquals("1", ((TextView) screen.findViewById(R.id.pay_box2)).getText().toString());
        assertEquals("", ((TextView) screen.findViewById(R.id.pay_box3)).getText().toString());
        screen.findViewById(R.id.tv_menu).performClick();
        // Idling the main looper runs the toast posted by the submit click for a short entry.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("密码填写错误", ShadowToast.getTextOfLatestToast());

        input.setText("123456");
        assertEquals("请再次输入密码", prompt.getText().toString());
        // The first six digits are taken, and the input is cleared for the repeat.
        assertEquals("", input.getText().toString());
        input.setText("123455");
        assertEquals("两次密码不一致，请重新设置", ShadowToast.getTextOfLatestToast());
        assertEquals("请输入新的支付密码", prompt.getText().toString());
        // A mismatch restarts the flow: the prompt returns to the first request and the ID card
        // field stays hidden.
        assertEquals(View.GONE, idCard.getVisibility());

        // Two equal entries after the reset complete the pair.
        input.setText("123456");
        input.setText("123456");
        assertEquals(View.VISIBLE, idCard.getVisibility());
    }
}

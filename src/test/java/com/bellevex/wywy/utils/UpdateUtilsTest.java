package com.bellevex.wywy.utils;

import static org.junit.Assert.assertTrue;

import com.bellevex.tzhdd.R;
import com.bellevex.wywy.testing.Stubs;
import com.bellevex.wywy.ui.activity.setting.AboutActivty;
import com.bellevex.wywy.ui.activity.user.UserTests;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UpdateUtilsTest {

    @Before
    public void setUp() throws Exception {
        Stubs.start();
    }

    @Test
    public void checkingForAnUpdateOnAboutSaysTheAppIsCurrent() throws Exception {
        UserTests.logIn("13900001701");
        AboutActivty about = Robolectric.buildActivity(AboutActivty.class).setup().get();
        about.findViewById(R.id.tv_update).performClick();
        assertTrue(Stubs.await(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()), 10000));
    }
}

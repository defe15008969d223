/*
 * Checks editing of the signed-in user's profile screen. open builds the screen and waits for the
 * nickname to load. pick opens one level of the province, city and county chain and taps a row.
 * One test changes nickname, gender and home area, checking both the stub server's user record and
 * the shown text. The other sends a gallery picture through a registered crop activity and checks
 * that the uploaded avatar reaches the server and the local cache.
 */
package com.bellevex.wywy.ui.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bellevex.stub.StubServer;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.testing.Stubs;
import com.bellevex.wywy.ui.activity.EditInforActivity;
import com.bellevex.wywy.ui.activity.address.CityActivity;
import com.bellevex.wywy.ui.activity.address.CountyActivity;
import com.bellevex.wywy.ui.activity.address.ProvinceActivity;
import com.bellevex.wywy.utils.CacheUtils;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

@RunWith(RobolectricTestRunner.class)
public class MyselfInforActivityTest {

    @Before
    public void setUp() throws Exception {
        Stubs.start();
    }

    private MyselfInforActivity open(String mobile) throws Exception {
        MyselfInforActivity me = Robolectric.buildActivity(MyselfInforActivity.class).setup().get();
        TextView nick = me.findViewById(R.id.tv_nick);
        // The default nickname is "用户" plus mobile.substring(7). For 13900001801 that is "1801",
        // so the wait ends once "用户1801" is shown.
        assertTrue(Stubs.await(() -> ("用户" + mobile.substring(7)).equals(nick.getText().toString()), 10000));
        return me;
    }

    /** Picks the row at index on a province/city/county screen once its list has loaded; returns the next screen. */
    private Intent pick(Class<? extends Activity> screen, Intent intent, int index) throws Exception {
        Activity a = Robolectric.buildActivity(screen, intent).setup().get();
        // The list is the first child of fl_content. Each area screen is expected to put it there.
        ListView list = (ListView) ((FrameLayout) a.findViewById(R.id.fl_content)).getChildAt(0);
        // The wait requires more rows than index so that the tap lands on a loaded row.
        assertTrue(Stubs.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > index, 10000));
        list.performItemClick(null, index, index);
        // The intent started by the tap is the next screen in the chain. The last pick's intent is
        // not used.
        return Stubs.nextActivity(200);
    }

    @Test
    public void nicknameGenderAndHomeAreaAreEditedAndSaved() throws Exception {
        UserTests.logIn("13900001801");
        MyselfInforActivity me = open("13900001801");

        me.findViewById(R.id.ll_nick).performClick();
        // The nickname row opens EditInforActivity for a result, and that screen is built from the
        // recorded intent.
        ShadowActivity.IntentForResult edit = shadowOf(me).getNextStartedActivityForResult();
        EditInforActivity editor = Robolectric.buildActivity(EditInforActivity.class, edit.intent).setup().get();
        ((EditText) editor.findViewById(R.id.et_word)).setText("小明");
        editor.findViewById(R.id.tv_menu).performClick();
        // Robolectric does not pass results between activities, so the editor's result code and
        // intent are handed back to the profile screen by hand.
        shadowOf(me).receiveResult(edit.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        assertTrue(Stubs.await(() -> "小明".equals(StubServer.findUser("13900001801").get("nick_name").getAsString()), 10000));

        me.findViewById(R.id.ll_gender).performClick();
        ((ListView) shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getView()).performItemClick(null, 1, 1);
        assertEquals("女", ((TextView) me.findViewById(R.id.tv_gender)).getText().toString());
        assertTrue(Stubs.await(() -> "-1".equals(StubServer.findUser("13900001801").get("sex").getAsString()), 10000));

        me.findViewById(R.id.ll_home).performClick();
        // The home area is chosen as province 0, then city 0, then county 1. Each pick returns the
        // next level's intent.
        Intent city = pick(ProvinceActivity.class, Stubs.nextActivity(1000), 0);
        Intent county = pick(CityActivity.class, city, 0);
        pick(CountyActivity.class, county, 1);
        // A non-empty countyCode on the server marks the area save as done.
        assertTrue(Stubs.await(() -> !StubServer.findUser("13900001801").get("countyCode").getAsString().isEmpty(), 10000));
        JsonObject user = StubServer.findUser("13900001801");
        // The shown home text is province, city and county joined by "/", read from the stored
        // record.
        String home = user.get("province").getAsString() + "/" + user.get("city").getAsString() + "/" + user.get("county").getAsString();
        assertEquals(home, ((TextView) me.findViewById(R.id.tv_home)).getText().toString());
    }

    @Test
    public void avatarPickedFromTheGalleryIsCroppedAndUploaded() throws Exception {
        String userId = UserTests.logIn("13900001901");
        MyselfInforActivity me = open("13900001901");
        ComponentName cropApp = new ComponentName("com.android.camera", "com.android.camera.CropActivity");
        ShadowPackageManager pm = shadowOf(me.getPackageManager());
        pm.addActivityIfNotPresent(cropApp);
        IntentFilter filter = new IntentFilter("com.android.camera.action.CROP");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/*");
        pm.addIntentFilterForActivity(cropApp, filter);

        me.findViewById(R.id.iv_av).performClick();
        ViewGroup pop = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The avatar popup's second child is tapped. Its result is then answered with a gallery
        // picture.
        pop.getChildAt(1).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(me).getNextStartedActivityForResult();
        shadowOf(me).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(UserTests.picture("face.jpg")));

        // the system crop screen writes the square it cut to the file the app names
        ShadowActivity.IntentForResult crop = shadowOf(me).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // The app names the output file through EXTRA_OUTPUT. The cut picture is copied there
        // before the result arrives, and the result carries no data.
        Uri out = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.copy(new File(UserTests.picture("cut.jpg").getPath()).toPath(), new File(out.getPath()).toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        shadowOf(me).receiveResult(crop.intent, Activity.RESULT_OK, null);

        // Upload is asynchronous: the server's avatar must become non-empty, and then the locally
        // cached avatar must equal it.
        assertTrue(Stubs.await(() -> !StubServer.findUser(userId).get("avatar").getAsString().isEmpty(), 10000));
        String avatar = StubServer.findUser(userId).get("avatar").getAsString();
        assertTrue(Stubs.await(() -> avatar.equals(CacheUtils.getUserAvatar(me, userId)), 10000));
    }
}

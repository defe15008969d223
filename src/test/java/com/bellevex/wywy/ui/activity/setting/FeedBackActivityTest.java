/*
 * Sends feedback with a message, a contact, a frequency and one camera picture, starting from the
 * about screen of a logged-in user. It then checks the issue row the stub server stores. No camera
 * runs: the test copies a prepared picture into the file the photo popup asked the camera to
 * write, then delivers RESULT_OK to the feedback screen as the camera's result.
 */
package com.bellevex.wywy.ui.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.bellevex.stub.StubServer;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.testing.Stubs;
import com.bellevex.wywy.ui.activity.user.UserTests;
import com.bellevex.wywy.ui.view.dialog.SelectPhotoPop;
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

@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {

    @Before
    public void setUp() throws Exception {
        Stubs.start();
    }

    @Test
    public void feedbackWithAScreenshotIsSent() throws Exception {
        String userId = UserTests.logIn("13900001601");
        AboutActivty about = Robolectric.buildActivity(AboutActivty.class).setup().get();
        about.findViewById(R.id.tv_feedback).performClick();
        Intent intent = Stubs.nextActivity(1000);
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class, intent).setup().get();

        ((EditText) feedback.findViewById(R.id.et_message)).setText("首页打不开");
        ((EditText) feedback.findViewById(R.id.et_contacts)).setText("qq 12345");
        feedback.findViewById(R.id.tv_select).performClick();
        ListView choices = (ListView) shadowOf((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getView();
        // The frequency choices are a list dialog; picking row position 2 sets the label and is
        // later sent as frequency "2", so the position is the value the server receives.
        choices.performItemClick(null, 2, 2);
        assertEquals("一天多次", ((TextView) feedback.findViewById(R.id.tv_select)).getText().toString());

        // the add tile opens the photo popup; its camera entry has the camera write a picture to the file it names
        GridView grid = feedback.findViewById(R.id.noScrollgridview);
        grid.performItemClick(null, 0, 0);
        ViewGroup pop = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The popup's first child is the camera entry; it starts the capture for a result, so the
        // intent is read from the screen's started-for-result queue rather than through
        // Stubs.nextActivity.
        pop.getChildAt(0).performClick();
        Intent camera = shadowOf(feedback).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The output is a content URI, so the copy below writes to the path held in the static
        // SelectPhotoPop.photoUri instead.
        assertEquals("content", ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getScheme());
        Files.copy(new File(UserTests.picture("shot.jpg").getPath()).toPath(), new File(SelectPhotoPop.photoUri.getPath()).toPath());
        // RESULT_OK comes with no data, so the screen must take the picture from that file; the
        // grid then shows the picture plus the add tile, hence a count of 2.
        shadowOf(feedback).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(2, grid.getAdapter().getCount());

        feedback.findViewById(R.id.tv_commit).performClick();
        assertTrue(Stubs.await(feedback::isFinishing, 10000));
        // Reading row 0 assumes this issue is the only one the stub server holds during this test.
        JsonObject issue = StubServer.table("issues").get(0);
        assertEquals(userId, issue.get("user_id").getAsString());
        assertEquals("首页打不开", issue.get("issue").getAsString());
        assertEquals("qq 12345", issue.get("contact").getAsString());
        assertEquals("2", issue.get("frequency").getAsString());
        assertEquals(1, issue.getAsJsonArray("images").size());
    }
}

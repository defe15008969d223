/*
 * Checks the publishing flow reached from the have tab's button when the user has no posts. An
 * empty submit is refused with a toast, and an address comes back from the place picker. One
 * picked photo is attached, and the submitted post must reach the stub's posts table with its
 * content, city, area, address and one image. The place and photo pickers are not run; their
 * answers are fed back with Robolectric's receiveResult.
 */
package com.bellevex.wywy.ui.activity.have;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.TextView;

import com.bellevex.stub.StubServer;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.testing.A2;
import com.bellevex.wywy.testing.Stubs;
import com.bellevex.wywy.ui.activity.MainActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ReleaseInformationActivityTest {

    @Before
    public void setUp() throws Exception {
        Stubs.start();
    }

    @Test
    public void emptyHaveTabOpensPublishingWhichPostsTextPhotoAndPlace() throws Exception {
        MainActivity main = A2.main("13800000171").get();
        // The btn_have button on the main screen must start ReleaseInformationActivity.
        main.findViewById(R.id.btn_have).performClick();
        Intent open = Stubs.nextActivity(1000);
        assertEquals(ReleaseInformationActivity.class.getName(), open.getComponent().getClassName());
        ReleaseInformationActivity release = Robolectric.buildActivity(ReleaseInformationActivity.class, open).setup().get();
        TextView submit = release.findViewById(R.id.tv_menu);
        // A submit with nothing typed is rejected, and the toast text is the only outcome checked.
        submit.performClick();
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        release.findViewById(R.id.ll_address).performClick();
        // The intent the address row started for a result; the reply must be addressed to it.
        Intent place = shadowOf(release).getNextStartedActivityForResult().intent;
        // Only address is shown on screen, while city and district later appear in the post as
        // city and area.
        shadowOf(release).receiveResult(place, Activity.RESULT_OK, new Intent().putExtra("address", "人民大道200号")
                .putExtra("city", "上海市").putExtra("province", "上海市").putExtra("district", "黄浦区")
                .putExtra("latitude", 31.2304).putExtra("longitude", 121.4737));
        assertEquals("人民大道200号", ((TextView) release.findViewById(R.id.et_address)).getText().toString());

        ((EditText) release.findViewById(R.id.word_message)).setText("出租黄浦区两室一厅");
        release.findViewById(R.id.add).performClick();
        Intent picker = shadowOf(release).getNextStartedActivityForResult().intent;
        // A real 4x4 PNG is written to the cache dir so that the picked path points at a readable
        // image file.
        File photo = new File(release.getCacheDir(), "room.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ArrayList<String> picked = new ArrayList<>();
        picked.add(photo.getPath());
        // The picker's answer carries paths in the select_result string list; one path here means
        // one img_url entry in the post.
        shadowOf(release).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));
        submit.performClick();
        // The activity finishes at once on submit, and the upload is then checked by polling the
        // stub.
        assertTrue(release.isFinishing());

        assertTrue(Stubs.await(() -> StubServer.table("posts").size() == 1, 10000));
        JsonObject post = StubServer.table("posts").get(0);
        assertEquals("出租黄浦区两室一厅", post.get("content").getAsString());
        assertEquals("上海市", post.get("city").getAsString());
        // The district from the place result is stored as the post's area.
        assertEquals("黄浦区", post.get("area").getAsString());
        assertEquals("人民大道200号", post.get("address").getAsString());
        assertEquals(1, post.getAsJsonArray("img_url").size());
        // The success toast follows the upload, so it is polled for rather than read at once.
        assertTrue(Stubs.await(() -> "我有信息发布成功,待审核后展示。".equals(ShadowToast.getTextOfLatestToast()), 10000));
    }
}

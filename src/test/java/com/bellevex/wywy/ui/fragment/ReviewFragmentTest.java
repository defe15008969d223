/*
 * Tests the app-rating screen opened from the About screen. openReview clicks the review row,
 * checks that the intent targets BackActivity and builds it. One test submits a 4.5 rating and
 * checks the evaluations table and the score shown when the screen is reopened. The other submits
 * without rating and expects a failure toast and no stored row.
 */
package com.bellevex.wywy.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bellevex.stub.StubServer;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.testing.Stubs;
import com.bellevex.wywy.ui.activity.BackActivity;
import com.bellevex.wywy.ui.activity.setting.AboutActivty;
import com.bellevex.wywy.ui.activity.user.UserTests;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReviewFragmentTest {

    @Before
    public void setUp() throws Exception {
        Stubs.start();
    }

    /**
     * Each call builds a fresh AboutActivty, so a second call gives a new review screen that has
     * to load the saved score from the server rather than reuse the first screen's state.
     */
    private BackActivity openReview() throws Exception {
        AboutActivty about = Robolectric.buildActivity(AboutActivty.class).setup().get();
        about.findViewById(R.id.tv_review).performClick();
        Intent intent = Stubs.nextActivity(1000);
        assertEquals(BackActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(BackActivity.class, intent).setup().get();
    }

    @Test
    public void ratingIsSavedAndShownAsTheAppScore() throws Exception {
        String userId = UserTests.logIn("13900001501");
        BackActivity review = openReview();
        // On this screen the BackActivity menu label is the submit button.
        assertEquals("提交", review.tv_menu.getText().toString());
        ((RatingBar) review.findViewById(R.id.ratingBar)).setRating(4.5f);
        review.tv_menu.performClick();
        // Success shows only as the screen finishing, so the table is read after isFinishing turns
        // true and not before the request completes.
        assertTrue(Stubs.await(review::isFinishing, 10000));
        assertEquals(userId, StubServer.table("evaluations").get(0).get("user_id").getAsString());
        // The score is stored as text, so 4.5f set on the rating bar reads back as "4.5".
        assertEquals("4.5", StubServer.table("evaluations").get(0).get("score").getAsString());

        BackActivity again = openReview();
        TextView score = again.findViewById(R.id.tv_pinfen);
        // The reopened screen shows the saved score over 5, here "评分：4.5/5".
        assertTrue(Stubs.await(() -> "评分：4.5/5".equals(score.getText().toString()), 10000));
    }

    @Test
    public void submittingWithoutAScoreIsRefused() throws Exception {
        UserTests.logIn("13900001502");
        BackActivity review = openReview();
        // The rating bar is left untouched before submitting.
        review.tv_menu.performClick();
        assertTrue(Stubs.await(() -> "评论失败".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // A refused submit keeps the screen open, and nothing reaches the evaluations table.
        assertFalse(review.isFinishing());
        assertTrue(StubServer.table("evaluations").isEmpty());
    }
}

package com.bellevex.wywy.ui.activity.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;

import com.bellevex.stub.GiftStubs;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.testing.Accounts;
import com.bellevex.wywy.testing.Stubs;
import com.bellevex.wywy.ui.activity.WebViewActivity;
import com.bellevex.wywy.ui.gridviewpulltorefresh.library.PullToRefreshGridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class SearchZPActivityTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        Stubs.start();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void searchByNameAndTypeShowsOnlyMatchingGiveaways() throws Exception {
        Accounts.register("13900000042", "secret2");
        GiftStubs.donation("13900000042", "手工香皂", 5, "3");
        // The second donation differs in both name and last argument, so the search term matches
        // only the first one.
        GiftStubs.donation("13900000042", "咖啡券", 5, "1");
        Accounts.registerAndLogIn("13900000041", "secret1");
        SearchZPActivity s = Robolectric.buildActivity(SearchZPActivity.class, new Intent(app, SearchZPActivity.class)).setup().get();
        final GridView grid = ((PullToRefreshGridView) s.findViewById(R.id.gd)).getRefreshableView();
        // Both giveaways must be listed before filtering, so the drop to 1 later is caused by the
        // search.
        assertTrue(Stubs.await(() -> grid.getAdapter().getCount() == 2, 10000));
        EditText search = s.findViewById(R.id.et_search);
        search.setText("香皂");
        // Clicking ll3 applies the typed term to the grid.
        s.findViewById(R.id.ll3).performClick();
        assertTrue(Stubs.await(() -> grid.getAdapter().getCount() == 1, 10000));
        // Grid items are GiftInfo1.Info1 objects, and their name field is compared directly.
        assertEquals("手工香皂", ((com.bellevex.wywy.base.domain.GiftInfo1.Info1) grid.getAdapter().getItem(0)).name);
    }

    @Test
    public void theGiveawaysPageLeadsToItsExchange() throws Exception {
        Accounts.register("13900000044", "secret2");
        String donation = GiftStubs.donation("13900000044", "手工香皂", 5, "3");
        Accounts.registerAndLogIn("13900000043", "secret1");
        // Giving exactly 5 coins makes the balance end at 0 after the application (5 - 5 = 0).
        GiftStubs.setCoins("13900000043", 5);
        SearchZPActivity s = Robolectric.buildActivity(SearchZPActivity.class, new Intent(app, SearchZPActivity.class)).setup().get();
        final GridView grid = ((PullToRefreshGridView) s.findViewById(R.id.gd)).getRefreshableView();
        assertTrue(Stubs.await(() -> grid.getAdapter().getCount() == 1, 10000));
        grid.performItemClick(null, 0, 0);
        WebView view = Robolectric.buildActivity(WebViewActivity.class, Stubs.nextActivity(5000)).setup().get().findViewById(R.id.webView);
        // The shadow WebView only records the URL, so the test opens that URL itself and reads the
        // whole body as UTF-8.
        String page = new String(new URL(shadowOf(view).getLastLoadedUrl()).openStream().readAllBytes(), StandardCharsets.UTF_8);
        Matcher link = Pattern.compile("href=\"(client://go_credentialinfo_page[^\"]*)\"").matcher(page);
        // The page is passed as the failure message, so the fetched HTML is printed when no link
        // is found.
        assertTrue(page, link.find());
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, link.group(1));
        ChangePZActivity apply = Robolectric.buildActivity(ChangePZActivity.class, Stubs.nextActivity(5000)).setup().get();
        ((EditText) apply.findViewById(R.id.word_message)).setText("已转发");
        apply.findViewById(R.id.tv_menu).performClick();
        assertTrue(Stubs.await(apply::isFinishing, 10000));
        assertEquals(0, GiftStubs.coins("13900000043"));
        // The exchange row is found by the applicant's user id and must point to the seeded
        // donation.
        assertEquals(donation, GiftStubs.row("exchanges", "user_id", GiftStubs.userId("13900000043")).get("donate_id").getAsString());
    }
}

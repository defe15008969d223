/*
 * Robolectric test of BDMarkerActivity, opened from the bank's official-account chat menu. Its
 * ViewPager shows one card per point, three for account 90002. A card's navigation button starts a
 * route Intent for the BaiduMap app, and the branch-only menu entry narrows the cards to two.
 * Another account id shows no cards.
 */
package com.bellevex.wywy.ui.activity.baidumap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.bellevex.tzhdd.R;
import com.bellevex.wywy.testing.A2;
import com.bellevex.wywy.testing.Accounts;
import com.bellevex.wywy.testing.Stubs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BDMarkerActivityTest {

    @Before
    public void setUp() throws Exception {
        Stubs.start();
    }

    @Test
    public void officialBankAccountShowsItsBranchesAndAtmsAsCardsWithNavigation() throws Exception {
        Accounts.registerAndLogIn("13800000261", "secret");
        // the branch query of the bank's official account (stub-data.json), from its chat menu
        Intent open = A2.officialMenu("90002", "服务", "网点查询");
        // The Intent from the menu carries the account id that decides which points are loaded.
        assertEquals("90002", open.getStringExtra("account_id"));
        BDMarkerActivity marker = Robolectric.buildActivity(BDMarkerActivity.class, open).setup().get();
        ViewPager pager = marker.findViewById(R.id.view_pager);
        // The points load asynchronously, so the page count is polled until it reaches 3.
        assertTrue(Stubs.await(() -> pager.getAdapter().getCount() == 3, 10000));
        // The pager is measured and laid out by hand so that it creates its page views; only then
        // can getChildAt(0) return a card.
        pager.measure(0, 0);
        pager.layout(0, 0, 480, 300);
        View card = pager.getChildAt(0);
        assertEquals("人民广场支行", ((TextView) card.findViewById(R.id.tv_name)).getText().toString());
        card.findViewById(R.id.tv_daohang).performClick();
        Intent route = Stubs.nextActivity(5000);
        // The route targets the BaiduMap package, and its data carries the branch's address as the
        // destination name.
        assertEquals("com.baidu.BaiduMap", route.getPackage());
        assertTrue(route.getDataString().contains("name:上海市黄浦区人民大道185号"));
        // the menu's branch-only entry leaves the ATM out
        marker.findViewById(R.id.tv_menu).performClick();
        // viewItems is a private array of menu entries read through reflection; entry 2 is
        // expected to be labelled 支行.
        View[] entries = ReflectionHelpers.getField(marker, "viewItems");
        assertEquals("支行", ((TextView) entries[2]).getText().toString());
        entries[2].performClick();
        assertTrue(Stubs.await(() -> pager.getAdapter().getCount() == 2, 10000));
        // another account has no points of its own
        BDMarkerActivity other = Robolectric.buildActivity(BDMarkerActivity.class, new Intent(open).putExtra("account_id", "20001")).setup().get();
        // The condition is never true, so this line just waits the full 2000. A single check
        // follows because a poll for 0 would pass at once, before any loading had happened.
        Stubs.await(() -> false, 2000);
        assertEquals(0, ((ViewPager) other.findViewById(R.id.view_pager)).getAdapter().getCount());
    }
}

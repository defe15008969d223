package com.bellevex.wywy.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.testing.A2;
import com.bellevex.wywy.testing.Stubs;
import com.bellevex.wywy.ui.activity.baidumap.BDShowLocationByTypeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BankNetMapActivityTest {

    @Before
    public void setUp() throws Exception {
        Stubs.start();
    }

    @Test
    public void branchesAroundMeShowAsCardsOnTheMapAndInTheList() throws Exception {
        // home "网点地图" after a start: the position is the one the app takes at its start
        A2.main("13800000241").get().findViewById(R.id.wddt).performClick();
        BankNetMapActivity map = Robolectric.buildActivity(BankNetMapActivity.class, Stubs.nextActivity(1000)).setup().get();
        RecyclerView cards = map.findViewById(R.id.fragment_netmap_recycler_view);
        // both branches of the bank around the position the app took; the map reloads them around its centre when
        // it has moved there, so the order of the two answers may vary
        assertTrue(Stubs.await(() -> cards.getAdapter().getItemCount() == 2
                && new java.util.HashSet<>(java.util.Arrays.asList(card(cards, 0, R.id.item_banknet_name),
                card(cards, 1, R.id.item_banknet_name))).equals(new java.util.HashSet<>(java.util.Arrays.asList("人民广场支行", "南京东路支行"))), 20000));
        // the nearest first, a few hundred metres away
        String distance = card(cards, 0, R.id.item_banknet_current_din);
        assertTrue(distance, distance.contains("0.2"));
        // tapping a branch's marker recolours the branch markers alone: the my-location marker keeps its icon
        map.findViewById(R.id.fragment_netmap_mylocation).performClick();
        MapView mapView = map.findViewById(R.id.fragment_netmap_mapview);
        Marker me = null;
        View second = null;
        for (int k = 0; k < mapView.getChildCount(); k++) {
            View child = mapView.getChildAt(k);
            if (child.getTag() instanceof Marker && ((Marker) child.getTag()).getTitle() == null) me = (Marker) child.getTag();
            if ("1".equals(child.getContentDescription())) second = child;
        }
        Object icon = ReflectionHelpers.getField(me, "icon");
        second.performClick();
        assertSame(icon, ReflectionHelpers.getField(me, "icon"));

        map.findViewById(R.id.tv_menu).performClick();
        Intent list = Stubs.nextActivity(1000);
        assertEquals(BankNetActivity.class.getName(), list.getComponent().getClassName());
        BankNetActivity bankList = Robolectric.buildActivity(BankNetActivity.class, list).setup().get();
        ListView rows = bankList.findViewById(R.id.xListView);
        assertTrue(Stubs.await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 2, 10000));
        View row = rows.getAdapter().getView(1, null, rows);
        assertEquals("人民广场支行", ((TextView) row.findViewById(R.id.tv_content)).getText().toString());
        row.findViewById(R.id.iv_location).performClick();
        Intent shown = Stubs.nextActivity(1000);
        assertEquals(BDShowLocationByTypeActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals("上海市黄浦区人民大道185号", shown.getStringExtra("address"));
    }

    /** The text of a view in card i, bound as the list binds it. */
    private static String card(RecyclerView cards, int i, int id) {
        RecyclerView.ViewHolder holder = cards.getAdapter().createViewHolder(cards, 0);
        cards.getAdapter().bindViewHolder(holder, i);
        return ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }
}

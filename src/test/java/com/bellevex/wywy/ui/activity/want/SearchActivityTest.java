/*
 * Has another user post two offers, then opens the search page from the main screen and searches
 * once by typing and once by voice. Each time, the keyword's matching post must come first, and
 * both keywords must end up as rows in the backend's searches table. The voice path uses
 * RecognizerDialog.setSpokenText to fix the recognised words before the fl_chat click.
 */
package com.bellevex.wywy.ui.activity.want;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bellevex.stub.StubServer;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.testing.A2;
import com.bellevex.wywy.testing.Stubs;
import com.bellevex.wywy.ui.activity.MainActivity;
import com.iflytek.cloud.ui.RecognizerDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Before
    public void setUp() throws Exception {
        Stubs.start();
    }

    @Test
    public void typedAndSpokenKeywordsFindOthersPostsAndAreKeptAsNeeds() throws Exception {
        String other = A2.other("13800000222");
        A2.post(other, "出售二手自行车", "上海市");
        A2.post(other, "浦东送桶装水", "上海市");
        MainActivity main = A2.main("13800000221").get();
        main.findViewById(R.id.search_box).performClick();
        Intent open = Stubs.nextActivity(1000);
        assertEquals(SearchActivity.class.getName(), open.getComponent().getClassName());
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, open).setup().get();

        EditText input = search.findViewById(R.id.search_et_input);
        input.setText("自行车");
        // The search is triggered through the editor action rather than a button, as the
        // keyboard's search key would do.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView results = search.findViewById(R.id.main_lv_search_results);
        assertTrue(Stubs.await(() -> results.getAdapter() != null && "出售二手自行车".equals(first(results)), 10000));

        RecognizerDialog.setSpokenText("桶装水");
        search.findViewById(R.id.fl_chat).performClick();
        assertTrue(Stubs.await(() -> "浦东送桶装水".equals(first(results)), 10000));
        // Two rows, one per keyword, show that each search was stored.
        assertEquals(2, StubServer.table("searches").size());
        results.performItemClick(null, 1, 0);
        assertEquals(WantDeatilActivity.class.getName(), Stubs.nextActivity(1000).getComponent().getClassName());
    }

    /**
     * Returns null while the list has fewer than two rows, so await keeps polling instead of
     * failing on a missing row. Position 1 holds the first result.
     */
    private static String first(ListView list) {
        if (list.getAdapter().getCount() < 2) return null;
        return ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tv_content)).getText().toString();
    }
}

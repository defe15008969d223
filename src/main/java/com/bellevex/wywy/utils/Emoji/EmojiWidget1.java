/*
 * Builds an emoji keyboard on a ViewPager. The constructor cuts the shared emoji table into grid
 * pages of up to 20 plus a delete key, adds one indicator dot per page and posts page changes
 * through the caller's handler. A tap inserts the text code, not the emoji itself, at the cursor,
 * and the delete key removes a whole code at once. The owner must route that message back into
 * refreshWidgetUI so the highlighted dot follows the page.
 */
package com.bellevex.wywy.utils.Emoji;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情面板: pages of emoji (20 and a delete key each) in viewPager, one dot per page in cursor.
 * A tap puts the emoji's code into editText at the cursor. Page changes are sent to handler as
 * message what (arg1 = page); the owner passes it back to refreshWidgetUI on the UI thread.
 */
public class EmojiWidget1 {

    /**
     * With the 28-entry table this gives two pages: 20 emoji plus delete (three rows of seven),
     * then 8 plus delete.
     */
    private static final int PAGE_SIZE = 20;
    private static final String DELETE = "⌫";

    private final LinearLayout cursor;
    private final EditText editText;

    public EmojiWidget1(ViewPager viewPager, LinearLayout cursor, Context context, final int what,
                        final Handler handler, EditText editText) {
        this.cursor = cursor;
        this.editText = editText;
        final List<View> pages = new ArrayList<>();
        // Side and margin of each dot: 6 dp in px, e.g. 12 px at density 2.
        int dot = (int) (6 * context.getResources().getDisplayMetrics().density);
        cursor.removeAllViews();
        // A dot is added in the same step as its page, so dot index i always matches page i.
        for (int start = 0; start < EmojiConversionUtils.EMOJI.length; start += PAGE_SIZE) {
            pages.add(createPage(context, start));
            View v = new View(context);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dot, dot);
            lp.setMargins(dot, dot, dot, dot);
            cursor.addView(v, lp);
        }
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            // Pages are built once and kept in the list, so a page destroyed off screen is
            // re-added later as the same view.
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(pages.get(position));
                return pages.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // arg1 carries the page index that refreshWidgetUI reads; arg2 is 0.
                handler.obtainMessage(what, position, 0).sendToTarget();
            }
        });
        // The pager starts on page 0 without a page-selected callback, so the first dot is marked
        // here.
        selectDot(0);
    }

    /** marks the dot of page msg.arg1 */
    public void refreshWidgetUI(Message msg) {
        selectDot(msg.arg1);
    }

    private void selectDot(int page) {
        for (int i = 0; i < cursor.getChildCount(); i++) {
            cursor.getChildAt(i).setBackgroundColor(i == page ? Color.DKGRAY : Color.LTGRAY);
        }
    }

    private View createPage(Context context, final int start) {
        // end is exclusive and is cut to the table length on the last page, e.g. start 20 gives
        // end 28.
        final int end = Math.min(start + PAGE_SIZE, EmojiConversionUtils.EMOJI.length);
        List<String> cells = new ArrayList<>();
        for (int i = start; i < end; i++) {
            cells.add(EmojiConversionUtils.EMOJI[i][1]);
        }
        cells.add(DELETE);
        GridView grid = new GridView(context);
        grid.setNumColumns(7);
        grid.setGravity(Gravity.CENTER);
        grid.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, cells) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView tv = (TextView) super.getView(position, convertView, parent);
                tv.setGravity(Gravity.CENTER);
                tv.setTextSize(22);
                return tv;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Cells past the page's emoji are the delete key: on the second page, position 8
                // gives 28, which is not below end 28.
                if (start + position < end) {
                    // getSelectionStart is -1 when the field has no cursor, so clamping to 0
                    // inserts at the start; with a selected range the code goes in before it and
                    // nothing is replaced.
                    int sel = Math.max(editText.getSelectionStart(), 0);
                    editText.getText().insert(sel, EmojiConversionUtils.EMOJI[start + position][0]);
                } else {
                    deleteBeforeCursor();
                }
            }
        });
        return grid;
    }

    /** removes the code (or the single character) in front of the cursor */
    private void deleteBeforeCursor() {
        Editable text = editText.getText();
        int end = editText.getSelectionStart();
        if (end <= 0) return;
        String before = text.subSequence(0, end).toString();
        // Codes are tried in table order and the first one the text ends with is removed whole,
        // e.g. text ending in "[赞]" loses 3 chars.
        for (String[] e : EmojiConversionUtils.EMOJI) {
            if (before.endsWith(e[0])) {
                text.delete(end - e[0].length(), end);
                return;
            }
        }
        // No code matched: one code point is removed, so an emoji stored as a surrogate pair goes
        // in one step.
        text.delete(before.offsetByCodePoints(end, -1), end);
    }
}

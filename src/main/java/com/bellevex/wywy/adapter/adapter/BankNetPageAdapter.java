/*
 * Shows a list of fragments as pager pages without titles, by handing the parent adapter a null
 * title array.
 */
package com.bellevex.wywy.adapter.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * Pages of fragments without titles.
 */
public class BankNetPageAdapter extends ViewPageAdapter {

    public BankNetPageAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm, fragments, null);
    }
}

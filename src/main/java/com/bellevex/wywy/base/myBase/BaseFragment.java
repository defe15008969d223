/*
 * Gives every fragment one setup order: the host activity is stored when the fragment attaches,
 * the subclass builds its view in initView, and initData runs only after the host activity has
 * finished its own creation, so data code can use both the views and mActivity.
 */
package com.bellevex.wywy.base.myBase;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bellevex.tzhdd.R;

/**
 * Base of the app's fragments: mActivity/context are set in onAttach, onCreateView returns
 * initView(...), onActivityCreated calls initData().
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Both fields hold the same activity from onAttach on and are null before the fragment is
     * attached.
     */
    public Activity mActivity;
    public Context context;

    public abstract View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    public abstract void initData();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
        context = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Whatever initView returns becomes the fragment's view, so a null return leaves the
        // fragment without one and setBackground then does nothing.
        return initView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so initData can already reach the views built in initView.
        initData();
    }

    /** as MyBaseActivity.setBackground, on this fragment's view */
    public void setBackground(boolean showError, boolean isContacts) {
        // getView() is null before onCreateView and after the view is destroyed, and the call is
        // then skipped. Example: showError=false with isContacts=true picks R.color.bg.
        if (getView() != null) {
            getView().setBackgroundResource(showError ? R.drawable.error : isContacts ? R.color.bg : R.color.bg3);
        }
    }
}

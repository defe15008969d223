/*
 * A frameless dialog fragment with a transparent background that runs an animation, taken from a
 * resource id, on its single ImageView and reports start and finish to the host activity.
 * newInstance stores the side and resource id in the fragment arguments. onCreateDialog reads them
 * back, inflates the layout and passes the image view, the resource id and two callbacks to
 * ComonAnimation.animateRawManuallyFromXML before returning the dialog. The host receives the
 * callbacks only if it implements OnAnimCallback, which onAttach checks.
 */
package com.bellevex.wywy.ui.view.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bellevex.tzhdd.R;
import com.bellevex.wywy.ui.view.anim.ComonAnimation;

public class DemoAnimDialog extends DialogFragment {

    /**
     * Argument keys: newInstance writes and getArgument reads these same two keys, so both places
     * must change together.
     */
    private static String EXTRA_SIDE = "side";
    private static String EXTRA_RESID = "resId";
    private int mSide;
    private int mResId;
    private Activity mActivity;
    private OnAnimCallback mOnAnimCallback;

    /**
     * Host activities implement this to hear when the animation starts and ends. Both methods are
     * always passed true.
     */
    public interface OnAnimCallback {
        void onAnimStartListener(boolean start);

        void onAnimFinishListener(boolean finish);
    }

    public static DemoAnimDialog newInstance(int side, int resId) {
        DemoAnimDialog fragment = new DemoAnimDialog();
        Bundle args = new Bundle();
        args.putInt(EXTRA_SIDE, side);
        args.putInt(EXTRA_RESID, resId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * With no arguments both fields keep their default of 0, so the animation is requested with
     * resource id 0.
     */
    private void getArgument() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mResId = bundle.getInt(EXTRA_RESID);
            mSide = bundle.getInt(EXTRA_SIDE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // getDialog() is used here because onCreateDialog has already built the dialog. The
        // transparent window background leaves no box behind the image.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.anim_dialog);
    }

    @Override
    public android.app.Dialog onCreateDialog(Bundle savedInstanceState) {
        getArgument();
        // Uses the same anim_dialog style that onCreate sets on the fragment.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.anim_dialog);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_fragment_demoanim, null);
        final ImageView img_show = (ImageView) view.findViewById(R.id.img_show);
        builder.setView(view);
        // The animation is started before builder.create(), while the inflated view is not yet
        // attached to any window.
        showAnim(img_show);
        return builder.create();
    }

    private void showAnim(ImageView img_show) {

        // Both runnables read mOnAnimCallback when they run, so they do nothing if the host did
        // not implement the interface.
        Runnable onStartAnim = new Runnable() {
            @Override
            public void run() {
                if (mOnAnimCallback != null) {
                    mOnAnimCallback.onAnimStartListener(true);
                }
            }
        };
        Runnable onFinishAnim = new Runnable() {
            @Override
            public void run() {
                if (mOnAnimCallback != null) {
                    mOnAnimCallback.onAnimFinishListener(true);
                }
            }
        };

        ComonAnimation.animateRawManuallyFromXML(getActivity(), mResId, img_show, onStartAnim, onFinishAnim);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The activity is stored only when it implements OnAnimCallback; otherwise mActivity and
        // mOnAnimCallback stay null.
        if (activity == null || !(activity instanceof OnAnimCallback)) {
            return;
        }
        mActivity = activity;
        mOnAnimCallback = (OnAnimCallback) mActivity;
    }
}

/*
 * A bank-selection row that shows an institution name, with a check image whose visibility serves
 * as the checked state. Tapping the name passes the bound InstitutionBean to an optional listener,
 * and the listener receives whatever object was tagged in setData.
 */
package com.bellevex.wywy.ui.view.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellevex.tzhdd.R;
import com.bellevex.wywy.base.domain.InstitutionBean;

public class CheckableLayout extends RelativeLayout implements Checkable,
        View.OnClickListener {
    /*聚焦，选中时改变的图案*/
    private ImageView checkBtn;
    private TextView intNameTv;
    private View itemBox;
    private OnCheckClickListener mOnClickListener;
    public interface OnCheckClickListener {
        public void onClickListener(Object obj);
    }

    public void setmOnClickListener(OnCheckClickListener listener) {
        this.mOnClickListener = listener;
    }

    public CheckableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        View v = LayoutInflater.from(context).inflate(R.layout.item_select_bank, this, true);
        intNameTv = (TextView) v.findViewById(R.id.item_select_bank_intName);
        checkBtn = (ImageView) v.findViewById(R.id.item_select_bank_check);
        itemBox = v.findViewById(R.id.item_select_bank_box);
    }

    /**
     * A null bean leaves the previous text, tag and listener in place.
     */
    public void setData(InstitutionBean institutionBean) {
        if (institutionBean != null) {
            intNameTv.setText(institutionBean.intName);
            intNameTv.setTag(R.id.bean_id, institutionBean);
            intNameTv.setOnClickListener(this);
        }
    }

    /**
     * Checked state is stored only as the check image's visibility, which isChecked reads back.
     */
    @Override
    public void setChecked(boolean checked) {
        if (checked) {
            checkBtn.setVisibility(View.VISIBLE);
        } else {
            checkBtn.setVisibility(View.GONE);
        }

    }

    @Override
    public boolean isChecked() {
        return checkBtn.getVisibility() == View.VISIBLE;
    }

    @Override
    public void toggle() {

    }

    @Override
    public void onClick(View v) {
        // The tag is read before the id check; only the name view dispatches, and nothing happens
        // when no listener is set.
        Object obj = v.getTag(R.id.bean_id);
        switch (v.getId()) {
            case R.id.item_select_bank_intName:
                if (mOnClickListener != null)
                    mOnClickListener.onClickListener(obj);
                break;
        }
    }

}

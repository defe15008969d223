/*
 * Lets the user pick an exchange condition and returns it to the caller in the "result" extra with
 * RESULT_OK. The radio group records the choice in checkId and swaps the two button drawables so
 * the chosen one shows select_ed1. Saving returns "无条件" for rb1, or the trimmed text of desc for
 * rb2, and an empty text is refused. Leaving by the back key or the back icon also returns
 * RESULT_OK with an empty result, so callers can tell a cancel from a save only by the empty
 * string.
 */
package com.bellevex.wywy.ui.activity.gift;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.bellevex.tzhdd.R;
import com.bellevex.wywy.base.myBase.MyBaseActivity;

/**兑换条件
 */

public class DuiHuanTJActivity extends MyBaseActivity implements View.OnClickListener {
    @ViewInject(R.id.desc)
    private EditText desc;
    @ViewInject(R.id.rb1)
    private RadioButton rb1;
    @ViewInject(R.id.rb2)
    private RadioButton rb2;
    @ViewInject(R.id.rg)
    private RadioGroup rg;

    private View view;

    /**
     * Set only when saving, to the value that is about to be returned.
     */
    String tj = "";
    /**
     * Starts as rb1, so saving before any change returns the unconditional choice.
     */
    int checkId = R.id.rb1;


    @Override
    public View getView() {
        view = View.inflate(this, R.layout.activity_dhtj, null);
        return view;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press (repeat count 0) is handled here; repeats from a held key go
        // to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            Intent intent = new Intent();
            intent.putExtra("result", "");
            setResult(RESULT_OK, intent);
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void initView() {
        ViewUtils.inject(this);
        tv_title.setText("兑换条件");
        // The back icon returns the same empty result as the back key.
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("result", "");
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        tv_menu.setText("保存");
        tv_menu.setVisibility(View.VISIBLE);
        tv_menu.setOnClickListener(this);
        rb1.setButtonDrawable(R.drawable.select_ed1);
        rb2.setButtonDrawable(R.drawable.select_ed2);
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // onClick reads checkId at save time, so it is stored before the drawables are
                // swapped.
                checkId = checkedId;
                if (checkedId == R.id.rb1) {
                    rb1.setButtonDrawable(R.drawable.select_ed1);
                    rb2.setButtonDrawable(R.drawable.select_ed2);
                } else {
                    rb1.setButtonDrawable(R.drawable.select_ed2);
                    rb2.setButtonDrawable(R.drawable.select_ed1);
                }
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_menu:
                // The rb1 path saves without looking at desc at all.
                if (checkId == R.id.rb1) {
                    tj = "无条件";
                    Intent intent = new Intent();
                    intent.putExtra("result", tj);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    tj = desc.getText().toString().trim();
                    // Whitespace-only text trims to empty, which keeps the user on this screen
                    // with a toast.
                    if (tj.equals("")) {
                        Toast.makeText(context, "请填写兑换条件", Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("result", tj);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
                break;
        }
    }
}

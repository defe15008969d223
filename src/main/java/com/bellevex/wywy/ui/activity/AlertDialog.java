/*
 * Builds its whole layout in code, with no layout resource. It sets no result, so the caller gets
 * nothing back when it closes.
 */
package com.bellevex.wywy.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Small activity (meant for a dialog theme) showing the "msg" extra with a "确定" button that
 * closes it.
 */
public class AlertDialog extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 16 dp in pixels, used for the outer padding and for the gap above the button; for
        // example, density 3 gives 48 px.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(pad, pad, pad, pad);
        TextView msg = new TextView(this);
        // A missing extra gives null, and the message view then stays empty.
        msg.setText(getIntent().getStringExtra("msg"));
        msg.setTextSize(16);
        layout.addView(msg);
        TextView ok = new TextView(this);
        ok.setText("确定");
        ok.setTextSize(16);
        // The text view spans the row's full width in this vertical layout, so Gravity.END puts
        // the label at the end side.
        ok.setGravity(Gravity.END);
        ok.setPadding(pad, pad, 0, 0);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        layout.addView(ok);
        setContentView(layout);
    }
}

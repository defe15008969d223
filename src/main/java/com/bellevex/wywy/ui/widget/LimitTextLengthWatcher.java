/*
 * A TextWatcher that trims the text in afterTextChanged and refreshes the counter after every
 * change.
 */
package com.bellevex.wywy.ui.widget;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Cuts the text of an EditText to maxLength characters and shows "count/maxLength" in the
 * optional counter view.
 */
public class LimitTextLengthWatcher implements TextWatcher {

    private final int maxLength;
    private final TextView counter;

    public LimitTextLengthWatcher(int maxLength, EditText editText, TextView counter) {
        this.maxLength = maxLength;
        this.counter = counter;
        // Shows the starting count; the caller still has to attach this watcher to the EditText.
        showCount(editText.length());
    }

    private void showCount(int length) {
        if (counter != null) {
            counter.setText(length + "/" + maxLength);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() > maxLength) {
            // With maxLength 10, pasting 15 characters deletes positions 10 to 15. That delete
            // fires afterTextChanged again, and the second pass only updates the counter.
            s.delete(maxLength, s.length());
        }
        showCount(s.length());
    }
}

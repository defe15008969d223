/*
 * An Android TextWatcher that rewrites the text in afterTextChanged into groups of four separated
 * by spaces, then puts the cursor back after the same number of characters. The formatting flag
 * marks the watcher's own setText. The nested callbacks it triggers therefore neither reformat the
 * text nor reach the listener.
 */
package com.bellevex.wywy.ui.widget;

import android.text.Editable;
import android.widget.EditText;

/**
 * Groups the digits of a card number in fours ("6222 0212 3456") while typing, keeping the cursor
 * after the same digit. Text changes other than its own regrouping go to the optional listener.
 */
public class BankTextWatcher implements android.text.TextWatcher {

    public interface TextWatcher {
        void onTextChanged(CharSequence s, int start, int before, int count);
    }

    private final EditText editText;
    private final TextWatcher listener;
    private boolean formatting;

    public BankTextWatcher(EditText editText, TextWatcher listener) {
        this.editText = editText;
        this.listener = listener;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (!formatting && listener != null) {
            listener.onTextChanged(s, start, before, count);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (formatting) {
            return;
        }
        String text = s.toString();
        int cursor = editText.getSelectionEnd();
        // Counts the non-space characters left of the cursor; -1 means there is no selection. For
        // example, "1234 5" with the cursor at 6 gives 5.
        int digitsBefore = cursor < 0 ? -1 : text.substring(0, Math.min(cursor, text.length())).replace(" ", "").length();
        String digits = text.replace(" ", "");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            if (i > 0 && i % 4 == 0) {
                sb.append(' ');
            }
            sb.append(digits.charAt(i));
        }
        // Text that is already grouped stops here; without this check every change would trigger
        // setText again.
        if (sb.toString().equals(text)) {
            return;
        }
        formatting = true;
        editText.setText(sb);
        // Adds one space for each full group before the cursor. 5 digits give 5+(4/4)=6, just
        // after "5" in "1234 5". 4 digits give 4+0=4, before the space. 0 digits give 0.
        int pos = digitsBefore < 0 ? sb.length() : digitsBefore + Math.max(0, (digitsBefore - 1) / 4);
        editText.setSelection(Math.min(pos, sb.length()));
        formatting = false;
    }
}

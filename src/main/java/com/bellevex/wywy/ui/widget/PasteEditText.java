/*
 * Overrides only the paste menu item and leaves every other item to EditText. The first clipboard
 * item is converted to text, and its plain string replaces the current selection, or is inserted
 * at the cursor when nothing is selected.
 */
package com.bellevex.wywy.ui.widget;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * EditText that pastes the clipboard as plain text at the cursor (styles are dropped).
 */
public class PasteEditText extends EditText {

    public PasteEditText(Context context) {
        super(context);
    }

    public PasteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        if (id == android.R.id.paste) {
            ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = cm.getPrimaryClip();
            if (clip != null && clip.getItemCount() > 0) {
                // coerceToText also turns URI and intent items into text.
                CharSequence text = clip.getItemAt(0).coerceToText(getContext());
                // With no selection the positions can be -1, so they are clamped to 0. Min and max
                // put a backwards selection in order.
                int start = Math.max(0, getSelectionStart());
                int end = Math.max(0, getSelectionEnd());
                getText().replace(Math.min(start, end), Math.max(start, end), text.toString());
            }
            // Returning true marks paste as handled, so the default paste never runs.
            return true;
        }
        return super.onTextContextMenuItem(id);
    }
}

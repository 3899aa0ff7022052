// Stand-in for the maker's wear library class FormEditText.
package com.jalnetra.wearlibrary.wear.views;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

/** A form text field wrapping an EditText. */
public class FormEditText extends FrameLayout {
    private final EditText edit;

    public FormEditText(Context context) {
        super(context);
        edit = new EditText(context);
        edit.setTextColor(Color.WHITE);
        edit.setHintTextColor(Color.GRAY);
        edit.setSingleLine(true);
        addView(edit);
    }

    public void setHint(String hint) {
        edit.setHint(hint);
    }

    public void setText(String text) {
        edit.setText(text == null ? "" : text);
    }

    public String getText() {
        return edit.getText().toString();
    }

    /** Android InputType values, or the form's own 5 (password hidden) and 6 (password shown). */
    public void setInputType(int type) {
        if (type == 5 || type == 6) {
            type = InputType.TYPE_CLASS_TEXT | (type == 5 ? InputType.TYPE_TEXT_VARIATION_PASSWORD
                    : InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        }
        edit.setInputType(type);
        edit.setSelection(edit.length());
    }

    /** Focuses the field and shows the keyboard. */
    public void show() {
        edit.requestFocus();
        edit.post(() -> getContext().getSystemService(InputMethodManager.class)
                .showSoftInput(edit, InputMethodManager.SHOW_IMPLICIT));
    }
}

/*
 * Stand-in for RongCloud IMKit's TextInputProvider (RongCloud IMKit 2.x, not served by any registry): the text box
 * of the open conversation; setEditTextContent fills it.
 */
package io.rong.imkit.widget.provider;

import android.widget.EditText;

import io.rong.imkit.RongContext;

public class TextInputProvider extends InputProvider {
    private EditText editText;

    public TextInputProvider(RongContext context) {
        super(context);
    }

    public void attach(EditText editText) {
        this.editText = editText;
    }

    public void setEditTextContent(CharSequence content) {
        if (editText != null) {
            editText.setText(content);
            editText.setSelection(editText.getText().length());
        }
    }
}

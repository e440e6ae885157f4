/*
 * Cuts an EditText's text back to maxLength after each change, moves the cursor to the end and
 * shows a toast naming the field.
 */
package com.finance.bird.ui;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Keeps an EditText at most maxLength characters long and tells the user when it cuts.
 */
public class MaxLengthWatcher implements TextWatcher {
    private final Context context;
    private final int maxLength;
    private final String fieldName;
    private final EditText editText;

    public MaxLengthWatcher(Context context, int maxLength, String fieldName, EditText editText) {
        this.context = context;
        this.maxLength = maxLength;
        this.fieldName = fieldName;
        this.editText = editText;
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
            // With maxLength 10 and a paste that makes 14 characters, characters 10 to 13 are
            // removed. The delete fires this watcher again, but the length is then 10 and nothing
            // more happens.
            s.delete(maxLength, s.length());
            // The cursor may lie past the cut text, so it is put at the end.
            editText.setSelection(s.length());
            Toast.makeText(context, fieldName + "最多" + maxLength + "个字", Toast.LENGTH_SHORT).show();
        }
    }
}

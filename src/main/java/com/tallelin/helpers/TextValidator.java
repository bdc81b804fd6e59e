/*
 * An abstract text watcher that, after any edit, re-reads a longitude field and a latitude field.
 * It hands each field's current text to the subclass's validate.
 */
package com.tallelin.helpers;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

public abstract class TextValidator implements TextWatcher {
    private final TextView textViewLong,textViewLat;

    public TextValidator(TextView textViewLong,TextView textViewLat) {
        this.textViewLong = textViewLong;
        this.textViewLat = textViewLat;
    }

    public abstract void validate(TextView textView, String text);


    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) { /* Don't care */ }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) { /* Don't care */ }

    @Override
    public final void afterTextChanged(Editable s) {
        // Every change validates both fields, longitude first, no matter which field was edited.
        String textLong = textViewLong.getText().toString();
        validate(textViewLong, textLong);
        String textLat = textViewLat.getText().toString();
        validate(textViewLat, textLat);
    }
}

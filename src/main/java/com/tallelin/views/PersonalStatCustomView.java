/*
 * Compound view that inflates a two-line layout into itself and fills it from the personalTitle
 * and personalSubtitle XML attributes, failing construction if either is missing. setTitle and
 * setSubtitle later replace those texts in the same two TextViews.
 */
package com.tallelin.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallelin.R;

public class PersonalStatCustomView extends LinearLayout {

    public PersonalStatCustomView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);

        // attachToRoot is true, so the inflated children sit directly under this view, where init
        // and both setters find them by id.
        LayoutInflater.from(context).inflate(R.layout.personalcustomview, this, true);

        // Style attribute and style resource are both 0, so only the XML attributes and the theme
        // supply values.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.PersonalStatCustomView,
                0, 0);
        String title, subtitle;
        try {
            title = typedArray.getString(R.styleable.PersonalStatCustomView_personalTitle);
            subtitle = typedArray.getString(R.styleable.PersonalStatCustomView_personalSubtitle);
        } finally {
            // Recycling in finally returns the TypedArray even when a read throws.
            typedArray.recycle();
        }
        // The title is tested first, so when both attributes are absent the exception names the
        // title.
        if (title != null) {
            if (subtitle != null) {
                init(title, subtitle);
            } else {
                throw new RuntimeException("No subtitle provided");
            }
        } else {
            throw new RuntimeException("No title provided");
        }
    }

    private void init(final String title, final String subtitle) {
        final TextView textViewTitle = (TextView) findViewById(R.id.personalcustomview_textview_title);
        final TextView textViewSubtitle = (TextView) findViewById(R.id.personalcustomview_textview_subtitle);
        textViewTitle.setText(title);
        textViewSubtitle.setText(subtitle);
    }

    /**
     * Looks the TextView up again on every call rather than keeping a reference from init.
     */
    public void setTitle(String title) {
        final TextView textViewTitle = (TextView) findViewById(R.id.personalcustomview_textview_title);
        textViewTitle.setText(title);
    }

    /**
     * Like setTitle, it only changes the text shown and leaves the XML attributes untouched.
     */
    public void setSubtitle(String subtitle) {
        final TextView textViewSubtitle = (TextView) findViewById(R.id.personalcustomview_textview_subtitle);
        textViewSubtitle.setText(subtitle);
    }
}

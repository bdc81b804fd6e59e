/*
 * Compound view that inflates a two-line layout into itself and fills it from the featureTitle and
 * featureSubtitle XML attributes. Construction fails if either attribute is missing.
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

public class FeatureStatCustomView extends LinearLayout {

    public FeatureStatCustomView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);

        // attachToRoot is true, so the layout's children sit directly under this view and init can
        // find them with findViewById on this.
        LayoutInflater.from(context).inflate(R.layout.customview, this, true);

        // Style attribute and style resource are both 0, so values come only from the XML
        // attributes and the theme.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.FeatureStatCustomView,
                0, 0);
        String title, subtitle;
        try {
            title = typedArray.getString(R.styleable.FeatureStatCustomView_featureTitle);
            subtitle = typedArray.getString(R.styleable.FeatureStatCustomView_featureSubtitle);
        } finally {
            // Recycling in finally returns the TypedArray even if a read throws; the strings read
            // before it stay usable.
            typedArray.recycle();
        }
        // The title is checked first, so with both attributes missing the error names the title.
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
        final TextView textViewTitle = (TextView) findViewById(R.id.customview_textview_title);
        final TextView textViewSubtitle = (TextView) findViewById(R.id.customview_textview_subtitle);
        textViewTitle.setText(title);
        textViewSubtitle.setText(subtitle);
    }
}

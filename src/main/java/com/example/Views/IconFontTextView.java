/*
 * Makes a TextView draw its text in the iconfont.ttf font from the app assets. Every constructor
 * sets the font, so it applies whether the view is built in code or inflated from layout XML.
 */
package com.example.Views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class IconFontTextView extends TextView {
    public IconFontTextView(Context context) {
        super(context);
        applyIconFont( context);
    }

    public IconFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyIconFont( context);
    }

    public IconFontTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyIconFont( context);
    }

    private void applyIconFont(Context context) {
        // Each new view loads the font file from assets again.
        this.setTypeface(Typeface.createFromAsset(context.getAssets(), "iconfont.ttf"));
    }
}

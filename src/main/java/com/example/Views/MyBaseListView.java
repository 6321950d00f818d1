/*
 * Subclasses ListView with only the three standard constructors, each passed straight to the
 * parent, so it behaves as a plain ListView.
 */
package com.example.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class MyBaseListView extends ListView {
    public MyBaseListView(Context context) {
        super(context);
    }

    public MyBaseListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyBaseListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

// Stand-in for SlideListView (com.roamer.slidelistview, not served): only the members this app calls.
package com.roamer.slidelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/** A ListView for rows made by SlideBaseAdapter. */
public class SlideListView extends ListView {

    public SlideListView(Context context) {
        super(context);
    }

    public SlideListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

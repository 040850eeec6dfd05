package com.nordanor.livetvsingle.view.element.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Root of a drawer tile (recycleappitem); the adapter makes it focusable and clickable.
 */
public class RecycleViewItem extends RelativeLayout {

    public RecycleViewItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

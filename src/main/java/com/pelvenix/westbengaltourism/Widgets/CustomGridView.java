/*
 * Lets a GridView grow to the height of all its rows by replacing the parent's height limit in
 * onMeasure; the width spec passes through unchanged.
 */
package com.pelvenix.westbengaltourism.Widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A GridView that measures at the full height of all its rows instead of scrolling, so it can sit
 * inside a ScrollView.
 */
public class CustomGridView extends GridView {

    public CustomGridView(Context context) {
        super(context);
    }

    public CustomGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The largest size a MeasureSpec can carry: the grid lays out every row.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // Shifting MAX_VALUE right by 2 keeps the size clear of the two high bits a MeasureSpec
        // uses for its mode; AT_MOST then lets the grid take its full content height.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}

/*
 * Sizes a ViewPager to the page last handed to measureCurrentView: that page is measured with no
 * height limit, and the pager then measures at exactly that height.
 */
package com.pelvenix.westbengaltourism.Widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager as tall as its current page, so it can sit inside a ScrollView. The pager adapters
 * hand it the current page's view from setPrimaryItem.
 */
public class CustomPager extends ViewPager {

    private View mCurrentView;

    public CustomPager(Context context) {
        super(context);
    }

    public CustomPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Until a page is known, the pager measures as a plain ViewPager.
        if (mCurrentView != null) {
            // UNSPECIFIED lets the page report its natural height; the width stays the pager's own
            // spec.
            mCurrentView.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int height = Math.max(0, mCurrentView.getMeasuredHeight());
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void measureCurrentView(View currentView) {
        mCurrentView = currentView;
        // requestLayout triggers a new onMeasure, so the height follows each change of page.
        requestLayout();
    }
}

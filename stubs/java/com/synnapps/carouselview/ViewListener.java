package com.synnapps.carouselview;

import android.view.View;

/**
 * Stand-in for the CarouselView library's page factory: CarouselView asks it for the view of each
 * page.
 */
public interface ViewListener {
    View setViewForPosition(int position);
}

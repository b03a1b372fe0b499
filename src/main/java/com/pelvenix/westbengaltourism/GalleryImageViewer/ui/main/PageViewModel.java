/*
 * Holds the position of one gallery page as LiveData, so the page's view can observe it and draw
 * the matching image and caption once the position is set.
 */
package com.pelvenix.westbengaltourism.GalleryImageViewer.ui.main;

import androidx.arch.core.util.Function;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;

public class PageViewModel extends ViewModel {

    private final MutableLiveData<Integer> mIndex = new MutableLiveData<>();
    /**
     * Identity mapping: observers get the same index, exposed read-only instead of as the mutable
     * source.
     */
    private final LiveData<Integer> mInt = Transformations.map(mIndex, new Function<Integer, Integer>() {
        @Override
        public Integer apply(Integer input) {
            return input;
        }
    });

    public void setIndex(int index) {
        // setValue must be called on the main thread.
        mIndex.setValue(index);
    }

    public LiveData<Integer> getText() {
        return mInt;
    }
}

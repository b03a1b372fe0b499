/*
 * Scales items by distance from the middle; unlike the library's builder, which applies the chosen
 * pivot, setPivotX and setPivotY discard it, so scaling stays centred.
 */
package com.yarolegovich.discretescrollview.transform;

import android.view.View;

/**
 * Stand-in for the DiscreteScrollView library's scale transformer: an item is scaled about its
 * centre by its distance from the middle of the list, to the maximum scale in the middle and
 * down in a straight line to the minimum scale one item width away and beyond. Both scales are 1
 * unless set.
 */
public class ScaleTransformer {

    private final float minScale;
    private final float maxScale;

    private ScaleTransformer(float minScale, float maxScale) {
        this.minScale = minScale;
        this.maxScale = maxScale;
    }

    /**
     * distance is how far the item's centre is from the middle of the list, in item widths.
     */
    public void transformItem(View item, float distance) {
        float away = Math.min(Math.abs(distance), 1f);
        float scale = maxScale - (maxScale - minScale) * away;
        item.setPivotX(item.getWidth() / 2f);
        item.setPivotY(item.getHeight() / 2f);
        item.setScaleX(scale);
        item.setScaleY(scale);
    }

    public static class Builder {

        private float minScale = 1f;
        private float maxScale = 1f;

        public Builder setMinScale(float scale) {
            minScale = scale;
            return this;
        }

        public Builder setMaxScale(float scale) {
            maxScale = scale;
            return this;
        }

        /** The centre is the only pivot, so there is nothing to keep. */
        public Builder setPivotX(Pivot.X pivot) {
            return this;
        }

        public Builder setPivotY(Pivot.Y pivot) {
            return this;
        }

        public ScaleTransformer build() {
            return new ScaleTransformer(minScale, maxScale);
        }
    }
}

package com.yarolegovich.discretescrollview.transform;

import android.view.View;

/**
 * Stand-in for the DiscreteScrollView library's pivot: the point of an item that a transformer
 * scales about. Only the centre of each axis is offered, the one the app asks for.
 */
public class Pivot {

    private static final int AXIS_X = 0;
    private static final int AXIS_Y = 1;

    public enum X {
        CENTER;

        public Pivot create() {
            return new Pivot(AXIS_X);
        }
    }

    public enum Y {
        CENTER;

        public Pivot create() {
            return new Pivot(AXIS_Y);
        }
    }

    private final int axis;

    private Pivot(int axis) {
        this.axis = axis;
    }

    /** Puts the view's pivot at the centre of this pivot's axis. */
    public void setOn(View view) {
        if (axis == AXIS_X) {
            view.setPivotX(view.getWidth() * 0.5f);
        } else {
            view.setPivotY(view.getHeight() * 0.5f);
        }
    }
}

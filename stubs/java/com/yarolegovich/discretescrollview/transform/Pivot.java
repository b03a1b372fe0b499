package com.yarolegovich.discretescrollview.transform;

/**
 * Stand-in for the DiscreteScrollView library's pivot: the point of an item that a transformer
 * scales about. Only the centre of each axis is offered, the one the app asks for.
 */
public class Pivot {

    public enum X {
        CENTER
    }

    public enum Y {
        CENTER
    }
}

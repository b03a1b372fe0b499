/*
 * Draws a rounded bar with a plain circle at the position, text inside it and at both ends, and
 * moves the position on touch; unlike the library, nothing animates and no fluid bubble is drawn.
 */
package com.ramotion.fluidslider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Stand-in for the FluidSlider library (an animated slider). It is a plain view holding a
 * position from 0 to 1, drawn as a bar with a bubble at the position showing the bubble text, and
 * the start and end texts at the ends. setPosition, or a touch on the bar, moves the position and
 * calls the position listener with it.
 */
public class FluidSlider extends View {

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bubbleTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF barRect = new RectF();

    private float position = 0.5f;
    private String startText = "";
    private String endText = "";
    private String bubbleText = "";
    private Function1<? super Float, Unit> positionListener;

    public FluidSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        float density = getResources().getDisplayMetrics().density;
        // Colours and text sizes are fixed here; the layout attributes the library reads for them
        // are ignored, as init never looks at attrs.
        barPaint.setColor(Color.rgb(101, 83, 234));
        bubblePaint.setColor(Color.WHITE);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(14 * density);
        bubbleTextPaint.setColor(Color.BLACK);
        bubbleTextPaint.setTextSize(16 * density);
        bubbleTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    /** Moves to the position, kept within 0 and 1, and tells the position listener. */
    public void setPosition(float position) {
        this.position = Math.max(0f, Math.min(1f, position));
        invalidate();
        if (positionListener != null) {
            positionListener.invoke(this.position);
        }
    }

    public void setStartText(String startText) {
        this.startText = startText;
        invalidate();
    }

    public void setEndText(String endText) {
        this.endText = endText;
        invalidate();
    }

    public void setBubbleText(String bubbleText) {
        this.bubbleText = bubbleText;
        invalidate();
    }

    public void setPositionListener(Function1<? super Float, Unit> positionListener) {
        this.positionListener = positionListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Without a height from the layout the slider is 64dp tall.
        int height = (int) (64 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    private float bubbleRadius() {
        return getHeight() * 0.4f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = bubbleRadius();
        barRect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(barRect, radius / 2, radius / 2, barPaint);

        float textY = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
        textPaint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(startText, radius / 2, textY, textPaint);
        textPaint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(endText, getWidth() - radius / 2, textY, textPaint);

        float cx = radius + position * (getWidth() - 2 * radius);
        float cy = getHeight() / 2f;
        canvas.drawCircle(cx, cy, radius, bubblePaint);
        float bubbleTextY = cy - (bubbleTextPaint.descent() + bubbleTextPaint.ascent()) / 2f;
        canvas.drawText(bubbleText, cx, bubbleTextY, bubbleTextPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            float radius = bubbleRadius();
            float track = getWidth() - 2 * radius;
            if (track > 0) {
                setPosition((event.getX() - radius) / track);
            }
            if (action == MotionEvent.ACTION_DOWN) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            return true;
        }
        return super.onTouchEvent(event);
    }
}

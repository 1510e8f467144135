/*
 * Vertical slider with integer progress from 0 to 20 that starts at 10. onTouchEvent turns the
 * touch height into a progress value. setProgress clamps and stores the value, then redraws and
 * notifies the listener only when the value actually changes. onDraw paints a grey full-length
 * track, then a coloured segment from the vertical middle to a round thumb. On a press,
 * onStartTrackingTouch fires before the first progress update. On release or cancel,
 * onStopTrackingTouch fires after the last one.
 */
package com.selviro.tesn.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A vertical seek bar whose bar grows from the middle (progress 10 of 0..20) towards the thumb.
 */
public class CenterSeekBar extends View {

    private static final int MAX = 20;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Starts at the middle, so the coloured segment has zero length until the progress moves.
     */
    private int mProgress = MAX / 2;
    private OnSeekBarChangeListener mListener;

    public CenterSeekBar(Context context) {
        this(context, null);
    }

    public CenterSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getProgress() {
        return mProgress;
    }

    public void setProgress(int progress) {
        setProgress(progress, false);
    }

    private void setProgress(int progress, boolean fromUser) {
        // Clamps to 0..MAX, so 25 becomes 20 and -3 becomes 0. If the value is unchanged, the
        // method returns early and neither invalidate nor the listener runs.
        progress = Math.max(0, Math.min(MAX, progress));
        if (progress == mProgress) {
            return;
        }
        mProgress = progress;
        invalidate();
        if (mListener != null) {
            mListener.onProgressChanged(this, progress, fromUser);
        }
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        mListener = listener;
    }

    private float getThumbRadius() {
        // The thumb radius is a quarter of the view width. Both ends of the track are inset by
        // this radius so the thumb stays inside the view.
        return getWidth() / 4f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN && mListener != null) {
            mListener.onStartTrackingTouch(this);
        }
        float radius = getThumbRadius();
        // Maps y to a fraction of the inset track, measured upward. With height 220 and width 40
        // the radius is 10; y 110 gives (220 - 10 - 110) / 200 = 0.5, which is progress 10. y 0
        // gives 1.05, which rounds to 21 and is clamped to 20.
        float ratio = (getHeight() - radius - event.getY()) / (getHeight() - 2 * radius);
        setProgress(Math.round(ratio * MAX), true);
        int action = event.getAction();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mListener != null) {
            mListener.onStopTrackingTouch(this);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getThumbRadius();
        float x = getWidth() / 2f;
        float top = radius;
        float bottom = getHeight() - radius;
        float middle = (top + bottom) / 2;
        // Progress 0 puts the thumb at the bottom and 20 at the top. On the 220-high view,
        // progress 15 gives 210 - 200 * 15 / 20 = 60.
        float thumb = bottom - (bottom - top) * mProgress / MAX;
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        // One Paint is shared by the track, the segment and the thumb, so its width and colour are
        // set again before each part. The coloured parts are drawn last so they sit over the grey
        // track.
        mPaint.setStrokeWidth(radius / 2);
        mPaint.setColor(Color.LTGRAY);
        canvas.drawLine(x, top, x, bottom, mPaint);
        mPaint.setColor(isEnabled() ? Color.rgb(0xE5, 0x39, 0x35) : Color.GRAY);
        canvas.drawLine(x, middle, x, thumb, mPaint);
        canvas.drawCircle(x, thumb, radius, mPaint);
    }

    public interface OnSeekBarChangeListener {

        void onProgressChanged(CenterSeekBar seekBar, int progress, boolean fromUser);

        void onStartTrackingTouch(CenterSeekBar seekBar);

        void onStopTrackingTouch(CenterSeekBar seekBar);
    }
}

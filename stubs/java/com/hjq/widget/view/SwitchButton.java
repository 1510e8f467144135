package com.hjq.widget.view;

// Stand-in for AndroidProject's SwitchButton: an on/off switch; a click toggles it, and a change
// the listener is asked about is kept only if the listener returns true.
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class SwitchButton extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mChecked;
    private OnCheckedChangeListener mListener;

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mListener = listener;
    }

    public boolean isChecked() {
        return mChecked;
    }

    /** Sets the state without asking the listener. */
    public void setChecked(boolean checked) {
        setChecked(checked, false);
    }

    /** With notify, the listener decides whether the change is kept. */
    public void setChecked(boolean checked, boolean notify) {
        if (checked == mChecked || notify && mListener != null && !mListener.onCheckedChanged(this, checked)) {
            return;
        }
        mChecked = checked;
        invalidate();
    }

    @Override
    public boolean performClick() {
        if (isEnabled()) {
            setChecked(!mChecked, true);
        }
        return super.performClick();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (48 * density), widthMeasureSpec),
                resolveSize((int) (28 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth();
        float radius = getHeight() / 2f;
        mPaint.setColor(!isEnabled() ? 0xFFE0E0E0 : mChecked ? 0xFF2E7DFF : 0xFFB0B0B0);
        canvas.drawRoundRect(0, 0, width, getHeight(), radius, radius, mPaint);
        mPaint.setColor(Color.WHITE);
        canvas.drawCircle(mChecked ? width - radius : radius, radius, radius * 0.8f, mPaint);
    }

    public interface OnCheckedChangeListener {

        /** Returns whether the change is kept. */
        boolean onCheckedChanged(SwitchButton button, boolean checked);
    }
}

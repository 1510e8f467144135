/*
 * Presents ten CenterSeekBar sliders, inflated from one layout, as an equalizer whose gains are
 * each slider's progress minus 10, so progress 10 means a gain of 0. Every progress change hides
 * all ten value labels, shows the moved slider's label and sends all ten gains to the listener.
 * Ending a drag sends the list again through onStop, but only while the view is enabled. showData
 * loads stored gains into the sliders by adding 10 back, and setEnabled locks or unlocks all of
 * them together.
 */
package com.selviro.tesn.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.selviro.tesn.R;

import java.util.Arrays;
import java.util.List;

/**
 * @包名: com.selviro.tesn.widget.EqSeekBarView.java
 * @功能描述: 均衡自定义View 10个CenterSeekBar
 */
public class EqSeekBarView extends FrameLayout implements CenterSeekBar.OnSeekBarChangeListener {

    /**
     * Sliders in band order; getValues and showData both rely on seekbar_1 through seekbar_10
     * matching list positions 0 through 9.
     */
    private CenterSeekBar seekbar_1;
    private CenterSeekBar seekbar_2;
    private CenterSeekBar seekbar_3;
    private CenterSeekBar seekbar_4;
    private CenterSeekBar seekbar_5;
    private CenterSeekBar seekbar_6;
    private CenterSeekBar seekbar_7;
    private CenterSeekBar seekbar_8;
    private CenterSeekBar seekbar_9;
    private CenterSeekBar seekbar_10;

    /**
     * Value labels paired with the sliders by number; showValue picks one by the moved slider's
     * view id.
     */
    private TextView text_show_1;
    private TextView text_show_2;
    private TextView text_show_3;
    private TextView text_show_4;
    private TextView text_show_5;
    private TextView text_show_6;
    private TextView text_show_7;
    private TextView text_show_8;
    private TextView text_show_9;
    private TextView text_show_10;
    /**
     * Receives the gain lists; while it is null, changes only update the labels.
     */
    private OnListener mOnListener;

    public EqSeekBarView(Context context) {
        this(context, null);
    }

    public EqSeekBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EqSeekBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Fills every field once per construction; the other methods dereference these fields without
     * null checks, so this must run before any callback or showData call.
     */
    private void init(Context context) {
        // Inflated without a parent, then attached below with addView as this FrameLayout's only
        // child.
        View view = View.inflate(context, R.layout.view_eq_seekbar, null);
        seekbar_1 = view.findViewById(R.id.seekbar_1);
        seekbar_2 = view.findViewById(R.id.seekbar_2);
        seekbar_3 = view.findViewById(R.id.seekbar_3);
        seekbar_4 = view.findViewById(R.id.seekbar_4);
        seekbar_5 = view.findViewById(R.id.seekbar_5);
        seekbar_6 = view.findViewById(R.id.seekbar_6);
        seekbar_7 = view.findViewById(R.id.seekbar_7);
        seekbar_8 = view.findViewById(R.id.seekbar_8);
        seekbar_9 = view.findViewById(R.id.seekbar_9);
        seekbar_10 = view.findViewById(R.id.seekbar_10);

        text_show_1 = view.findViewById(R.id.text_show_1);
        text_show_2 = view.findViewById(R.id.text_show_2);
        text_show_3 = view.findViewById(R.id.text_show_3);
        text_show_4 = view.findViewById(R.id.text_show_4);
        text_show_5 = view.findViewById(R.id.text_show_5);
        text_show_6 = view.findViewById(R.id.text_show_6);
        text_show_7 = view.findViewById(R.id.text_show_7);
        text_show_8 = view.findViewById(R.id.text_show_8);
        text_show_9 = view.findViewById(R.id.text_show_9);
        text_show_10 = view.findViewById(R.id.text_show_10);

        //为每个滑动条标记下标
        seekbar_1.setTag(0);
        seekbar_2.setTag(1);
        seekbar_3.setTag(2);
        seekbar_4.setTag(3);
        seekbar_5.setTag(4);
        seekbar_6.setTag(5);
        seekbar_7.setTag(6);
        seekbar_8.setTag(7);
        seekbar_9.setTag(8);
        seekbar_10.setTag(9);

        // All ten sliders share this view as listener, so the callbacks tell them apart only
        // through the seekBar argument.
        seekbar_1.setOnSeekBarChangeListener(this);
        seekbar_2.setOnSeekBarChangeListener(this);
        seekbar_3.setOnSeekBarChangeListener(this);
        seekbar_4.setOnSeekBarChangeListener(this);
        seekbar_5.setOnSeekBarChangeListener(this);
        seekbar_6.setOnSeekBarChangeListener(this);
        seekbar_7.setOnSeekBarChangeListener(this);
        seekbar_8.setOnSeekBarChangeListener(this);
        seekbar_9.setOnSeekBarChangeListener(this);
        seekbar_10.setOnSeekBarChangeListener(this);
        addView(view);
    }

    /**
     * Turns progress into a signed label: progress 13 gives 3, shown as +3; progress 7 gives -3;
     * progress 10 gives 0 with no sign.
     */
    private void showValue(CenterSeekBar seekBar) {
        String showStr = Math.round(seekBar.getProgress() - 10.0F) + "";
        if (!showStr.contains("-") && !showStr.equals("0")) {
            showStr = "+" + showStr;
        }
        // Matching is by view id, so a slider whose id is not in this switch changes no label.
        switch (seekBar.getId()) {
            case R.id.seekbar_1:
                text_show_1.setText(showStr);
                text_show_1.setVisibility(VISIBLE);
                break;
            case R.id.seekbar_2:
                text_show_2.setText(showStr);
                text_show_2.setVisibility(VISIBLE);
                break;
            case R.id.seekbar_3:
                text_show_3.setText(showStr);
                text_show_3.setVisibility(VISIBLE);
                break;
            case R.id.seekbar_4:
                text_show_4.setText(showStr);
                text_show_4.setVisibility(VISIBLE);
                break;
            case R.id.seekbar_5:
                text_show_5.setText(showStr);
                text_show_5.setVisibility(VISIBLE);
                break;
            case R.id.seekbar_6:
                text_show_6.setText(showStr);
                text_show_6.setVisibility(VISIBLE);
                break;
            case R.id.seekbar_7:
                text_show_7.setText(showStr);
                text_show_7.setVisibility(VISIBLE);
                break;
            case R.id.seekbar_8:
                text_show_8.setText(showStr);
                text_show_8.setVisibility(VISIBLE);
                break;
            case R.id.seekbar_9:
                text_show_9.setText(showStr);
                text_show_9.setVisibility(VISIBLE);
                break;
            case R.id.seekbar_10:
                // The first call for the last slider only sets the flag, so its label stays hidden
                // that once; later calls show it like the others.
                if (isInitShow) {
                    text_show_10.setText(showStr);
                    text_show_10.setVisibility(VISIBLE);
                }
                isInitShow = true;
                break;
        }
    }

    //第10个滑动条首次回调时不显示数值
    private boolean isInitShow = false;

    @Override
    public void onProgressChanged(CenterSeekBar seekBar, int progress, boolean fromUser) {
        // Hiding every label first leaves at most one label visible, the one for the slider just
        // moved.
        text_show_1.setVisibility(INVISIBLE);
        text_show_2.setVisibility(INVISIBLE);
        text_show_3.setVisibility(INVISIBLE);
        text_show_4.setVisibility(INVISIBLE);
        text_show_5.setVisibility(INVISIBLE);
        text_show_6.setVisibility(INVISIBLE);
        text_show_7.setVisibility(INVISIBLE);
        text_show_8.setVisibility(INVISIBLE);
        text_show_9.setVisibility(INVISIBLE);
        text_show_10.setVisibility(INVISIBLE);
        showValue(seekBar);
        // The listener gets all ten gains, not only the changed one, on every progress callback,
        // including each step of a drag.
        if (mOnListener != null) mOnListener.onChange(getValues());
    }

    @Override
    public void onStartTrackingTouch(CenterSeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(CenterSeekBar seekBar) {
        // Checking isEnabled keeps a disabled equalizer from reporting a final value.
        if (mOnListener != null && isEnabled()) mOnListener.onStop(getValues());
    }

    /**
     * A list with fewer than ten entries is ignored entirely, so no slider moves; entries past the
     * tenth are never read.
     */
    public void showData(List<Double> list) {
        if (list == null || list.isEmpty()) return;
        if (list.size() < 10) return;
        // Adding 10 undoes the offset used by getValues, and the int cast truncates toward zero:
        // 3.0 becomes progress 13, while 2.7 becomes 12 and -2.7 becomes 7, read back as 2 and -3.
        seekbar_1.setProgress((int) (list.get(0) + 10.0));
        seekbar_2.setProgress((int) (list.get(1) + 10.0));
        seekbar_3.setProgress((int) (list.get(2) + 10.0));
        seekbar_4.setProgress((int) (list.get(3) + 10.0));
        seekbar_5.setProgress((int) (list.get(4) + 10.0));
        seekbar_6.setProgress((int) (list.get(5) + 10.0));
        seekbar_7.setProgress((int) (list.get(6) + 10.0));
        seekbar_8.setProgress((int) (list.get(7) + 10.0));
        seekbar_9.setProgress((int) (list.get(8) + 10.0));
        seekbar_10.setProgress((int) (list.get(9) + 10.0));
    }

    /**
     * Math.round on the float difference gives an int that is widened to double, so every entry is
     * a whole number; the list from Arrays.asList has a fixed size.
     */
    private List<Double> getValues() {
        return Arrays.asList((double) Math.round(seekbar_1.getProgress() - 10.0F),
                (double) Math.round(seekbar_2.getProgress() - 10.0F),
                (double) Math.round(seekbar_3.getProgress() - 10.0F),
                (double) Math.round(seekbar_4.getProgress() - 10.0F),
                (double) Math.round(seekbar_5.getProgress() - 10.0F),
                (double) Math.round(seekbar_6.getProgress() - 10.0F),
                (double) Math.round(seekbar_7.getProgress() - 10.0F),
                (double) Math.round(seekbar_8.getProgress() - 10.0F),
                (double) Math.round(seekbar_9.getProgress() - 10.0F),
                (double) Math.round(seekbar_10.getProgress() - 10.0F)
        );
    }

    @Override
    public void setEnabled(boolean enabled) {
        // The parent flag is updated too, because onStopTrackingTouch checks this view's isEnabled
        // rather than the sliders'.
        super.setEnabled(enabled);
        seekbar_1.setEnabled(enabled);
        seekbar_2.setEnabled(enabled);
        seekbar_3.setEnabled(enabled);
        seekbar_4.setEnabled(enabled);
        seekbar_5.setEnabled(enabled);
        seekbar_6.setEnabled(enabled);
        seekbar_7.setEnabled(enabled);
        seekbar_8.setEnabled(enabled);
        seekbar_9.setEnabled(enabled);
        seekbar_10.setEnabled(enabled);
    }

    /**
     * onChange fires on each progress change and onStop only when a drag ends on an enabled view;
     * both receive ten gains in slider order.
     */
    public interface OnListener {
        void onChange(List<Double> list);

        void onStop(List<Double> list);
    }

    public void setOnListener(OnListener listener) {
        mOnListener = listener;
    }
}

package com.hjq.shape.layout;

// Stand-in for the ShapeView library's ShapeLinearLayout: a plain LinearLayout.
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ShapeLinearLayout extends LinearLayout {

    public ShapeLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

package com.hjq.shape.view;

// Stand-in for the ShapeView library's ShapeView: a plain View (background from the layout).
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class ShapeView extends View {

    public ShapeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

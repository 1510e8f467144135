/*
 * Checks EqSeekBarView on its own, without an activity. The view is given a 320 by 320 layout and
 * an OnListener that records every list passed to onChange and onStop, then it is fed showData
 * lists and touches on its second bar.
 */
package com.selviro.tesn.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.selviro.tesn.R;
import com.selviro.tesn.widget.EqSeekBarView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** EqSeekBarView on its own. */
@RunWith(RobolectricTestRunner.class)
public class EqualizerSeekBarTest {

    /** Ten values or none; the moved bar's label; changes reported, a stop only while enabled. */
    @Test
    public void tenValuesLabelsAndEnabling() {
        EqSeekBarView view = new EqSeekBarView(RuntimeEnvironment.getApplication());
        view.measure(0, 0);
        // The bars need real sizes so a touch can be mapped to a value.
        view.layout(0, 0, 320, 320);
        List<List<Double>> changes = new ArrayList<>();
        List<List<Double>> stops = new ArrayList<>();
        view.setOnListener(new EqSeekBarView.OnListener() {
            public void onChange(List<Double> list) {
                changes.add(list);
            }

            public void onStop(List<Double> list) {
                stops.add(list);
            }
        });
        // A nine-value list is ignored, so no change is reported.
        view.showData(Arrays.asList(1d, 1d, 1d, 1d, 1d, 1d, 1d, 1d, 1d));
        assertTrue(changes.isEmpty());
        // A ten-value list is accepted, and 2.7 is reported as 2.
        view.showData(Arrays.asList(-3d, 0d, 0d, 0d, 0d, 0d, 0d, 0d, 0d, 2.7));
        assertEquals(Arrays.asList(-3d, 0d, 0d, 0d, 0d, 0d, 0d, 0d, 0d, 2d), changes.get(1));
        TextView first = view.findViewById(R.id.text_show_1);
        // Bar 1's label stays hidden when the first list sets it, and it shows "-4" only once a
        // later list moves it.
        assertEquals(View.INVISIBLE, first.getVisibility());
        view.showData(Arrays.asList(-4d, 0d, 0d, 0d, 0d, 0d, 0d, 0d, 0d, 2d));
        assertEquals(View.VISIBLE, first.getVisibility());
        assertEquals("-4", first.getText().toString());

        View bar = view.findViewById(R.id.seekbar_2);
        view.setEnabled(false);
        // While the view is disabled a release causes no report, so the total stays at three.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 0, 0));
        assertEquals(3, changes.size() + stops.size());
        view.setEnabled(true);
        // Once enabled, a release at the top of bar 2 sets +10, labels it "+10" and reports one
        // stop with the full list.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 0, 0));
        assertEquals("+10", ((TextView) view.findViewById(R.id.text_show_2)).getText().toString());
        assertEquals(Arrays.asList(-4d, 10d, 0d, 0d, 0d, 0d, 0d, 0d, 0d, 2d), stops.get(0));
    }
}

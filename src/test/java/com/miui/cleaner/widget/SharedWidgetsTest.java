package com.miui.cleaner.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.MotionEvent;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import miuix.slidingwidget.widget.SlidingButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The shared check widgets that the list rows and settings switches rest on. */
@RunWith(RobolectricTestRunner.class)
public class SharedWidgetsTest {

    @Test
    public void stateCheckBoxCyclesOnClicksAndTellsOnlyClicks() {
        Context context = RuntimeEnvironment.getApplication();
        StateCheckBox box = new StateCheckBox(context, null);
        List<StateCheckBox.CheckState> heard = new ArrayList<>();
        box.setOnStateChangeListener((view, state) -> heard.add(state));

        assertEquals(StateCheckBox.CheckState.UNCHECKED, box.getState());
        box.setState(StateCheckBox.CheckState.MIDDLE);
        assertTrue(heard.isEmpty());

        box.performClick();
        assertEquals(StateCheckBox.CheckState.CHECKED, box.getState());
        box.performClick();
        assertEquals(StateCheckBox.CheckState.UNCHECKED, box.getState());
        assertEquals(2, heard.size());
        assertEquals(StateCheckBox.CheckState.UNCHECKED, heard.get(1));
    }

    @Test
    public void slidingButtonFlipsOnTapAndTellsListeners() {
        Context context = RuntimeEnvironment.getApplication();
        SlidingButton button = new SlidingButton(context);
        List<Boolean> changed = new ArrayList<>();
        button.setOnCheckedChangeListener((view, checked) -> changed.add(checked));
        button.measure(0, 0);
        assertTrue(button.getMeasuredWidth() > 0);

        long now = 0;
        button.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        button.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
        assertTrue(button.isChecked());

        button.setChecked(false);
        assertFalse(button.isChecked());
        assertEquals(2, changed.size());

        button.setEnabled(false);
        assertFalse(button.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0)));
        assertFalse(button.isChecked());
    }
}

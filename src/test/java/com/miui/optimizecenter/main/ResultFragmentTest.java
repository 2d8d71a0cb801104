package com.miui.optimizecenter.main;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.optimizecenter.MainActivity;
import com.miui.optimizecenter.R;
import com.miui.optimizecenter.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ResultFragmentTest {
    private static List<String> texts(View view, List<String> out) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }

    @Test
    public void resultPageShowsTheToolCards() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        StartApp.setUpDevice(context);
        MainActivity.lastCleanTime = SystemClock.uptimeMillis();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, new Intent(context, MainActivity.class)).setup().get();
        RecyclerView list = activity.findViewById(R.id.list_view);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < 100 && !shown.contains(context.getString(R.string.card_menu_title)); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            shown = texts(list, new ArrayList<>());
        }
        assertTrue(shown.toString(), shown.contains(context.getString(R.string.card_menu_title)));
        assertTrue(shown.toString(), shown.size() > 3);
    }
}

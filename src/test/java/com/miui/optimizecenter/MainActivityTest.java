package com.miui.optimizecenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProvider;

import com.miui.optimizecenter.common.DisclaimerUtils;
import com.miui.optimizecenter.settings.SettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.clean.ScanState;
import viewmodel.ScanViewModel;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        StartApp.setUpDevice(context);
        MainActivity.lastCleanTime = 0;
        // A new install on a set-up phone: nothing agreed yet in this process.
        ReflectionHelpers.setStaticField(DisclaimerUtils.class, "needAgree", false);
        Settings.Global.putInt(context.getContentResolver(), Settings.Global.DEVICE_PROVISIONED, 1);
    }

    private MainActivity launch() {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private static List<String> texts(View view, List<String> out) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }

    @Test
    public void firstScanWaitsForConsent() {
        MainActivity activity = launch();
        ScanViewModel model = new ViewModelProvider(activity).get(ScanViewModel.class);
        AlertDialog consent = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(texts(consent.getWindow().getDecorView(), new ArrayList<>()).contains(context.getString(R.string.license_title_1)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(ScanState.STATE_IDLE, model.getScanState());

        consent.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertFalse(consent.isShowing());
    }

    @Test
    public void settingsMenuItemOpensTheSettings() {
        MainActivity activity = launch();
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_settings));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), next.getComponent().getClassName());
    }
}

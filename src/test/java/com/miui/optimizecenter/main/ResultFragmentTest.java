package com.miui.optimizecenter.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.optimizecenter.MainActivity;
import com.miui.optimizecenter.R;
import com.miui.optimizecenter.StartApp;
import com.miui.optimizecenter.cloudcontrol.CloudControlSyncJobServiceTest;
import com.miui.optimizecenter.information.InformationHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

import server.StubServer;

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

    /** Opens the result page (a clean just happened) and waits until its list shows this text. */
    private static MainActivity openResultPageShowing(String text) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        StartApp.setUpDevice(context);
        MainActivity.lastCleanTime = SystemClock.uptimeMillis();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, new Intent(context, MainActivity.class)).setup().get();
        RecyclerView list = activity.findViewById(R.id.list_view);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < 100 && !shown.contains(text); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            shown = texts(list, new ArrayList<>());
        }
        assertTrue(shown.toString(), shown.contains(text));
        return activity;
    }

    @Test
    public void resultPageShowsTheToolCards() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        MainActivity activity = openResultPageShowing(context.getString(R.string.card_menu_title));
        RecyclerView list = activity.findViewById(R.id.list_view);
        assertTrue(texts(list, new ArrayList<>()).toString(), texts(list, new ArrayList<>()).size() > 3);
        // "More tools" is a title row, with no button; a function's button opens its screen
        View deepClean = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> row = texts(list.getChildAt(i), new ArrayList<>());
            if (row.contains(context.getString(R.string.card_menu_title))) assertEquals(row.toString(), null, list.getChildAt(i).findViewById(R.id.button));
            if (row.contains(context.getString(R.string.clear_immediately))) deepClean = list.getChildAt(i).findViewById(R.id.button);
        }
        deepClean.performClick();
        assertEquals("miui.intent.action.GARBAGE_SELMEVIO", shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void resultPageShowsTheServersCardsOnceTheLayoutIsLoaded() throws Exception {
        StubServer.start();
        // The user allowed network access (the setting writes this property).
        ShadowSystemProperties.override("persist.sys.sc_allow_conn", "true");
        Context context = RuntimeEnvironment.getApplication();
        // as on a device, a link no app handles fails to start; a browser opens web pages
        StartApp.startAsOnDevice(context);
        MainActivity.lastCleanTime = SystemClock.uptimeMillis();
        Robolectric.buildActivity(MainActivity.class, new Intent(context, MainActivity.class)).setup();
        SharedPreferences config = context.getSharedPreferences("data_config", 0);
        for (int i = 0; i < 200 && !config.contains("layout_data"); i++) {
            Thread.sleep(25);
        }
        MainActivity activity = openResultPageShowing("Keep your storage tidy");
        // the game's card, while the game is not installed and no app opens its store link, opens its landing page
        assertEquals("https://adv.sec.example/landing/101", tapButton(activity, "Install").getDataString());
        // the activity card's Join button opens its page, as its row does
        assertEquals("https://adv.sec.example/activity/a1", tapButton(activity, "Join").getDataString());
        // once the game is installed, its card (on the next result page) opens it, as no app opens its deeplink
        PackageInfo game = new PackageInfo();
        game.packageName = "com.example.game";
        game.applicationInfo = new ApplicationInfo();
        game.applicationInfo.packageName = "com.example.game";
        shadowOf(context.getPackageManager()).installPackage(game);
        ComponentName gameMain = new ComponentName("com.example.game", "com.example.game.Main");
        StartApp.addLauncher(context, gameMain);
        context.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game")));
        activity = openResultPageShowing("Keep your storage tidy");
        List<String> shown = texts(activity.findViewById(R.id.list_view), new ArrayList<>());
        assertTrue(shown.toString(), shown.contains("Example Game") && shown.contains("Open") && !shown.contains("Install"));
        assertEquals(gameMain, tapButton(activity, "Open").getComponent());
    }

    @Test
    public void aLayoutSavedInAnotherLanguageGivesWayToTheFetchedOne() throws Exception {
        StubServer.start();
        ShadowSystemProperties.override("persist.sys.sc_allow_conn", "true");
        Context context = RuntimeEnvironment.getApplication();
        StartApp.startAsOnDevice(context);
        // the layout saved before the device's language changed, read at the first load
        ReflectionHelpers.setStaticField(InformationDataLoader.class, "cachedLayout", null);
        context.getSharedPreferences("data_config", 0).edit().putString("layout_data", "{\"lang\":\"fr_FR\"}").commit();
        ReflectionHelpers.callInstanceMethod(new InformationDataLoader(context), "refreshLayoutData");
        // the fetched layout is in the device's language, so the result page uses it
        assertTrue(InformationDataLoader.isLanguageMatch());
        ReflectionHelpers.setStaticField(InformationDataLoader.class, "cachedLayout", null);
        ReflectionHelpers.setStaticField(InformationDataLoader.class, "cachedLanguage", null);
    }

    /** Taps the result list's button of this label; gives the activity it started. */
    private static Intent tapButton(MainActivity activity, String label) {
        RecyclerView list = activity.findViewById(R.id.list_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView button = list.getChildAt(i).findViewById(R.id.button);
            if (button != null && label.contentEquals(button.getText())) button.performClick();
        }
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void backOnTheResultPageOffersTheDeepCleanGuideWhenSpaceIsLow() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000000, 1000, 1000);
        MainActivity.lastCleanTime = SystemClock.uptimeMillis();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, new Intent(context, MainActivity.class)).setup().get();
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog guide = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(texts(guide.getWindow().getDecorView(), new ArrayList<>()).contains(context.getString(R.string.guide_deep_clean_dialog_title)));
        assertEquals(context.getString(R.string.guide_deep_clean_dialog_positive), guide.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        guide.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("miui.intent.action.GARBAGE_SELMEVIO", shadowOf(activity).getNextStartedActivity().getAction());
    }

    /** A network assistant whose one row holds no values. */
    public static class NetworkAssistantWithoutValues extends CloudControlSyncJobServiceTest.CloudSettingsProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"total_limit", "needed_traffic_purchase"});
            cursor.addRow(new Object[]{null, null});
            return cursor;
        }
    }

    @Test
    public void dataPlanCardsStayHiddenWhenTheNetworkAssistantHoldsNoLimit() {
        Robolectric.setupContentProvider(NetworkAssistantWithoutValues.class, "com.miui.networkassistant.provider");
        assertFalse(InformationHelper.shouldShowCard(8));
        assertFalse(InformationHelper.shouldShowCard(9));
        assertFalse(InformationHelper.shouldShowCard(15));
    }
}


package com.miui.optimizecenter.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.RemoteException;
import android.os.SystemClock;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alterel.sdk.R;
import com.xiaomi.ad.feedback.IAdFeedbackListener;
import com.xiaomi.ad.feedback.IAdFeedbackService;
import org.robolectric.shadows.ShadowSystemProperties;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.List;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CleanResultActivityTest {
    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    /**
     * After a clean, the result page shows the header with the freed size and, without the network
     * (the default), the built-in functions; once the network is allowed and the server's layout
     * preloaded, the page lists the server's news, activity and app cards;
     * installing an advertised app turns its row's button to "open"; a news click opens its page and
     * an ad's dislike removes it. (One test: the page's package watcher is a process-wide singleton.)
     */
    @Test
    public void showsTheServersCardsWhoseClicksAndDislikesActAndRedrawsAnInstalledApp() throws Exception {
        ShadowApplication shadowApp = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        shadowApp.setComponentNameAndServiceForBindServiceForIntent(
                new Intent("miui.intent.action.ad.FEEDBACK_SERVICE").setPackage("com.miui.systemAdSolution"),
                new ComponentName("com.miui.systemAdSolution", "FeedbackService"),
                new IAdFeedbackService.Stub() {
                    @Override
                    public void showFeedbackWindow(IAdFeedbackListener listener) {
                    }

                    @Override
                    public void showFeedbackWindowAndTrackResult(IAdFeedbackListener listener, String adUnitId,
                            String uniqueTrackId, String passBackInfo) throws RemoteException {
                        listener.onFinished(1);
                    }
                });
        CleanResultActivity first = open().get();
        List<String> texts = new ArrayList<>();
        collectTexts(first.findViewById(R.id.list_view), texts);
        assertTrue(texts.toString(), texts.contains(first.getString(R.string.hints_scan_has_finish)));
        assertTrue(texts.toString(), texts.contains(first.getString(R.string.activity_title_deep_clean)));
        assertTrue(texts.toString(), !texts.contains(first.getString(R.string.hints_storage_free_size, "0 B", "0 B")));
        // the user allows the network: the next preload fetches the server's layout
        ShadowSystemProperties.override("persist.sys.sc_allow_conn", "true");
        StubServer.start();
        CleanResultActivity.preloadData(first);
        // the page's shared cache takes the server's layout once the preload has fetched it
        for (int i = 0; i < 2400; i++) {
            DataModel cache = org.robolectric.util.ReflectionHelpers.getStaticField(CleanResultActivity.class, "mCache");
            if (cache.getModels().stream().anyMatch(model -> model instanceof News)) break;
            Thread.sleep(25);
        }

        ActivityController<CleanResultActivity> controller = open();
        CleanResultActivity activity = controller.get();
        ListView list = activity.findViewById(R.id.list_view);

        assertTrue(list.getAdapter().getCount() > 0);
        assertTrue(list.getAdapter().getItem(0) instanceof CleanSize);
        texts.clear();
        collectTexts(list, texts);
        assertTrue(texts.toString(), texts.contains(activity.getString(R.string.hints_scan_has_finish)));
        assertTrue(texts.toString(), texts.contains("Keep your storage tidy"));
        assertTrue(texts.toString(), texts.contains("Example Game"));
        assertTrue(texts.toString(), texts.contains("Install"));

        // installing the advertised app redraws its row, whose button now opens it
        PackageInfo game = new PackageInfo();
        game.packageName = "com.example.game";
        game.applicationInfo = new ApplicationInfo();
        game.applicationInfo.packageName = "com.example.game";
        Shadows.shadowOf(activity.getPackageManager()).installPackage(game);
        activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game")));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        list.layout(0, 0, 1080, 20000);
        texts.clear();
        collectTexts(list, texts);
        assertTrue(texts.toString(), texts.contains("Open"));
        assertTrue(texts.toString(), !texts.contains("Install"));

        // a news row opens its page in the web view; an ad's dislike, once the feedback window
        // answers, removes the ad
        int news = indexOf(list, News.class);
        list.performItemClick(list.getChildAt(news), news, news);
        Intent opened = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals("https://adv.sec.example/news/n1", opened.getStringExtra("url"));

        int ad = indexOf(list, Advertisement.class);
        list.getChildAt(ad).findViewById(R.id.close).performClick();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(-1, indexOf(list, Advertisement.class));
    }

    @Test
    public void theInstallTipTellsItsListenerThatItsSlideStarts() {
        android.widget.FrameLayout parent = new android.widget.FrameLayout(RuntimeEnvironment.getApplication());
        ApkInstallTips tips = (ApkInstallTips) android.view.LayoutInflater.from(RuntimeEnvironment.getApplication())
                .inflate(R.layout.op_common_appinstall_tips, parent, false);
        List<String> calls = new ArrayList<>();
        tips.setListener((ApkInstallTips.ActionListener) java.lang.reflect.Proxy.newProxyInstance(
                ApkInstallTips.class.getClassLoader(), new Class<?>[]{ApkInstallTips.ActionListener.class},
                (proxy, method, args) -> calls.add(method.getName()) ? null : null));
        tips.show(parent, true);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(calls.toString(), calls.contains("onAnimStart"));
    }

    /** Opens the page after a clean of 123456789 bytes, waits for its cards, lays out the list. */
    private static ActivityController<CleanResultActivity> open() {
        com.miui.optimizecenter.StartApp.setUpDevice(RuntimeEnvironment.getApplication());
        // WorkManager as a device starts it, for the jobs the app's package watcher queues on an install
        try {
            androidx.work.WorkManager.getInstance(RuntimeEnvironment.getApplication());
        } catch (IllegalStateException notStarted) {
            androidx.work.WorkManager.initialize(RuntimeEnvironment.getApplication(), new androidx.work.Configuration.Builder().build());
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CleanResultActivity.class)
                .putExtra(CleanResultActivity.EXTRA_CLEAN_SIZE, 123456789L)
                .putExtra(CleanResultActivity.EXTRA_HAS_PACKAGES, false);
        ActivityController<CleanResultActivity> controller =
                Robolectric.buildActivity(CleanResultActivity.class, intent).setup();
        ListView list = controller.get().findViewById(R.id.list_view);
        long end = System.currentTimeMillis() + 10000;
        while (list.getAdapter().getCount() == 0 && System.currentTimeMillis() < end) {
            SystemClock.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 20000);
        return controller;
    }

    private static int indexOf(ListView list, Class<?> type) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i).getClass() == type) {
                return i;
            }
        }
        return -1;
    }

    private static void collectTexts(View view, List<String> out) {
        if (view instanceof TextView && view.isShown()) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), out);
            }
        }
    }
}

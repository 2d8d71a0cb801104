package com.miui.optimizecenter.result;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.RemoteException;

import com.xiaomi.ad.feedback.IAdFeedbackListener;
import com.xiaomi.ad.feedback.IAdFeedbackService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;

import com.miui.optimizecenter.manager.BinderManager;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DislikeManagerTest {
    private static final String ACTION = "miui.intent.action.ad.FEEDBACK_SERVICE";

    /** The process-wide binder holder keeps the application of the test that made it. */
    @Before
    public void forgetBindings() {
        ReflectionHelpers.setStaticField(BinderManager.class, "sInstance", null);
    }

    /** A dislike opens the system ad service's feedback window and hands its result to the card. */
    @Test
    public void passesTheFeedbackWindowResultOnOrFailsWhenNoServiceBinds() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowApplication shadowApp = Shadows.shadowOf(app);
        List<String> windows = new ArrayList<>();
        IAdFeedbackService.Stub service = new IAdFeedbackService.Stub() {
            @Override
            public void showFeedbackWindow(IAdFeedbackListener listener) throws RemoteException {
                windows.add("plain");
                listener.onFinished(1);
            }

            @Override
            public void showFeedbackWindowAndTrackResult(IAdFeedbackListener listener, String adUnitId,
                    String uniqueTrackId, String passBackInfo) throws RemoteException {
                windows.add(adUnitId + "/" + uniqueTrackId + "/" + passBackInfo);
                listener.onFinished(3);
            }
        };
        shadowApp.setComponentNameAndServiceForBindServiceForIntent(
                new Intent(ACTION).setPackage("com.miui.systemAdSolution"),
                new ComponentName("com.miui.systemAdSolution", "FeedbackService"), service);

        List<Integer> results = new ArrayList<>();
        DislikeManager.showDislikeWindow(app, results::add, "unit", "track", "back");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("unit/track/back"), windows);
        assertEquals(List.of(3), results);
        // the binding is given back once the window has answered
        assertEquals(1, shadowApp.getUnboundServiceConnections().size());

        shadowApp.declareActionUnbindable(ACTION);
        DislikeManager.showDislikeWindow(app, results::add);
        assertEquals(List.of(3, DislikeManager.RESULT_CODE_ERROR_BIND_SERVICE_FAILED), results);
    }

    /** A feedback window that fails to open still gives the binding back. */
    @Test
    public void givesTheBindingBackWhenTheWindowFailsToOpen() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowApplication shadowApp = Shadows.shadowOf(app);
        shadowApp.setComponentNameAndServiceForBindServiceForIntent(
                new Intent(ACTION).setPackage("com.miui.systemAdSolution"),
                new ComponentName("com.miui.systemAdSolution", "FeedbackService"),
                new IAdFeedbackService.Stub() {
                    @Override
                    public void showFeedbackWindow(IAdFeedbackListener listener) throws RemoteException {
                        throw new RemoteException("window failed");
                    }

                    @Override
                    public void showFeedbackWindowAndTrackResult(IAdFeedbackListener listener, String adUnitId,
                            String uniqueTrackId, String passBackInfo) throws RemoteException {
                        throw new RemoteException("window failed");
                    }
                });
        DislikeManager.showDislikeWindow(app, null);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowApp.getUnboundServiceConnections().size());
        DislikeManager.showDislikeWindow(app, null, "unit", "track", "back");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowApp.getUnboundServiceConnections().size());
    }
}

/*
 * Opens the ad service's feedback window, where a user can dismiss an ad, and passes the result
 * code to a listener. BinderManager binds to the service and hands over its binder in a callback.
 * That callback asks the service to show the window, with a stub that forwards the result and then
 * releases the service. If binding fails at once, the listener gets
 * RESULT_CODE_ERROR_BIND_SERVICE_FAILED right away. The second overload also passes the ad unit,
 * tracking id and pass-back info so the result can be tracked.
 */
package com.miui.optimizecenter.result;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.miui.optimizecenter.manager.BinderManager;
import com.xiaomi.ad.feedback.IAdFeedbackListener;
import com.xiaomi.ad.feedback.IAdFeedbackService;

public class DislikeManager {
    
    private static String TAG = "DislikeManager";
    /**
     * The service's result arrives through a binder stub, so onFinished may run on a binder thread
     * rather than the main thread.
     */
    public static interface AdFeedBackListener {
        void onFinished(int resultCode);
    }

    /**
     * Reported when BinderManager.getService returns false.
     */
    public static final int RESULT_CODE_ERROR_BIND_SERVICE_FAILED = -2;

    public static void showDislikeWindow(final Context context, final AdFeedBackListener listener) {

        boolean bindSuccess = BinderManager.getInstance(context).getService("miui.intent.action.ad.FEEDBACK_SERVICE",
                "com.miui.systemAdSolution", new BinderManager.BindServiceCallback() {
                    
                    @Override
                    public boolean onGetBinder(IBinder service) {
                        try {
                            IAdFeedbackService feedbackService = IAdFeedbackService.Stub.asInterface(service);
                            feedbackService.showFeedbackWindow(new IAdFeedbackListener.Stub() {
                                
                                @Override
                                public void onFinished(int resultCode) throws RemoteException {
                                    if (listener != null) {
                                        listener.onFinished(resultCode);
                                    }
                                    // The service is released after the window reports back.
                                    // An exception before that is logged and releases the
                                    // service, but the listener never gets a result.
                                    BinderManager.getInstance(context).releaseService(
                                            "miui.intent.action.ad.FEEDBACK_SERVICE");
                                }
                            });
                        }
                        catch (Exception e) {
                            Log.w(TAG, "service connected exception", e);
                            BinderManager.getInstance(context).releaseService(
                                    "miui.intent.action.ad.FEEDBACK_SERVICE");
                        }
                        return false;
                    }
                });
        
        // A bind failure is reported before this method returns. A successful bind reports later,
        // from the service.
        if (!bindSuccess && listener != null) {
            listener.onFinished(RESULT_CODE_ERROR_BIND_SERVICE_FAILED);
        }
    }

    /**
     * Works like the first overload, except that the window is opened with
     * showFeedbackWindowAndTrackResult and the three ad identifiers are passed through unchanged.
     */
    public static void showDislikeWindow(final Context context, final AdFeedBackListener listener,
            final String adUnitId, final String uniqueTrackId, final String passBackInfo) {
        boolean bindSuccess = BinderManager.getInstance(context).getService("miui.intent.action.ad.FEEDBACK_SERVICE",
                "com.miui.systemAdSolution", new BinderManager.BindServiceCallback() {
                    
                    @Override
                    public boolean onGetBinder(IBinder service) {
                        try {
                            IAdFeedbackService feedbackService = IAdFeedbackService.Stub.asInterface(service);
                            feedbackService.showFeedbackWindowAndTrackResult(new IAdFeedbackListener.Stub() {

                                @Override
                                public void onFinished(int resultCode) throws RemoteException {
                                    if (listener != null) {
                                        listener.onFinished(resultCode);
                                    }
                                    // Released here as well once a result comes back.
                                    BinderManager.getInstance(context).releaseService("miui.intent.action.ad.FEEDBACK_SERVICE");
                                }
                            }, adUnitId, uniqueTrackId, passBackInfo);
                        } catch (Exception e) {
                            // The release has its own try, so a failure there is logged instead of
                            // escaping the binder callback.
                            try {
                                Log.w(TAG, "service connected exception", e);
                                BinderManager.getInstance(context).releaseService("miui.intent.action.ad.FEEDBACK_SERVICE");
                            }
                            catch (Exception exp) {
                                Log.w(TAG, "service connected exception", exp);
                            }
                        }
                        return false;
                    }
                });

        // As in the first overload, only an immediate bind failure is reported here.
        if (!bindSuccess && listener != null) {
            listener.onFinished(RESULT_CODE_ERROR_BIND_SERVICE_FAILED);
        }
    }
}

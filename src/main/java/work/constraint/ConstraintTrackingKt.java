/*
 * Holds the WorkManager log tag for the constraint-tracking worker, plus two helpers that each
 * complete a SettableFuture with a ListenableWorker result.
 */
package work.constraint;

import androidx.work.ListenableWorker;
import androidx.work.Logger;
import androidx.work.impl.utils.futures.SettableFuture;

import kotlin.jvm.internal.Intrinsics;

public abstract class ConstraintTrackingKt {
    private static final String TAG;

    static {
        String tagWithPrefix = Logger.tagWithPrefix("ConstraintTrkngWrkr");
        Intrinsics.d(tagWithPrefix, "tagWithPrefix(\"ConstraintTrkngWrkr\")");
        TAG = tagWithPrefix;
    }

    public static final String getTag() {
        return TAG;
    }

    /**
     * No network check happens here: the future is completed directly. The result is true only if
     * this call set it, and false if the future was already done.
     */
    public static final boolean isNetworkNotRoaming(SettableFuture future) {
        return checkNotRoaming(future);
    }

    public static final boolean isNetworkUnmetered(SettableFuture future) {
        return checkUnmetered(future);
    }

    private static final boolean checkNotRoaming(SettableFuture future) {
        return future.set(ListenableWorker.Result.a());
    }

    private static final boolean checkUnmetered(SettableFuture future) {
        return future.set(ListenableWorker.Result.b());
    }
}

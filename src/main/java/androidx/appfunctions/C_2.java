/*
 * Hands the error unchanged to the receiver's onError, the failure counterpart of B_2.
 */
package androidx.appfunctions;

import android.os.OutcomeReceiver;

public abstract class C_2 {
    public static void a(OutcomeReceiver outcomeReceiver, Throwable error) {
        outcomeReceiver.onError(error);
    }
}

package androidx.appfunctions;

import android.os.OutcomeReceiver;

public abstract class B_2 {
    /**
     * Passes the result unchanged to the receiver's onResult.
     */
    public static void a(OutcomeReceiver outcomeReceiver, Object result) {
        outcomeReceiver.onResult(result);
    }
}

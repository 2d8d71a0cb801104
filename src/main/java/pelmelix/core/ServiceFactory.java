/*
 * Single-method factory that builds a Service2 from an Android Context.
 */
package pelmelix.core;

import android.content.Context;

public interface ServiceFactory {
    Service2 createService(Context context);
}

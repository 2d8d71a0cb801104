/*
 * Factory contract that builds a TuringContext from an Android Context.
 */
package pelmelix.core;

import android.content.Context;

public interface ContextProvider {

    TuringContext createContext(Context context);
}

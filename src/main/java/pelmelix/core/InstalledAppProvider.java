/*
 * Supplies installed apps in pages: up to count entries starting at index start, as a raw
 * ArrayList.
 */
package pelmelix.core;

import java.util.ArrayList;

public interface InstalledAppProvider
{
    ArrayList getInstalledApp(int start, int count);
}

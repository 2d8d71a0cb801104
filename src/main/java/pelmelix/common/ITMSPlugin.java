/*
 * Plugin contract with three callbacks, two returning boolean results.
 */
package pelmelix.common;

import tmsdkobf.nc;

public interface ITMSPlugin {
    boolean handleInstallInstr(nc installInstr);

    boolean hasSetDefaultApp();

    void onReceiveMsg();
}

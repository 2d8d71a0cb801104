/*
 * Callback handed to the updater by syncConfig; a non-null result is cast to a String version and
 * passed to applyConfig, and a null result does nothing.
 */
package com.alterel.cloudwake;

import android.content.Context;

class CloudWakeConfigListener implements SdkCloudUpdater.ResultCallback {

    final CloudWakeConfig owner;
    final Context context;

    CloudWakeConfigListener(CloudWakeConfig owner, Context context) {
        super();
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void onResult(Object result) {
        if (result != null) {
            this.owner.applyConfig(this.context, (String) result);
        }
    }
}

/*
 * Supplies the rule Config with preset version 1, a fallback ID from IdFallback as the UUID and an
 * OAID from IdProvider, each computed from the stored context on every call.
 */
package app.clean2;

import app.identity.IdProvider;
import app.identity.IdFallback;

import android.content.Context;

import com.galrator.rule.Config;

public class DeviceIdConfig implements Config {

    final Context context;

    public DeviceIdConfig(Context context) {
        this.context = context;
    }

    @Override
    public int getPresetVersion() {
        return 1;
    }

    @Override
    public String getUUID() {
        return IdFallback.getFallbackId(context);
    }

    @Override
    public String getOAID() {
        return IdProvider.getOaid(context);
    }
}

/*
 * Supplies a rule Config with a fixed preset version of 1 and device identifiers fetched through
 * UuidHelper and OaidHelper using the stored context.
 */
package app.util2;

import android.content.Context;

import deviceid.OaidHelper;
import deviceid.UuidHelper;

public class DeviceConfig implements com.galrator.rule.Config {
    final Context context;

    public DeviceConfig(Context context) {
        this.context = context;
    }

    @Override
    public int getPresetVersion() {
        return 1;
    }

    @Override
    public String getUUID() {
        return UuidHelper.getUuid(context);
    }

    @Override
    public String getOAID() {
        return OaidHelper.getOaid(context);
    }
}

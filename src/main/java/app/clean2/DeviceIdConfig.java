package app.clean2;

import app.deviceid.OaidHelper;
import app.deviceid.UuidHelper;

import android.content.Context;

import com.galrator.rule.Config;

/**
 * Each getter call reads the identifier fresh from its helper. Nothing is cached here.
 */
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
        return UuidHelper.getUuid(context);
    }

    @Override
    public String getOAID() {
        return OaidHelper.getOaid(context);
    }
}

/*
 * Supplies the device brand, manufacturer and model. Each value is cached in a volatile static and
 * in the "daps" preference store, so later reads skip the Build fields. Each getter checks its
 * static first, then the stored preference, then falls back to the Build constant, and writes a
 * nonempty value back to the store. The model lookup is also gated by two switches from
 * SdkSettingUpdate.
 */
package pelmelix.core;

import android.os.Build;
import android.text.TextUtils;

import pelmelix.common.TMServiceFactory;
import pelmelix.common.module.update.SdkSettingUpdate;

public abstract class DeviceInfo {
  private static volatile String model = "";
  private static volatile String brand = "";
  private static volatile String manufacturer = "";

  public static String getBrand() {
    if (!TextUtils.isEmpty(brand)) {
      return brand;
    } else {
      try {
        PreferenceService ps = TMServiceFactory.getPreferenceService("daps");
        String value = ps.getString("bra");
        if (!TextUtils.isEmpty(value)) {
          brand = value;
          return brand;
        }
        // Reached only when the store held nothing; an empty Build value is kept in memory but not
        // stored, so the next call looks it up again.
        brand = Build.BRAND;
        if (!TextUtils.isEmpty(brand)) {
          ps.putString("bra", brand);
        }
      } catch (Throwable e) {
      }

      return brand;
    }
  }

  public static String getManufacturer() {
    if (!TextUtils.isEmpty(manufacturer)) {
      return manufacturer;
    } else {
      try {
        PreferenceService ps = TMServiceFactory.getPreferenceService("daps");
        String value = ps.getString("maft");
        if (!TextUtils.isEmpty(value)) {
          manufacturer = value;
          return manufacturer;
        }
        manufacturer = Build.MANUFACTURER;
        if (!TextUtils.isEmpty(manufacturer)) {
          ps.putString("maft", manufacturer);
        }
      } catch (Throwable e) {
      }

      return manufacturer;
    }
  }

  public static String getModel() {
    if (!TextUtils.isEmpty(model)) {
      return model;
    } else {
      try {
        SdkSettingUpdate sdkSettings = SdkSettingUpdate.INSTANCE;
        boolean enableSpCache = sdkSettings.getMobileModelSpEN();
        PreferenceService ps = null;
        if (enableSpCache) {
          ps = TMServiceFactory.getPreferenceService("daps");
          String value = ps.getString("mona");
          if (!TextUtils.isEmpty(value)) {
            model = value;
            return model;
          }
        }

        // If the system switch is off, Build.MODEL is not read and the empty cached value is
        // returned; with the cache switch off but this one on, the store is still opened here to
        // save the model.
        boolean enableSystemModel = sdkSettings.getMobileModelSysEN();
        if (enableSystemModel) {
          if (ps == null) {
            ps = TMServiceFactory.getPreferenceService("daps");
          }

          model = Build.MODEL;
          if (!TextUtils.isEmpty(model)) {
            ps.putString("mona", model);
          }
          return model;
        }
      } catch (Throwable e) {
      }

      return model;
    }
  }

  /**
   * Overrides the cached model; passing null or empty makes the next getModel look it up again.
   */
  public static void setModel(String mobile) {
    model = mobile;
  }
}

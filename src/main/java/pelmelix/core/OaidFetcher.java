/*
 * Obtains the device OAID by picking one vendor-specific method for the running ROM. It stores a
 * nonempty, changed value in the "tms" preference store and then notifies through ScanSwitches.
 * fetchOaid chooses the route, first by RomChecker and then by the brand string from RomNameUtil.
 * Apart from the synchronous settings read, the routes run on the ScanSwitches thread pool or in a
 * bound-service callback, so results arrive later through publishOaid and saveOaid. getCachedOaid
 * reads back whatever was stored last.
 */
package pelmelix.core;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import pelmelix.common.PELMELIXContext;

public abstract class OaidFetcher {

  /**
   * 获取OAID
   */
  public static void fetchOaid() {
    // Any throwable from the checks or the synchronous binds is swallowed, so callers never see a
    // failure.
    try {
      // Nothing is fetched when the feature is off, in overseas mode, or without an application
      // context.
      if (!FeatureChecker.isEnabled() || SdkFlags.isOverseas()) {
        return;
      }

      Context context = PELMELIXContext.getApplicaionContext();
      if (context == null) {
        return;
      }

      // The RomChecker tests come first, and each matching branch returns. Only when none matches
      // is the brand name compared; that chain maps the same brands to the same readers and adds
      // routes that RomChecker has no test for.
      if (RomChecker.isMiui()) {
        fetchViaXiaomi(context);
        return;
      }

      if (RomChecker.isOppo() || RomChecker.isOnePlus()) {
        fetchViaLegacyReader(context);
        return;
      }

      if (RomChecker.isVivo()) {
        fetchViaVivo(context);
        return;
      }

      // A match here ends the lookup without fetching anything.
      if (RomChecker.isMeizu()) {
        return;
      }

      if (RomChecker.hasVendorSdk()) {
        fetchViaVendorSdk(context);
        return;
      }

      if (RomChecker.isZte()) {
        fetchViaZte(context);
        return;
      }

      if (RomChecker.isSamsung()) {
        bindSamsungService(context);
        return;
      }

      String romName = RomNameUtil.getBrand();
      if (romName.equalsIgnoreCase("xiaomi")) {
        fetchViaXiaomi(context);
      } else if (romName.equalsIgnoreCase("oppo")) {
        fetchViaLegacyReader(context);
      } else if (romName.equalsIgnoreCase("vivo")) {
        fetchViaVivo(context);
      } else if (romName.equalsIgnoreCase("OnePlus")) {
        fetchViaLegacyReader(context);
      } else if (romName.equalsIgnoreCase("meizu")) {
        // 魅族不获取
      } else if (romName.equalsIgnoreCase("samsung")) {
        bindSamsungService(context);
      } else if (romName.equalsIgnoreCase(new String(Keys.OPEN_IDS_BRAND))) {
        bindOpenDeviceIds(context);
      } else if (romName.equalsIgnoreCase(new String(Keys.SETTINGS_BRAND))) {
        readSettingsOaid(context);
      } else if (romName.equalsIgnoreCase("zte")) {
        fetchViaZte(context);
      } else if (OaidProvider.isSupported()) {
        // 其他厂商：先尝试OaidProvider，再尝试KeyguardManager反射
        fetchViaProvider(context);
      } else if (checkKeyguardFlag(context)) {
        // Reached only for an unmatched brand when OaidProvider reports no support and the
        // reflected keyguard check returned true.
        fetchViaKeyguard(context);
      }
    } catch (Throwable tr) {
    }
  }

  /**
   * 获取之前缓存的OAID
   */
  public static String getCachedOaid() {
    // Returns an empty string while the feature is off, whatever is stored.
    if (!FeatureChecker.isEnabled()) {
      return "";
    }
    PrefStore preferences = new PrefStore("tms");
    return preferences.getString(new String(Keys.OAID_KEY), "");
  }

  /**
   * Shared entry point for the asynchronous readers and service tasks; it only forwards to
   * saveOaid.
   */
  static void publishOaid(String oaid) {
    saveOaid(oaid);
  }

  private static void fetchViaVendorSdk(final Context context) {
    ScanSwitches.getThreadPool().addTask(new Runnable() {
      @Override
      public void run() {
        try {
          VendorOaidFetcher vendor = new VendorOaidFetcher();
          vendor.start(context, new VendorOaidFetcher.VendorOaidCallback() {
            @Override
            public void onResult(Object result, VendorOaidFetcher task) {
              // The typed overload publishes the task's getOaid() value, not the string passed to
              // the callback.
              onResult((String) result, task);
            }

            public void onResult(String str, final VendorOaidFetcher task) {
              try {
                publishOaid(task.getOaid());
              } catch (Throwable e) {
              }
            }
          });
        } catch (Throwable tr) {
        }
      }
    }, new String(Keys.OAID_KEY));
  }

  /**
   * 从系统地方读取
   * @param context
   */
  private static void readSettingsOaid(final Context context) {
    String oaid = null;

    try {
      // Reads a global setting whose name is the same Keys.OAID_KEY string used as the preference
      // key.
      oaid = Settings.Global.getString(context.getContentResolver(), new String(Keys.OAID_KEY));
    } catch (Throwable e) {
    }

    // A usable setting is saved at once on the calling thread; otherwise the service lookup moves
    // to the pool, because that lookup blocks while it waits.
    if (!TextUtils.isEmpty(oaid) && !"00000000-0000-0000-0000-000000000000".equals(oaid)) {
      saveOaid(oaid);
    } else {
      ScanSwitches.getThreadPool().addTask(new Runnable() {
        @Override
        public void run() {
          fetchViaHonorOrRetry(context);
        }
      }, "task");
    }
  }

  /**
   * After binding, blocks for up to two seconds on the connection's latch, then takes whatever
   * oaid the connection holds. release runs even if binding throws. With no usable value, it falls
   * back to bindOpenDeviceIds.
   */
  private static void fetchViaHonorOrRetry(final Context context) {
    String oaid = null;

    HonorOaidConnection conn = new HonorOaidConnection(context);
    try {
      Intent intent = new Intent();
      intent.setAction("com.hihonor.id.HnOaIdService");
      intent.setPackage("com.hihonor.id");

      context.bindService(intent, conn, Context.BIND_AUTO_CREATE);

      // A timeout is not an error here: await just returns, and oaid may still be null.
      conn.latch.await(2000, TimeUnit.MILLISECONDS);
      oaid = conn.oaid;
    } catch (Throwable r) {
    }
    conn.release();

    if (!TextUtils.isEmpty(oaid) && !"00000000-0000-0000-0000-000000000000".equals(oaid)) {
      saveOaid(oaid);
    } else {
      bindOpenDeviceIds(context);
    }
  }

  /**
   * Calls the no-argument method named by Keys.KEYGUARD_CHECK_METHOD on KeyguardManager by
   * reflection; a missing method, a null result or any throwable gives false.
   */
  private static boolean checkKeyguardFlag(final Context context) {
    try {
      KeyguardManager manager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
      if (manager == null) {
        return false;
      }

      Method checkChangeable = manager.getClass().getDeclaredMethod(new String(Keys.KEYGUARD_CHECK_METHOD));
      Object checkResult = checkChangeable.invoke(manager);
      return ((Boolean) Objects.requireNonNull(checkResult)).booleanValue();
    } catch (Throwable e) {
      return false;
    }
  }

  private static void fetchViaKeyguard(final Context context) {
    ScanSwitches.getThreadPool().addTask(new Runnable() {
      @Override
      public void run() {
        try {
          KeyguardManager manager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
          if (manager == null) {
            return;
          }

          // Reflects the no-argument method named by Keys.KEYGUARD_OAID_METHOD and publishes its
          // toString when the result is not null.
          Method getOaid = manager.getClass().getDeclaredMethod(new String(Keys.KEYGUARD_OAID_METHOD));
          Object result = getOaid.invoke(manager);
          if (result != null) {
            publishOaid(result.toString());
          }
        } catch (Throwable e) {
        }
      }
    }, "kubi");
  }

  private static void fetchViaZte(final Context context) {
    ScanSwitches.getThreadPool().addTask(new Runnable() {
      @Override
      public void run() {
        Object service = null;
        String oaid = null;

        // 获取OAID接口
        try {
          // Constructs the class reflectively with the context; any failure leaves service null,
          // and the task ends.
          Class<?> cls = Class.forName("android.app.ZteDeviceIdentifyManager");
          Constructor<?> constructor = cls.getDeclaredConstructor(Context.class);
          constructor.setAccessible(true);
          service = constructor.newInstance(context);
        } catch (Exception tr) {
        }

        if (service == null || !TextUtils.isEmpty(oaid)) {
          return;
        }

        try {
          Method m = service.getClass().getMethod("getOAID");
          oaid = (String) m.invoke(service);

          if (!TextUtils.isEmpty(oaid)) {
            publishOaid(oaid);
          }
        } catch (Throwable tr) {
        }
      }
    }, new String(Keys.OAID_KEY));
  }

  private static void fetchViaXiaomi(final Context context) {
    ScanSwitches.getThreadPool().addTask(new Runnable() {
      @Override
      public void run() {
        try {
          publishOaid(XiaomiOaidReader.readOaid(context));
        } catch (Throwable tr) {
        }
      }
    }, "mi");
  }

  private static void fetchViaVivo(final Context context) {
    ScanSwitches.getThreadPool().addTask(new Runnable() {
      @Override
      public void run() {
        try {
          publishOaid(VivoOaidReader.readOaid(context));
        } catch (Throwable tr) {
        }
      }
    }, new String(Keys.OAID_KEY));
  }

  /**
   * Binds on the calling thread; the read, publish and unbind happen later in
   * OaidServiceConnection and OaidServiceTask.
   */
  private static void bindSamsungService(final Context context) {
    Logger2.debug("O_D_M", "samsung oaid check");
    Intent intent = new Intent();
    intent.setClassName("com.samsung.android.deviceidservice", "com.samsung.android.deviceidservice.DeviceIdService");

    OaidServiceConnection conn = new OaidServiceConnection(context);
    context.bindService(intent, conn, Context.BIND_AUTO_CREATE);
  }

  /**
   * 保存OAID
   */
  private static void saveOaid(String oaid) {
    // Skips empty values and values equal to the cache, so notification happens only on a change;
    // while the feature is off, getCachedOaid returns empty, so any nonempty value is written.
    if (TextUtils.isEmpty(oaid) || TextUtils.equals(getCachedOaid(), oaid)) {
      return;
    }

    PrefStore preferences = new PrefStore("tms");
    preferences.putString(new String(Keys.OAID_KEY), oaid, true);

    try {
      // Notifier failures are swallowed after the value is already stored.
      ScanSwitches.getNotifier().notifyChanged();
    } catch (Throwable e) {
    }
  }

  private static void fetchViaProvider(final Context context) {
    ScanSwitches.getThreadPool().addTask(new Runnable() {
      @Override
      public void run() {
        try {
          OaidProvider.OaidCallback callback = new OaidProvider.OaidCallback() {
            @Override
            public void onFailure(String failed) {
            }

            @Override
            public void onSuccess(String oaid) {
              // Failures and empty successes publish nothing.
              if (!TextUtils.isEmpty(oaid)) {
                publishOaid(oaid);
              }
            }
          };
          OaidProvider.requestOaid(context, callback);
        } catch (Throwable r) {
        }
      }
    }, "fm");
  }

  /**
   * Binds by action and package; DeviceIdServiceConnection and DeviceIdServiceTask then read the
   * ID and unbind.
   */
  private static void bindOpenDeviceIds(Context context) {
    Intent intent = new Intent("com.uodis.opendevice.OPENIDS_SERVICE");
    intent.setPackage(new String(Keys.OPEN_IDS_PACKAGE));

    DeviceIdServiceConnection conn = new DeviceIdServiceConnection(context);
    context.bindService(intent, conn, Context.BIND_AUTO_CREATE);
  }

  private static void fetchViaLegacyReader(final Context context) {
    ScanSwitches.getThreadPool().addTask(new Runnable() {
      @Override
      public void run() {
        try {
          publishOaid(LegacyOaidReader.readOaid(context));
        } catch (Throwable e) {
          // Unlike the other readers, this one prints the stack trace of a failure.
          e.printStackTrace();
        }
      }
    }, new String(Keys.OAID_KEY));
  }
}

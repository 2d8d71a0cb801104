/*
 * Starts a switch-gated SDK and caches the ids and tickets it yields in static volatile fields.
 * initTuring configures the SDK with an id set, device info and a transport that sends SDK traffic
 * through sendSync. When start returns 0, it calls fetchAllIds. fetchAllIds fills guid on the
 * calling thread and schedules a pool task that fetches turingId and the two tickets. onSwitch
 * with key 11 turns the switch on or off.
 */
package pelmelix.core;

import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import pelmelix.common.PELMELIXContext;

public abstract class TuringManager {
   /**
    * Volatile because the pool task writes these fields while other threads read them. Each stays
    * empty until a fetch succeeds.
    */
   public static volatile String guid = "";
   public static volatile String turingId = "";
   public static volatile String bizTicket = "";
   public static volatile String authTicket = "";

   public static void fetchAllIds() {
      // guid is fetched only while empty, so repeated calls reuse the cached value.
      if (TextUtils.isEmpty(guid)) {
         guid = GuidManager.instance().fetchGuid();
      }

      TuringLogger.debug("TuringManager", "getAllIdTicket : mGuid = " + guid);
      if (SwitchManager.instance().isEnabled()) {
         ScanSwitches.getThreadPool().schedule(10, new Runnable() {
            @Override
            public void run() {
               try {
                  TicketResponse response = TicketFetcher.fetch(PELMELIXContext.getApplicaionContext());
                  // Only code 0 updates the fields; on any other code they keep their previous
                  // values.
                  if (response.code() == 0) {
                     TuringManager.turingId = response.turingId();
                     TuringManager.authTicket = response.authTicket();
                     TuringManager.bizTicket = response.bizTicket();
                  } else {
                     TuringLogger.warn("TuringManager", "getAllIdTicket error : " + response.code());
                  }

                  // The flush depends on turingId being non-empty, which can also come from an
                  // earlier successful fetch.
                  if (!TextUtils.isEmpty(TuringManager.turingId)) {
                     GuidManager.uploader().flush();
                  }
               } catch (Throwable e) {
                  TuringLogger.warn("TuringManager", "getAllIdTicket \uff5c error");
                  TuringLogger.warn("TuringManager", e);
               }

            }
         }, "TuringId");
      }

   }

   public static void initTuring(boolean isFirstInit) {
      TuringLogger.warn("TuringManager", "TuringSDK init");
      if (SwitchManager.instance().isEnabled()) {
         try {
            TuringLogger.warn("TuringManager", "TuringSDK Version : " + TuringSdk.getVersion());
            Set set = new HashSet();
            // 41 is added unless the legacy check is true and the flags are off. 143 is added
            // unless the modern check is true and the flags are on.
            if (!FeatureChecker.isLegacy() || SdkFlags.isEnabled()) {
               set.add(41);
            }

            if (!FeatureChecker.isModern() || !SdkFlags.isEnabled()) {
               set.add(143);
            }

            int ret = TuringSdk.builder(PELMELIXContext.getApplicaionContext(), new PrivacyGate() {
               @Override
               public boolean allow() {
                  return true;
               }
            }).withIds(set).withDeviceInfo(new DeviceInfoProvider() {
               @Override
               public String getRomName() {
                  return RomNameUtil.getRomName(PELMELIXContext.getApplicaionContext());
               }

               @Override
               public String getExtra1() {
                  return "";
               }

               @Override
               public String getExtra2() {
                  return "";
               }
            }).withDebug(false).withTransport(new TransportHook() {
               @Override
               public Result send(byte[] data, int source, int cmdId) {
                  try {
                     // A null or empty reply, or any throwable, makes the transport return null
                     // instead of a Result.
                     byte[] rsp = TuringManager.sendSync(source, cmdId, data, 10000L);
                     if (rsp == null || rsp.length == 0) {
                        return null;
                     }
                     return new Result(0, rsp);
                  } catch (Throwable e) {
                     return null;
                  }
               }
            }).build().start();
            TuringLogger.debug("TuringManager", "TuringSDK init ret = " + ret);
            if (ret == 0) {
               fetchAllIds();
            }
         } catch (Throwable ignored) {
         }
      }

      TuringLogger.debug("TuringManager", "init end");
   }

   public static void onSwitch(int key, boolean enable) {
      if (11 == key) {
         SwitchManager.instance().setEnabled(Boolean.valueOf(enable));
      }

   }

   /**
    * Blocks for at most timeout ms until the sender's callback fires. The reference starts as an
    * empty array, so a mismatched command, a non-zero code, no reply or an interrupt all return
    * length 0. The done flag handles a callback that fires before the wait begins, which would
    * otherwise lose the notify and wait the full timeout.
    */
   private static byte[] sendAndWait(int source, final int cmdId, byte[] data, long timeout) {
      final AtomicReference ref = new AtomicReference(new byte[0]);
      final Object mLock = new Object();
      final boolean[] done = new boolean[1];
      NetSender sender = ScanSwitches.getSender();
      sender.send(source, data, 0, new RawCallback() {
         @Override
         public void onResult(int seqNo, int cmd, int errCode, int retCode, byte[] respData) {
            // Data is kept only when the reply matches the command and both codes are 0, but done
            // is set in every case so the waiter wakes up.
            if (cmd == cmdId && errCode == 0 && retCode == 0) {
               ref.set(respData);
            }

            synchronized(mLock) {
               done[0] = true;
               mLock.notifyAll();
            }
         }
      }, timeout);

      try {
         synchronized(mLock) {
            if (!done[0]) {
               mLock.wait(timeout);
            }
         }
      } catch (InterruptedException ignored) {
      }

      return (byte[])ref.get();
   }

   /**
    * Package-level entry point used by the SDK transport hook.
    */
   static byte[] sendSync(int source, final int cmdId, byte[] data, long timeout) {
      return sendAndWait(source, cmdId, data, timeout);
   }
}

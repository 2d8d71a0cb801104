/*
 * Wraps a bound IMemoryCheck binder service and builds the package whitelist that memory cleaning
 * consults. initMemoryCheck must succeed before getWhiteListApp, cleanupMemory or getAppLockState
 * can reach the service; while it is unbound they fall back to an empty service list, no action,
 * or -1. getWhiteListApp merges three sources into one map keyed by package name: the service
 * memory map, the calling package, and a locally stored cloud JSON list, with later sources
 * overwriting earlier ones. getAllPlayingMusicUid reads active audio playback configurations by
 * reflection to find the uids of started players. One lazily created instance holds the
 * application context.
 */
package com.miui.optimizecenter.manager.engine.mi.scanner;

import android.content.Context;
import android.media.AudioManager;
import android.media.AudioPlaybackConfiguration;
import android.os.RemoteException;
import android.text.TextUtils;

import com.google.common.reflect.TypeToken;
import com.miui.optimizecenter.Application;
import com.miui.securitycenter.memory.IMemoryCheck;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import com.miui.optimizecenter.manager.BinderManager;
import com.miui.optimizecenter.whitelist.MemoryCleanWhiteList;
import app.util2.GsonUtils;
import app.util2.ReflectionUtils;

public class MemoryCheckManager {
    /**
     * This is the key of the memory-map group that getWhiteListFromSc removes before flattening
     * the remaining groups.
     */
    private static final int CLOUD_CLEAN_WHITE = 2;
    private static final String MEMORY_SERVICE_ACTION = "miui.intent.action.MEMORY_CHECK_SERVICE";
    public static final int PLAYER_STATE_STARTED = 2;
    private static MemoryCheckManager sInstance;
    private String mCallingPackage;
    private Context mContext;
    /**
     * This stays null until the bind callback in initMemoryCheck delivers a binder, and
     * releaseMemoryCheck sets it back to null. Every service call checks it first.
     */
    private IMemoryCheck mMemoryCheck;

    /**
     * 白名单应用：包名与白名单类型
     */
    public static class AppEntity {
        // 0为完全保护，不清理，1有不同实现
        public static final int WHITE_LIST_LEVEL_0 = 0;
        public static final int WHITE_LIST_LEVEL_1 = 1;
        String pkg;
        int holdType;

        public AppEntity() {
        }

        public AppEntity(String pkg, int holdType) {
            this.pkg = pkg;
            this.holdType = holdType;
        }

        public int getHoldType() {
            return this.holdType;
        }

        public String getPkg() {
            return this.pkg;
        }

        /**
         * This is true only for hold type 1 when play-state checks are supported. MemoryScannerV2
         * then still scans such an app unless its uid is currently playing.
         */
        public boolean isMusicApp() {
            return MemoryCheckManager.isMusicStateSupported() && this.holdType == 1;
        }

        public void setHoldType(int holdType) {
            this.holdType = holdType;
        }

        public void setPkg(String pkg) {
            this.pkg = pkg;
        }

        @Override
        public String toString() {
            return "AppEntity{pkg='" + this.pkg + "', holdType=" + this.holdType + '}';
        }
    }

    /**
     * @return 是否支持判断播放音乐的状态
     */
    static boolean isMusicStateSupported() {
        return isSupportObtainPlayState();
    }

    private MemoryCheckManager(Context context) {
        this.mContext = context.getApplicationContext();
    }

    /**
     * Returns an empty list when play state cannot be read or no music is active. Otherwise it
     * collects the client uid of each configuration whose reflected mPlayerState equals
     * PLAYER_STATE_STARTED.
     */
    public static List<Integer> getAllPlayingMusicUid() {
        List<Integer> playingMusicUids = new ArrayList<>();
        if (!isSupportObtainPlayState()) {
            return playingMusicUids;
        }
        AudioManager manager = (AudioManager) Application.getInstance().getSystemService("audio");
        // isMusicActive acts as a gate, so the reflective per-player pass runs only while some
        // audio is playing.
        if (manager.isMusicActive()) {
            try {
                List<AudioPlaybackConfiguration> configurations = manager.getActivePlaybackConfigurations();
                for (int i = 0; i < configurations.size(); i++) {
                    AudioPlaybackConfiguration configuration = configurations.get(i);
                    if (configuration != null) {
                        // A reflection failure here, including a null value failing the int
                        // unboxing, jumps to the catch and keeps only the uids gathered before it.
                        int playerState = (int) ReflectionUtils.getFieldValue(configuration, "mPlayerState");
                        if (playerState == PLAYER_STATE_STARTED) {
                            Object uid = ReflectionUtils.getFieldValue(configuration, "mClientUid");
                            if (uid instanceof Integer) {
                                playingMusicUids.add((Integer) uid);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return playingMusicUids;
    }

    /**
     * Parses the local cloud whitelist JSON, wrapped in a ResponseEntity, into entries. Empty text
     * or a parse failure gives an empty list.
     */
    private List<AppEntity> getCloudWhiteList() {
        List<AppEntity> list = new ArrayList<>();
        String whiteList = MemoryCleanWhiteList.getLocalWhiteListJson();
        if (!TextUtils.isEmpty(whiteList)) {
            try {
                ResponseEntity<List<AppEntity>> responseEntity = (ResponseEntity<List<AppEntity>>) GsonUtils.fromJsonType(whiteList, new TypeToken<ResponseEntity<List<AppEntity>>>() {
                }.getType());
                if (responseEntity != null) {
                    // A response with no data list throws inside addAll, and the catch swallows
                    // it, which leaves the list empty.
                    list.addAll(responseEntity.getData());
                }
            } catch (Exception e) {
            }
        }
        return list;
    }

    /**
     * The first call creates the instance and later calls reuse it, ignoring the Context they
     * pass.
     */
    public static MemoryCheckManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new MemoryCheckManager(context);
        }
        return sInstance;
    }

    /**
     * Flattens every group of the service memory map except CLOUD_CLEAN_WHITE into one package
     * list. It returns an empty list when unbound or when the remote call fails.
     */
    private List<String> getWhiteListFromSc() {
        List<String> list = new ArrayList<>();
        if (this.mMemoryCheck != null) {
            try {
                Map<Integer, List<String>> memoryMap = this.mMemoryCheck.getMemoryMap();
                memoryMap.remove(Integer.valueOf(CLOUD_CLEAN_WHITE));
                Collection<List<String>> values = memoryMap.values();
                if (values != null) {
                    for (List<String> value : values) {
                        if (value != null) {
                            list.addAll(value);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    private static boolean isSupportObtainPlayState() {
        return true;
    }

    /**
     * Asks the service to clean up the processes of the given packages. It does nothing when
     * unbound, and remote errors are only printed.
     */
    public void cleanupMemory(List<String> packagesToClean) {
        if (mMemoryCheck != null) {
            try {
                mMemoryCheck.cleanupProcesses(packagesToClean, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the service's process flag for the package and user, or -1 when unbound or when the
     * remote call fails.
     */
    public int getAppLockState(String pkg, int userId) {
        if (mMemoryCheck != null) {
            try {
                return this.mMemoryCheck.getProcessFlag(pkg, userId);
            } catch (RemoteException e) {
                e.printStackTrace();
                return -1;
            }
        }
        return -1;
    }

    /**
     * Later puts overwrite earlier ones, so a cloud entry beats the calling package, which beats
     * the service list. For example, a package in both the service list and the cloud list with
     * holdType 1 ends up with holdType 1.
     */
    public HashMap<String, AppEntity> getWhiteListApp() {
        HashMap<String, AppEntity> whiteList = new HashMap<>();
        Iterator pkg = getWhiteListFromSc().iterator();
        while (pkg.hasNext()) {
            String s = (String) pkg.next();
            whiteList.put(s, new AppEntity(s, 0));
        }
        // The calling package is added at level 0 unless a cloud entry for it replaces that.
        if (!TextUtils.isEmpty(mCallingPackage)) {
            whiteList.put(mCallingPackage, new AppEntity(mCallingPackage, 0));
        }
        for (AppEntity appEntity : getCloudWhiteList()) {
            whiteList.put(appEntity.pkg, appEntity);
        }
        return whiteList;
    }

    /**
     * Binds asynchronously and blocks the calling thread for up to 3 seconds. On timeout or
     * interrupt it returns with mMemoryCheck possibly still null, and a late callback may set it
     * afterwards.
     */
    public void initMemoryCheck() {
        CountDownLatch countDownLatch = new CountDownLatch(1);
        BinderManager.BindServiceCallback connection = binder -> {
            mMemoryCheck = IMemoryCheck.Stub.asInterface(binder);
            countDownLatch.countDown();
            return false;
        };
        BinderManager.getInstance(this.mContext).getService(MEMORY_SERVICE_ACTION, "com.miui.securitycenter", connection);
        // 最多等待3秒服务连接
        try {
            countDownLatch.await(3, TimeUnit.SECONDS);
        } catch (InterruptedException unused) {
        }
    }

    public boolean isMemoryCheckInit() {
        return this.mMemoryCheck != null;
    }

    /**
     * Releases the service by its action and clears the interface, so isMemoryCheckInit reports
     * false again.
     */
    public void releaseMemoryCheck() {
        if (this.mMemoryCheck != null) {
            BinderManager.getInstance(this.mContext).releaseService(MEMORY_SERVICE_ACTION);
            this.mMemoryCheck = null;
        }
    }

    public void setCallingPackage(String packageName) {
        mCallingPackage = packageName;
    }

    /**
     * Envelope for the cloud whitelist JSON, where isSuccess treats status 0 as success.
     */
    public static class ResponseEntity<T> {
        T data;
        String msg;
        int status;

        public T getData() {
            return this.data;
        }

        public String getMsg() {
            return this.msg;
        }

        public int getStatus() {
            return this.status;
        }

        public boolean isSuccess() {
            return this.status == 0;
        }

        public void setData(T data) {
            this.data = data;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}

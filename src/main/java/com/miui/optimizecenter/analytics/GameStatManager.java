/*
 * Queues click and show records for app items, persists the whole queue as JSON in private shared
 * preferences, and uploads it in batches to a stats server. The singleton loads the queue from
 * preferences on first use. Each of the three track*Event methods appends a record and rewrites
 * the stored JSON. uploadEvent snapshots the queue on a background executor, adds device fields
 * and a signature, posts it, and on a success status removes the sent records and saves again.
 * Every access to the queue in this class runs under the manager's own monitor, which its
 * synchronized methods and the upload task's synchronized blocks share.
 */
package com.miui.optimizecenter.analytics;

import app.util.digest.Digests;
import miui.text.ExtraTextUtils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.annotations.SerializedName;
import com.miui.optimizecenter.Application;

import app.util.CloudRequester;
import app.util.PackageUtils;
import app.util.DateUtils;
import app.util2.DeviceUtils;
import app.util.JsonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.clean2.TaskExecutor;

import miui.os.Build;

public class GameStatManager {
    private static final String TAG = "GameStatManager";

    private static final String EMPTY_STRING = "";
    private static final String PREFERENCE_KEY_NAME_GAME_STAT = "preference_key_name_game_stat";
    private static final String PREFERENCE_NAME_GAME_STAT = "preference_name_game_stat";
    /**
     * Chosen once, when the class loads, from the build flavor; international builds post to the
     * international host.
     */
    private static final String SERVER_BASE = Build.IS_INTERNATIONAL_BUILD ? "https://data.intl.stats.example" : "https://data.stats.example";
    private static final String SERVER_BASE_CN = "https://data.stats.example";
    private static final String SERVER_BASE_INTERNAL = "https://data.intl.stats.example";
    private static final String SERVER_URL = SERVER_BASE + "/adv/tail";

    private static GameStatManager sInstance;
    private SharedPreferences preferenceGameStat;
    private GameStatModel statModel;

    /**
     * Returns the stored JSON, or an empty string when nothing has been saved.
     * getPreferenceGameStat initializes the field that the ternary then reads directly.
     */
    private String getGameStatJsonData() {
        return getPreferenceGameStat() != null
                ? preferenceGameStat.getString(PREFERENCE_KEY_NAME_GAME_STAT, EMPTY_STRING) : EMPTY_STRING;
    }

    /**
     * The class lock guards creation of the instance; the instance's own monitor separately guards
     * the queue.
     */
    public static synchronized GameStatManager getInstance() {
        if (sInstance == null) {
            sInstance = new GameStatManager();
        }

        return sInstance;
    }

    private SharedPreferences getPreferenceGameStat() {
        if (preferenceGameStat == null) {
            preferenceGameStat = Application.getInstance().getSharedPreferences(PREFERENCE_NAME_GAME_STAT,
                    Context.MODE_PRIVATE);
        }

        return preferenceGameStat;
    }

    /**
     * Not synchronized itself, so callers must hold the manager's lock. The model loads only once;
     * if nothing usable is stored, an empty queue starts. From then on the in-memory model is the
     * source, and preferences only mirror it.
     */
    private GameStatModel getStatModel() {
        if (statModel == null) {
            statModel = getStatModelFromSP();
            if (statModel == null) {
                statModel = new GameStatModel();
                statModel.setDataItems(new ArrayList<GameStatItemModel>());
            }
        }

        return statModel;
    }

    private GameStatModel getStatModelFromSP() {
        return (GameStatModel) JsonUtils.fromJson2(getGameStatJsonData(), GameStatModel.class);
    }

    /**
     * Each event writes out the full serialized queue, so the cost grows with the number of unsent
     * records.
     */
    private synchronized void trackEvent(GameStatItemModel statItemModel) {
        getStatModel().getDataItems().add(statItemModel);
        saveStatModelToSP();
    }

    /**
     * Serialization runs under the lock, so each snapshot reflects the queue at the moment of the
     * call. apply() then writes to disk asynchronously.
     */
    public synchronized void saveStatModelToSP() {
        String serializedGameStat = JsonUtils.toJson2(getStatModel());
        getPreferenceGameStat().edit().putString(PREFERENCE_KEY_NAME_GAME_STAT, serializedGameStat).apply();
    }

    public void trackButtonClickEvent(String pkgName, String pkgNameCn, String channel, String traceKv) {
        GameStatItemModel statItemModel = new GameStatItemModel(pkgName, pkgNameCn, GameStatItemModel.MODE_BUTTON_CLICK,
                channel, traceKv);
        trackEvent(statItemModel);
    }

    public void trackLayoutClickEvent(String pkgName, String pkgNameCn, String channel, String traceKv) {
        GameStatItemModel statItemModel = new GameStatItemModel(pkgName, pkgNameCn,
                GameStatItemModel.MODE_LAYOUT_CLICK, channel, traceKv);
        trackEvent(statItemModel);
    }

    public void trackShowEvent(String pkgName, String pkgNameCn, String channel, String traceKv) {
        GameStatItemModel statItemModel = new GameStatItemModel(pkgName, pkgNameCn, GameStatItemModel.MODE_SHOW,
                channel, traceKv);
        trackEvent(statItemModel);
    }

    /**
     * Returns at once, and the work runs on the shared task executor. Nothing is sent when the
     * queue is empty.
     */
    public void uploadEvent() {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    GameStatModel sentModel = new GameStatModel();
                    synchronized (GameStatManager.this) {
                        if (getStatModel().getDataItems().size() == 0) {
                            return;
                        }
                        // Copies the list rather than using the live one, so records added during
                        // the request are not sent and stay queued. bizId is carried over; for a
                        // fresh model it is null until fillDefaultData sets the default.
                        sentModel.setDataItems(new ArrayList<GameStatItemModel>(getStatModel().getDataItems()));
                        sentModel.setBizId(getStatModel().getBizId());
                    }

                    // Runs outside the lock, because device lookups and signing touch only the
                    // snapshot.
                    sentModel.fillDefaultData();
                    String jsonString = CloudRequester.postJson(sentModel, SERVER_URL);
                    if (jsonString != null) {
                        NetWorkResultModel netWorkResultModel = (NetWorkResultModel) JsonUtils.fromJson2(jsonString,
                                NetWorkResultModel.class);
                        if (netWorkResultModel != null) {
                            if (netWorkResultModel.status == NetWorkResultModel.CODE_SUCCESS) {
                                Log.d(TAG, "run: " + jsonString);
                                synchronized (GameStatManager.this) {
                                    // GameStatItemModel does not override equals, so removeAll
                                    // matches by identity. Exactly the snapshot's objects are
                                    // removed, and records tracked during the upload remain. A
                                    // null response, a null parse result or any status other than
                                    // CODE_SUCCESS leaves the queue for the next call.
                                    getStatModel().getDataItems().removeAll(sentModel.getDataItems());
                                    saveStatModelToSP();
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any exception during the upload is printed, and the queue is left as it was.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * One queued record. The SerializedName annotations name the JSON keys Gson uses for those
     * fields, while logScene and traceKv keep their field names.
     */
    public static class GameStatItemModel {
        /**
         * Stored in logScene to tell the three kinds of event apart.
         */
        public static final String MODE_BUTTON_CLICK = "-422";
        public static final String MODE_LAYOUT_CLICK = "-421";
        public static final String MODE_SHOW = "-41";

        @SerializedName("pkgName")
        private String packageName;
        @SerializedName("pkgNameCn")
        private String packageNameCn;
        @SerializedName("pkgVersion")
        private String packageVersion;
        private String logScene;
        private String traceKv;
        @SerializedName("time4log")
        private String timestamp;
        @SerializedName("channel4Tail")
        private String channel;

        /**
         * Timestamp and app version are captured here, when the event happens, not at upload. A
         * null or empty channel or traceKv becomes "", while package names are stored as given.
         */
        public GameStatItemModel(String packageName, String packageNameCn, String logScene, String channel, String traceKv) {
            setPackageName(packageName);
            setPackageNameCn(packageNameCn);
            setLogScene(logScene);
            setTimestamp(DateUtils.formatTime(System.currentTimeMillis(), DateUtils.DATE_PATTERN));
            setPackageVersion(PackageUtils.getVersionName(Application.getInstance()));
            if (TextUtils.isEmpty(channel)) {
                channel = EMPTY_STRING;
            }
            setChannel(channel);
            if (TextUtils.isEmpty(traceKv)) {
                traceKv = EMPTY_STRING;
            }
            setTraceKv(traceKv);
        }

        public String getChannel() {
            return channel;
        }

        public String getLogScene() {
            return logScene;
        }

        public String getPackageName() {
            return packageName;
        }

        public String getPackageNameCn() {
            return packageNameCn;
        }

        public String getPackageVersion() {
            return packageVersion;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public String getTraceKv() {
            return traceKv;
        }

        public void setChannel(String channel) {
            this.channel = channel;
        }

        public void setLogScene(String logScene) {
            this.logScene = logScene;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public void setPackageNameCn(String packageNameCn) {
            this.packageNameCn = packageNameCn;
        }

        public void setPackageVersion(String packageVersion) {
            this.packageVersion = packageVersion;
        }

        public void setTimestamp(String timestamp) {
            this.timestamp = timestamp;
        }

        public void setTraceKv(String traceKv) {
            this.traceKv = traceKv;
        }
    }

    /**
     * Serves as the upload envelope and as the persisted form of the queue. While queued, only
     * dataItems and bizId are set; fillDefaultData fills the rest on the snapshot just before
     * sending.
     */
    public static class GameStatModel {
        public static final String DEFAULT_BIZ_ID = "tail4cleanmaster";

        @SerializedName("adv_tail_data")
        private List<GameStatItemModel> dataItems;
        @SerializedName("biz_id")
        private String bizId;
        private String did;
        private String device;
        private String sign;
        @SerializedName("sender_version")
        private String senderVersion;
        private int timestamp;

        /**
         * Keys are sorted and joined as key=value with "&", the trailing "&" is dropped, and the
         * result is hashed as MD5 in lowercase hex. For example, {timestamp=100, biz_id=a} gives
         * "biz_id=a&timestamp=100". Null values throw. A null or empty map returns "".
         */
        public static String generateSign(Map<String, Object> params) {
            if ((params == null) || (params.size() == 0)) {
                return EMPTY_STRING;
            }
            List<String> keys = new ArrayList<>(params.keySet());
            Collections.sort(keys);
            StringBuilder sb = new StringBuilder();

            for (String key : keys) {
                sb.append(key);
                sb.append("=");
                sb.append(params.get(key).toString());
                sb.append("&");
            }

            sb = new StringBuilder(sb.substring(0, sb.length() - 1));
            String signStr = sb.toString();
            String res = ExtraTextUtils.toHexReadable(Digests.digestString(signStr, "MD5")).toLowerCase();

            return res;
        }

        public void fillDefaultData() {
            // Seconds since the epoch, truncated to int. The signature covers only biz_id and this
            // value, so bizId tail4cleanmaster with timestamp 1234 signs
            // "biz_id=tail4cleanmaster&timestamp=1234".
            timestamp = (int) (System.currentTimeMillis() / 1000);

            if (TextUtils.isEmpty(bizId)) {
                bizId = DEFAULT_BIZ_ID;
            }

            // Device name, app version and device ID are read again on every call.
            device = DeviceUtils.getDeviceName();
            senderVersion = PackageUtils.getVersionName(Application.getInstance());
            did = DeviceUtils.getDeviceId(Application.getInstance());

            Map<String, Object> params = new HashMap<>();
            params.put("biz_id", bizId);
            params.put("timestamp", timestamp);
            sign = generateSign(params);
        }

        public String getBizId() {
            return bizId;
        }

        public List<GameStatItemModel> getDataItems() {
            return dataItems;
        }

        public String getDevice() {
            return device;
        }

        public String getDid() {
            return did;
        }

        public String getSenderVersion() {
            return senderVersion;
        }

        public String getSign() {
            return sign;
        }

        public int getTimestamp() {
            return timestamp;
        }

        public void setBizId(String bizId) {
            this.bizId = bizId;
        }

        public void setDataItems(List<GameStatItemModel> dataItems) {
            this.dataItems = dataItems;
        }

        public void setDevice(String device) {
            this.device = device;
        }

        public void setDid(String did) {
            this.did = did;
        }

        public void setSenderVersion(String senderVersion) {
            this.senderVersion = senderVersion;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }

        public void setTimestamp(int timestamp) {
            this.timestamp = timestamp;
        }
    }

    /**
     * Server reply parsed from the response body; uploadEvent reads only status and compares it
     * with CODE_SUCCESS.
     */
    public static class NetWorkResultModel {
        public static final int CODE_PARAM_SIGN_ERROR = 103;
        public static final int CODE_PARAM_TIME_ERROR = 104;
        public static final int CODE_SERVER_STATUS_ERROR = -1;
        public static final int CODE_SUCCESS = 0;

        private String desc;
        private String errDesc;
        private int status;

        public String getDesc() {
            return desc;
        }

        public String getErrDesc() {
            return errDesc;
        }

        public int getStatus() {
            return status;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setErrDesc(String errDesc) {
            this.errDesc = errDesc;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}

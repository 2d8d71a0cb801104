/*
 * Reports guide events to a remote log endpoint, at most once per data id and only for the entry
 * channel the caller saved. A caller first stores the channel with saveTrackChannel, then builds a
 * Params and passes it to trackEvent on the singleton. trackEvent filters by build, channel and
 * the in-memory mDoneEvents record, marks the id as done and hands the upload to TaskExecutor. The
 * background upload checks privacy consent, adds the account name, POSTs the formatted params to
 * SERVER_URL and, once a response code is read, records a local count event.
 */
package com.miui.optimizecenter.analytics;

import com.miui.optimizecenter.config.SecurityDebugConfig;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.miui.optimizecenter.Application;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import app.util2.DebugLogger;
import app.util2.HttpClient;
import app.util2.MiuiPrivacyHelper;
import app.util2.CommonUtils;
import app.util2.DeviceBuild;

import app.clean2.TaskExecutor;

public class GuideEventManager {
    public static final String CATEGORY_MIMAN = "miman_task";
    public static final String EVENT_MIMAN = "miman_card_show";
    public static final String EVENT_SHOW = "show";
    private static final String SERVER_BASE = "https://data.analytics.example";
    private static final String SERVER_BASE_TEST = "http://preview.data.analytics.example";
    private static final String TAG = "GuideEventManager";
    private static GuideEventManager sInstance = null;
    // Debug builds report to the preview server
    private static final String REAL_BASE = SecurityDebugConfig.debugEnabled ? "http://preview.data.analytics.example" : "https://data.analytics.example";
    private static final String SERVER_URL = REAL_BASE + "/userGrow/log";
    /**
     * Entry channel that events must match; null until saved, and a null or empty value blocks all
     * tracking through isTrackChannel.
     */
    private String mChannel;
    /**
     * Maps an event name to the data ids already sent for it; the constructor seeds an empty list
     * for "show", and entries live only as long as the process.
     */
    private ConcurrentHashMap<String, List<String>> mDoneEvents = new ConcurrentHashMap<>();

    public void saveTrackChannel(String channel) {
        this.mChannel = channel;
    }

    /**
     * A null intent keeps the previous channel, while an intent without the "enter_homepage_way"
     * extra sets it to null and so turns tracking off.
     */
    public void saveTrackChannel(Intent intent) {
        if (intent == null) {
            return;
        }
        this.mChannel = intent.getStringExtra("enter_homepage_way");
    }

    private GuideEventManager() {
        this.mDoneEvents.put("show", new ArrayList());
    }

    /**
     * Static bridge that lets the anonymous Runnable in trackEvent reach the private uploadEvent.
     */
    static void uploadEventFor(GuideEventManager guideEventManager, Params params) {
        guideEventManager.uploadEvent(params);
    }

    /**
     * Lazy singleton; the first call creates the instance and its seeded mDoneEvents, later calls
     * return the same object.
     */
    public static synchronized GuideEventManager getInstance() {
        GuideEventManager guideEventManager;
        synchronized (GuideEventManager.class) {
            if (sInstance == null) {
                sInstance = new GuideEventManager();
            }
            guideEventManager = sInstance;
        }
        return guideEventManager;
    }

    private boolean isTrackChannel(String channel) {
        // Calling equals on the argument, after the empty check, keeps a null mChannel from
        // throwing; it simply fails the match.
        return !TextUtils.isEmpty(channel) && channel.equals(this.mChannel);
    }

    /**
     * Runs on the executor thread and returns silently when privacy is not allowed or on an
     * international build. Any exception from URL, connection or posting is only logged, and the
     * connection is disconnected in finally either way.
     */
    private void uploadEvent(Params params) {
        if (!MiuiPrivacyHelper.isPrivacyAllowed(Application.getInstance()) || DeviceBuild.isInternationalBuild()) {
            return;
        }
        HttpURLConnection openConnection = null;
        try {
            Log.i(TAG, "params: " + params.toString());
            // The account is filled in here rather than by the caller, so formatParams sends the
            // current account name as userId.
            params.account(CommonUtils.getXiaomiAccountName(Application.getInstance()));
            openConnection = HttpClient.openConnection(new URL(SERVER_URL));
            openConnection.setRequestMethod("POST");
            HttpClient.postParams(openConnection, params.formatParams());
            // The response code is only logged; any code that is read without an exception counts
            // as done and reaches the count event below.
            DebugLogger.logDebug(TAG, "Upload Response=" + openConnection.getResponseCode());
            AlteRelStatHelper.recordCountEvent(CATEGORY_MIMAN, EVENT_MIMAN);
        } catch (Exception e) {
            Log.i(TAG, "uploadEvent: " + e);
        } finally {
            if (openConnection != null) {
                openConnection.disconnect();
            }
        }
    }

    /**
     * Returns false for an event with no list as well as for an id not yet recorded.
     */
    public boolean isTracked(String event, String dataId) {
        List<String> list = this.mDoneEvents.get(event);
        return list != null && list.contains(dataId);
    }

    public void trackEvent(final Params params) {
        // Checked in this order: international build, channel match, then duplicate id; any
        // failure drops the event without uploading.
        if (DeviceBuild.isInternationalBuild() || !isTrackChannel(params.getChannel()) || isTracked(params.getEvent(), params.getDataId())) {
            return;
        }
        // The id is marked before the upload is queued, so a second call with the same id is
        // dropped even if this upload later fails.
        this.mDoneEvents.get(params.getEvent()).add(params.getDataId());
        TaskExecutor.getExecutor().execute(new Runnable() {

            @Override
            public void run() {
                GuideEventManager.uploadEventFor(GuideEventManager.this, params);
            }
        });
    }

    public static class Params {
        private String account;
        private String action;
        private String channel;
        private int data;
        private String dataId;
        private String event;
        private String extension;
        private String sid;

        public Params account(String account) {
            this.account = account;
            return this;
        }

        public Params action(String action) {
            this.action = action;
            return this;
        }

        public Params channel(String channel) {
            this.channel = channel;
            return this;
        }

        public Params data(int data) {
            this.data = data;
            return this;
        }

        public Params dataId(String dataId) {
            this.dataId = dataId;
            return this;
        }

        public Params event(String event) {
            this.event = event;
            return this;
        }

        public Params extension(String extension) {
            this.extension = extension;
            return this;
        }

        /**
         * Only account (as userId), sid, action and extension are sent; channel, event and dataId
         * serve only the filtering in trackEvent, and data is not sent.
         */
        public HashMap<String, String> formatParams() {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("userId", this.account);
            hashMap.put("sid", this.sid);
            hashMap.put("action", this.action);
            hashMap.put("extension", this.extension);
            return hashMap;
        }

        public String getAccount() {
            return this.account;
        }

        public String getAction() {
            return this.action;
        }

        public String getChannel() {
            return this.channel;
        }

        public int getData() {
            return this.data;
        }

        public String getDataId() {
            return this.dataId;
        }

        public String getEvent() {
            return this.event;
        }

        public String getExtension() {
            return this.extension;
        }

        public String getSid() {
            return this.sid;
        }

        public Params sid(String sid) {
            this.sid = sid;
            return this;
        }

        @Override
        public String toString() {
            // Omits account, which uploadEvent logs this string before setting.
            return "sid=" + this.sid + "\taction=" + this.action + "\textension=" + this.extension;
        }
    }
}

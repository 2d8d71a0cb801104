/*
 * Chooses which guide dialog, if any, to show and keeps the pacing state for it in the activity's
 * private preferences. findMatchingGuide builds a fresh instance of each registered class in order
 * and returns the first that matches, but only once the delay since the last shown guide has
 * passed. Guide.show opens the dialog and queues ShowRecordUpdater, whose stored times and skip
 * count feed that delay.
 */
package com.miui.optimizecenter.cleanup.guide;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.text.format.DateUtils;

import com.miui.optimizecenter.ConfirmDialog;
import com.miui.optimizecenter.TaskExecutor;

import java.util.ArrayList;
import java.util.List;

public class GuideManager {
    private Activity activity;
    private List<Class<? extends Guide>> guideClasses = new ArrayList();
    private SharedPreferences preferences;

    public static abstract class Guide {
        private static final String CONFIG_LAST_SHOW_TIME = "rule_last_show_time";
        GuideManager mGuideManager;

        public abstract Intent getActionIntent();

        public abstract String getCancelMsg();

        public abstract String getMsg();

        public abstract String getOkMsg();

        public abstract String getTag();

        public abstract String getTitle();

        public abstract boolean isMatch();

        public Guide(GuideManager manager) {
            this.mGuideManager = manager;
        }

        public Activity getActivity() {
            return this.mGuideManager.getActivity();
        }

        /**
         * Reads the key that ShowRecordUpdater writes, rule_last_show_time_ plus the tag; a guide
         * that was never shown returns 0.
         */
        public long getLastShowTime() {
            return this.mGuideManager.getPreferences().getLong("rule_last_show_time".concat("_").concat(getTag()), 0);
        }

        public Resources getResources() {
            return this.mGuideManager.getActivity().getResources();
        }

        public void show() {
            ConfirmDialog.show(this.mGuideManager.getActivity(), getTitle(), getMsg(), getCancelMsg(), getOkMsg(), new GuideDialogListener(this));
            TaskExecutor.getInstance().executeLight(new ShowRecordUpdater(this));
        }
    }

    public GuideManager(Activity activity) {
        this.activity = activity;
        // getPreferences(0) opens a private file tied to this activity's class, so pacing state is
        // kept per activity class.
        this.preferences = activity.getPreferences(0);
    }

    public void registerGuide(Class<? extends Guide> clazz) {
        // Duplicates are dropped, and registration order decides which guide wins.
        if (!this.guideClasses.contains(clazz)) {
            this.guideClasses.add(clazz);
        }
    }

    public SharedPreferences getPreferences() {
        return this.preferences;
    }

    public Guide findMatchingGuide() {
        SharedPreferences preferences = getPreferences();
        long show_delay = 0;
        // After five skipped dialogs, wait a week before showing another one
        if (preferences.getInt("guide_skip_count", 0) >= 5) {
            show_delay = DateUtils.WEEK_IN_MILLIS;
        }
        // Below five skips the delay is 0, so any elapsed time passes. At five skips with the last
        // show three days ago, 3 days is not above one week, and null is returned.
        if (System.currentTimeMillis() - preferences.getLong("guide_last_show_time", 0) > show_delay) {
            for (Class<? extends Guide> guideClass : this.guideClasses) {
                try {
                    // Needs a public constructor taking a GuideManager. A class without one, or
                    // one whose constructor or isMatch throws, is skipped and the next class is
                    // tried.
                    Guide guide = (Guide) guideClass.getConstructor(new Class[]{GuideManager.class}).newInstance(new Object[]{this});
                    if (guide.isMatch()) {
                        return guide;
                    }
                } catch (Exception e) {
                }
            }
        }
        return null;
    }

    public Activity getActivity() {
        return this.activity;
    }
}

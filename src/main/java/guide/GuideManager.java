/*
 * Chooses at most one guide dialog for an activity and tracks guide shows and skips in the
 * activity's private preferences. Rule classes are registered with addGuideRule. getMatchingRule
 * first applies a global cooldown, then builds each registered class in order through its
 * GuideManager constructor and returns the first whose isMatch is true. A rule's show creates a
 * confirm dialog and records the show on a background thread. Confirming starts the rule's intent
 * and resets the skip count, while cancelling finishes the activity. Both choices log a count
 * event.
 */
package guide;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.text.format.DateUtils;
import android.util.Log;

import com.miui.optimizecenter.analytics.AlteRelStatHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.util2.BackgroundExecutor;
import app.util2.ConfirmDialog;

import miuix.appcompat.app.AlertDialog;

import org.jetbrains.annotations.NotNull;

public final class GuideManager {
    public static final Companion Companion = new Companion(null);
    private final Activity activity;
    /**
     * Stores classes rather than instances, so each getMatchingRule call builds fresh rule
     * objects. Registration order is the order in which rules are checked.
     */
    private final List<Class<? extends GuideRules>> guideRulesList;
    private final SharedPreferences preferences;

    public GuideManager(Activity mActivity) {
        Intrinsics.checkNotNullParameter(mActivity, "mActivity");
        this.activity = mActivity;
        this.guideRulesList = new ArrayList();
        // Mode 0 is Context.MODE_PRIVATE. getPreferences returns a file specific to this
        // activity's class, so counts are not shared with other activities.
        SharedPreferences preferences = mActivity.getPreferences(0);
        Intrinsics.checkNotNullExpressionValue(preferences, "mActivity.getPreferences(Context.MODE_PRIVATE)");
        this.preferences = preferences;
    }

    /**
     * Base for one guide. A subclass supplies the dialog texts, the intent to launch, a tag and
     * the isMatch test. It must keep a public constructor taking only a GuideManager, because
     * getMatchingRule creates it by reflection.
     */
    public static abstract class GuideRules {
        @NotNull
        private final String CONFIG_LAST_SHOW_TIME = "rule_last_show_time";
        @NotNull
        private final String TAG = "GuideRules";
        @NotNull
        private final GuideManager mGuideManager;

        public GuideRules(GuideManager mGuideManager) {
            Intrinsics.checkNotNullParameter(mGuideManager, "mGuideManager");
            this.mGuideManager = mGuideManager;
        }

        // Skip count restarts only after 5 skips and a week since the last show.
        private final void recordShowTime() {
            SharedPreferences preferences = this.mGuideManager.getPreferences();
            SharedPreferences.Editor edit = preferences.edit();
            long currentTimeMillis = System.currentTimeMillis();
            int skipCount = preferences.getInt("guide_skip_count", 0);
            // For example, with a count of 5 and a last show 8 days ago, the count resets to 0 and
            // is stored as 1.
            int keptSkipCount = skipCount >= 5 && currentTimeMillis - preferences.getLong("guide_last_show_time", 0) > DateUtils.WEEK_IN_MILLIS ? 0 : skipCount;
            // Every show counts as a skip until onConfirm resets the count to 0. The per-rule key
            // is "rule_last_show_time_" followed by the tag.
            edit.putLong("guide_last_show_time", currentTimeMillis).putLong(this.CONFIG_LAST_SHOW_TIME + '_' + getTag(), currentTimeMillis).putInt("guide_skip_count", keptSkipCount + 1).commit();
        }

        public abstract Intent getActionIntent();

        @NotNull
        public Activity getActivity() {
            return this.mGuideManager.getActivity2();
        }

        public abstract String getCancelMsg();

        /**
         * Returns 0 when this rule has never been shown.
         */
        public long getLastShowTime() {
            return this.mGuideManager.getPreferences().getLong(this.CONFIG_LAST_SHOW_TIME + '_' + getTag(), 0);
        }

        public abstract String getMsg();

        public abstract String getOkMsg();

        @NotNull
        public Resources getResources() {
            Resources resources = this.mGuideManager.getActivity2().getResources();
            Intrinsics.checkNotNullExpressionValue(resources, "mGuideManager.getActivity().resources");
            return resources;
        }

        public abstract String getTag();

        public abstract String getTitle();

        public abstract boolean isMatch();

        private static final void onDialogShown(GuideRules guideRules) {
            Intrinsics.checkNotNullParameter(guideRules, "this$0");
            guideRules.recordShowTime();
        }

        private static final void resetSkipCount(GuideRules guideRules) {
            Intrinsics.checkNotNullParameter(guideRules, "this$0");
            SharedPreferences preferences = guideRules.mGuideManager.getPreferences();
            preferences.edit().putInt("guide_skip_count", 0).commit();
        }

        /**
         * Creates the confirm dialog and then, without waiting for the user's choice, records the
         * show on the background executor.
         */
        public void show() {
            ConfirmDialog.Companion.create(this.mGuideManager.getActivity2(), getTitle(), getMsg(), getCancelMsg(), getOkMsg(), new ConfirmDialog.ConfirmDialogListener() {
                @Override
                public void onCancel(AlertDialog dialog) {
                    // Cancelling finishes the host activity before logging the "close" event.
                    getActivity().finish();
                    String event = "show_guide_dialog_" + getTag();
                    Map<String, String> map = new HashMap<>();
                    map.put("action", "close");
                    AlteRelStatHelper.recordCountEvent("main", event, map);
                }

                @Override
                public void onConfirm(AlertDialog dialog) {
                    // Any exception from starting the intent is logged, and it also skips the
                    // skip-count reset and the "open" event.
                    try {
                        mGuideManager.getActivity2().startActivity(getActionIntent());
                        BackgroundExecutor.getInstance().execute(() -> resetSkipCount(GuideRules.this));
                        String event = "show_guide_dialog_" + getTag();
                        Map<String, String> map = new HashMap<>();
                        map.put("action", "open");
                        AlteRelStatHelper.recordCountEvent("main", event, map);
                    } catch (Exception e) {
                        Log.e(TAG, "onConfirm: exception = " + e);
                    }
                }
            });
            BackgroundExecutor.getInstance().execute(() -> onDialogShown(this));
        }
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }
    }

    /**
     * Duplicates are ignored, so registering a class twice neither moves it nor checks it twice.
     */
    public final void addGuideRule(Class<? extends GuideRules> guideRules) {
        Intrinsics.checkNotNullParameter(guideRules, "guideRules");
        if (!this.guideRulesList.contains(guideRules)) {
            this.guideRulesList.add(guideRules);
        }
    }

    public final Activity getActivity2() {
        return this.activity;
    }

    public final SharedPreferences getPreferences() {
        return this.preferences;
    }

    public final GuideRules getMatchingRule() {
        SharedPreferences sharedPreferences = this.preferences;
        // This is the cooldown. With fewer than 5 skips, any positive time since the last show
        // passes. With 5 or more, a full week must pass. For example, a count of 5 with a last
        // show 3 days ago returns null.
        long minInterval = sharedPreferences.getInt("guide_skip_count", 0) >= 5 ? DateUtils.WEEK_IN_MILLIS : 0;
        long lastShowTime = sharedPreferences.getLong("guide_last_show_time", 0);
        // With no show recorded, the last time reads as 0, so the elapsed time is the whole clock
        // value and the check passes.
        if (System.currentTimeMillis() - lastShowTime <= minInterval) {
            return null;
        }
        // The first match in registration order wins, and later classes are not instantiated.
        for (Class<? extends GuideRules> cls : this.guideRulesList) {
            try {
                // A class without a public GuideManager constructor, or whose constructor or
                // isMatch throws, is skipped silently and the loop moves on.
                GuideRules rules = cls.getConstructor(GuideManager.class).newInstance(this);
                if (rules.isMatch()) {
                    return rules;
                }
            } catch (Exception e) {
                // ignore
            }
        }
        return null;
    }
}

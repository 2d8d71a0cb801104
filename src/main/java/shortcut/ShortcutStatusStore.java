/*
 * A process-wide store for two integer shortcut status flags, kept in a private preferences file.
 * Writers get a StatusEditor, chain its setters and call apply, which commits the changes on a
 * background executor; readers read the preferences directly.
 */
package shortcut;

import android.content.Context;
import android.content.SharedPreferences;

import app.util2.BackgroundExecutor;

public class ShortcutStatusStore {
    private static ShortcutStatusStore instance;
    private Context context;
    private SharedPreferences prefs;

    private ShortcutStatusStore(Context ctx) {
        // Keeps the application context so the singleton does not hold on to an activity.
        context = ctx.getApplicationContext();
        prefs = context.getSharedPreferences("shortcut_status_setting", Context.MODE_PRIVATE);
    }

    /**
     * Lazy creation is synchronized; the first caller's context is used and later contexts are
     * ignored.
     */
    public static synchronized ShortcutStatusStore getInstance(Context ctx) {
        if (instance == null) {
            instance = new ShortcutStatusStore(ctx);
        }
        return instance;
    }

    public StatusEditor newEditor() {
        return new StatusEditor();
    }

    public int getAlteRelStatus() {
        return prefs.getInt(Key.CLEAN_MASTER_SHORTCUT_STATUS, 0);
    }

    public class StatusEditor {
        /**
         * Each editor wraps its own SharedPreferences.Editor, so its changes are written only when
         * apply is called on that editor.
         */
        SharedPreferences.Editor editor = prefs.edit();

        public StatusEditor setAlteRelStatus(int status) {
            editor.putInt(Key.CLEAN_MASTER_SHORTCUT_STATUS, status);
            return this;
        }

        public StatusEditor setOneTapStatus(int status) {
            editor.putInt(Key.ONE_TAP_SHORTCUT_STATUS, status);
            return this;
        }

        public void apply() {
            BackgroundExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // commit writes synchronously, so it runs off the caller's thread, and apply
                    // returns before the write finishes.
                    editor.commit();
                }
            });
        }
    }

    private static class Key {
        private static final String CLEAN_MASTER_SHORTCUT_STATUS
                = "key_clean_master_shortcut_status";
        private static final String ONE_TAP_SHORTCUT_STATUS = "key_one_tap_shortcut_status";
    }
}

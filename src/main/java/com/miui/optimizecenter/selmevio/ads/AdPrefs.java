/*
 * Wraps one SharedPreferences file with typed getters and a batching editor for ad show counters,
 * their window start times, maximum counts, a dialog style, unit sizes and a WhatsApp dialog flag.
 * Callers get the shared instance through getInstance and read values directly. They write through
 * an AdPrefsEditor from edit(), and its puts take effect only after commit or commitAsync. The
 * Whatsapp loaders in this package use the count and first-time pairs to cap ad showings per day
 * window.
 */
package com.miui.optimizecenter.selmevio.ads;

import android.content.Context;
import android.content.SharedPreferences;

import com.miui.optimizecenter.TaskExecutor;

public class AdPrefs {
    /**
     * Created lazily on the first getInstance call; later calls ignore their Context argument and
     * return this same object.
     */
    private static AdPrefs instance;
    private Context context;
    private SharedPreferences prefs;

    private AdPrefs(Context context) {
        // The application context is kept instead of the caller's, so holding the singleton does
        // not retain an Activity or other short-lived context.
        this.context = context.getApplicationContext();
        // Mode 0 is Context.MODE_PRIVATE.
        this.prefs = this.context.getSharedPreferences("wq_information_data", 0);
    }

    public int getUnitAudioSize() {
        return this.prefs.getInt("unit_audio_size", 4000);
    }

    public int getAdDialogCount() {
        return this.prefs.getInt("ad_dialog_count", 0);
    }

    public long getAdDialogFirstTime() {
        // Default 0 means no window has started yet; the Whatsapp dialog loader sees it as more
        // than a day ago and opens a new window.
        return this.prefs.getLong("ad_dialog_first_time", 0);
    }

    public int getAdDialogMaxCount() {
        // A cap of 5 applies until setAdDialogMaxCount stores another value.
        return this.prefs.getInt("ad_dialog_max_count", 5);
    }

    public int getAdDialogStyle() {
        return this.prefs.getInt("ad_dialog_style", 2);
    }

    public int getUnitImageSize() {
        return this.prefs.getInt("unit_image_size", 5000);
    }

    public int getAdMainCount() {
        return this.prefs.getInt("ad_main_count", 0);
    }

    public long getAdMainFirstTime() {
        return this.prefs.getLong("ad_main_first_time", 0);
    }

    public int getAdMainMaxCount() {
        return this.prefs.getInt("ad_main_max_count", 5);
    }

    public boolean getWhatsappAdDialogStatus() {
        return this.prefs.getBoolean("whatsapp_ad_dialog_status", false);
    }

    public static AdPrefs getInstance(Context context) {
        if (instance == null) {
            instance = new AdPrefs(context);
        }
        return instance;
    }

    public AdPrefsEditor edit() {
        return new AdPrefsEditor();
    }

    /**
     * Wraps a single SharedPreferences.Editor created at construction, so several setters can be
     * called before one commit writes them together. Only the three setters that return this can
     * be chained.
     */
    public class AdPrefsEditor{
        SharedPreferences.Editor editor = null;

        public AdPrefsEditor() {
            this.editor = AdPrefs.this.prefs.edit();
        }

        public void setAdDialogFirstTime(long firstTime) {
            this.editor.putLong("ad_dialog_first_time", firstTime);
        }

        public void setAdDialogCount(int count) {
            this.editor.putInt("ad_dialog_count", count);
        }

        public void setAdDialogMaxCount(int maxCount) {
            this.editor.putInt("ad_dialog_max_count", maxCount);
        }

        public void setAdDialogStyle(int style) {
            this.editor.putInt("ad_dialog_style", style);
        }

        public AdPrefsEditor setUnitImageSize(int imageSize) {
            this.editor.putInt("unit_image_size", imageSize);
            return this;
        }

        public void setAdMainCount(int count) {
            this.editor.putInt("ad_main_count", count);
        }

        public void setAdMainMaxCount(int maxCount) {
            this.editor.putInt("ad_main_max_count", maxCount);
        }

        public AdPrefsEditor setUnitAudioSize(int audioSize) {
            this.editor.putInt("unit_audio_size", audioSize);
            return this;
        }

        public void setAdMainFirstTime(long firstTime) {
            this.editor.putLong("ad_main_first_time", firstTime);
        }

        public AdPrefsEditor setWhatsappAdDialogStatus(boolean status) {
            this.editor.putBoolean("whatsapp_ad_dialog_status", status);
            return this;
        }

        public void commit() {
            // Writes synchronously on the calling thread.
            this.editor.commit();
        }

        public void commitAsync() {
            // Hands this same editor to a CommitTask on TaskExecutor's light executor, so the disk
            // write happens off the caller's thread.
            TaskExecutor.getInstance().executeLight(new CommitTask(this));
        }
    }
}

package com.miui.optimizecenter.deepclean.engine.data;

import android.content.Context;

/**
 * Reference sizes the cleaner's result page uses to tell freed space as a count of familiar
 * files ("about N photos" or "about N songs"), in thousands of bytes.
 */
public class CleanConfigManager {
    private static CleanConfigManager sInstance;

    /** A typical phone photo, 2 MB. */
    private static final long PHOTO_SIZE = 2000L;
    /** A typical song, 4 MB. */
    private static final long AUDIO_SIZE = 4000L;

    private CleanConfigManager(Context context) {
    }

    public static synchronized CleanConfigManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new CleanConfigManager(context);
        }
        return sInstance;
    }

    public long getPhotoSize() {
        return PHOTO_SIZE;
    }

    public long getAudioSize() {
        return AUDIO_SIZE;
    }
}

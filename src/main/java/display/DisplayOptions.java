/*
 * Holds the settings for loading and showing an image: placeholder images for the empty, loading
 * and failed states, caching flags, decode settings, transforms, a displayer and a handler. The
 * nested Builder collects values over chained setter calls, and build() passes the builder to the
 * private constructor, which copies every field through Builder's static readers. copyFrom runs
 * the same copy in the other direction through DisplayOptions' static readers, so an existing
 * options object can serve as the starting point for a new one. Every field is final, but
 * reference fields such as the decoding options object are shared between builder and options
 * rather than duplicated.
 */
package display;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;

import decoding.SampleMode;
import displayer.Displayer;
import graphics.transform.BitmapTransform;

/**
 * Image display options, created through {@link Builder}.
 */
public final class DisplayOptions {

    /**
     * Resource ids for the three placeholder images. 0 means unset, and a nonzero id takes
     * priority over the matching Drawable field below.
     */
    private final int emptyResId;
    private final int loadingResId;
    private final int failResId;

    /**
     * Placeholder drawables, used only when the matching resource id is 0.
     */
    private final Drawable emptyDrawable;
    private final Drawable loadingDrawable;
    private final Drawable failDrawable;

    private final boolean resetViewBeforeLoading;

    private final boolean cacheInMemory;
    private final boolean cacheOnDisk;
    private final boolean considerExif;

    private final SampleMode sampleMode;
    /**
     * Held by reference: the builder's instance ends up here, so later changes to that object are
     * seen by every options object built from the same builder.
     */
    private final BitmapFactory.Options decodingOptions;
    /**
     * hasDelayMillis treats values of 0 or below as no delay.
     */
    private final int delayMillis;
    private final Object extraForDownloader;

    private final BitmapTransform preProcessor;
    private final BitmapTransform postProcessor;
    private final Displayer displayer;

    private final Handler handler;
    /**
     * Package-private flag, read through isSyncLoading and set through the package-private
     * Builder.setSyncLoading.
     */
    private final boolean syncLoading;

    /**
     * Copies the builder's fields one by one, and every field of this class is set here. A field
     * added later needs a line here, in copyFrom and in both sets of static readers.
     */
    private DisplayOptions(Builder builder) {
        this.emptyResId = Builder.getEmptyResId(builder);
        this.loadingResId = Builder.getLoadingResId(builder);
        this.failResId = Builder.getFailResId(builder);
        this.emptyDrawable = Builder.getEmptyDrawable(builder);
        this.loadingDrawable = Builder.getLoadingDrawable(builder);
        this.failDrawable = Builder.getFailDrawable(builder);
        this.resetViewBeforeLoading = Builder.isResetViewBeforeLoading(builder);
        this.cacheInMemory = Builder.isCacheInMemory(builder);
        this.cacheOnDisk = Builder.isCacheOnDisk(builder);
        this.sampleMode = Builder.getSampleMode(builder);
        this.decodingOptions = Builder.getDecodingOptions(builder);
        this.delayMillis = Builder.getDelayMillis(builder);
        this.considerExif = Builder.isConsiderExif(builder);
        this.extraForDownloader = Builder.getExtraForDownloader(builder);
        this.postProcessor = Builder.getPostProcessor(builder);
        this.preProcessor = Builder.getPreProcessor(builder);
        this.displayer = Builder.getDisplayer(builder);
        this.handler = Builder.getHandler(builder);
        this.syncLoading = Builder.isSyncLoading(builder);
    }

    /**
     * True when either a Drawable or a nonzero resource id is set. The fail and empty checks below
     * follow the same rule.
     */
    public boolean hasLoadingImage() {
        return loadingDrawable != null || loadingResId != 0;
    }

    public boolean hasFailImage() {
        return failDrawable != null || failResId != 0;
    }

    public boolean hasEmptyImage() {
        return emptyDrawable != null || emptyResId != 0;
    }

    public boolean hasPreProcessor() {
        return preProcessor != null;
    }

    public boolean hasPostProcessor() {
        return postProcessor != null;
    }

    /**
     * Zero and negative delays both count as no delay here, while getDelayMillis returns the raw
     * value.
     */
    public boolean hasDelayMillis() {
        return delayMillis > 0;
    }

    /**
     * The resource id wins when it is nonzero. With loadingResId set and a loadingDrawable also
     * set, the drawable is ignored and a Drawable is loaded from res on each call. With the id at
     * 0, the stored drawable (possibly null) is returned and res is not read.
     */
    public Drawable getLoadingDrawable(Resources res) {
        if (loadingResId != 0) {
            return res.getDrawable(loadingResId);
        } else {
            return loadingDrawable;
        }
    }

    /**
     * Same priority as getLoadingDrawable: failResId first, then failDrawable when the id is 0.
     */
    public Drawable getFailDrawable(Resources res) {
        if (failResId != 0) {
            return res.getDrawable(failResId);
        } else {
            return failDrawable;
        }
    }

    /**
     * Same priority again: emptyResId first, then emptyDrawable when the id is 0.
     */
    public Drawable getEmptyDrawable(Resources res) {
        if (emptyResId != 0) {
            return res.getDrawable(emptyResId);
        } else {
            return emptyDrawable;
        }
    }

    public boolean isResetViewBeforeLoading() {
        return resetViewBeforeLoading;
    }

    public boolean isCacheInMemory() {
        return cacheInMemory;
    }

    public boolean isCacheOnDisk() {
        return cacheOnDisk;
    }

    public SampleMode getSampleMode() {
        return sampleMode;
    }

    public BitmapFactory.Options getDecodingOptions() {
        return decodingOptions;
    }

    public int getDelayMillis() {
        return delayMillis;
    }

    public boolean isConsiderExif() {
        return considerExif;
    }

    public Object getExtraForDownloader() {
        return extraForDownloader;
    }

    public BitmapTransform getPreProcessor() {
        return preProcessor;
    }

    public BitmapTransform getPostProcessor() {
        return postProcessor;
    }

    public Displayer getDisplayer() {
        return displayer;
    }

    public Handler getHandler() {
        return handler;
    }

    /**
     * Package-private, so only classes in the display package can read this flag.
     */
    boolean isSyncLoading() {
        return syncLoading;
    }

    /**
     * Mutable collector of option values. Each setter returns the same Builder so calls can be
     * chained, and one builder may build several options objects that share its reference fields.
     */
    public static class Builder {
        /**
         * Fields without a setter in this builder keep these defaults unless copyFrom overwrites
         * them.
         */
        private int emptyResId = 0;
        private int loadingResId = 0;
        private int failResId = 0;
        private Drawable emptyDrawable = null;
        private Drawable loadingDrawable = null;
        private Drawable failDrawable = null;
        private boolean resetViewBeforeLoading = false;
        private boolean cacheInMemory = false;
        private boolean cacheOnDisk = false;
        private SampleMode sampleMode = SampleMode.IN_SAMPLE_POWER_OF_2;
        /**
         * Each Builder gets its own Options object. Every options object built from this builder,
         * and any builder that copies from those options, holds this same instance.
         */
        private BitmapFactory.Options decodingOptions = new BitmapFactory.Options();
        private int delayMillis = 0;
        private boolean considerExif = false;
        private Object extraForDownloader = null;
        private BitmapTransform postProcessor = null;
        private BitmapTransform preProcessor = null;
        /**
         * Starts from DefaultDisplayers.getDefault(), read once when the Builder is created.
         */
        private Displayer displayer = DefaultDisplayers.getDefault();
        private Handler handler = null;
        private boolean syncLoading = false;

        public Builder setPostProcessor(BitmapTransform postProcessor) {
            this.postProcessor = postProcessor;
            return this;
        }
        /**
         * A nonzero id here makes getFailDrawable ignore any drawable set through setFailDrawable;
         * pass 0 to fall back to that drawable.
         */
        public Builder setFailResId(int failResId) {
            this.failResId = failResId;
            return this;
        }

        public Builder setFailDrawable(Drawable failDrawable) {
            this.failDrawable = failDrawable;
            return this;
        }

        /**
         * A nonzero id here makes getEmptyDrawable ignore any drawable set through
         * setEmptyDrawable; pass 0 to fall back to that drawable.
         */
        public Builder setEmptyResId(int emptyResId) {
            this.emptyResId = emptyResId;
            return this;
        }

        public Builder setEmptyDrawable(Drawable emptyDrawable) {
            this.emptyDrawable = emptyDrawable;
            return this;
        }

        public Builder setCacheInMemory(boolean cacheInMemory) {
            this.cacheInMemory = cacheInMemory;
            return this;
        }

        public Builder setCacheOnDisk(boolean cacheOnDisk) {
            this.cacheOnDisk = cacheOnDisk;
            return this;
        }

        public Builder setConsiderExif(boolean considerExif) {
            this.considerExif = considerExif;
            return this;
        }

        public Builder setSampleMode(SampleMode sampleMode) {
            this.sampleMode = sampleMode;
            return this;
        }

        public Builder setDisplayer(Displayer displayer) {
            // Unlike the other setters, this one rejects null, so a displayer set through this
            // method is never null.
            if (displayer == null) throw new IllegalArgumentException("displayer can't be null");
            this.displayer = displayer;
            return this;
        }

        /**
         * Package-private, so code outside the display package cannot turn on synchronous loading
         * through the builder.
         */
        Builder setSyncLoading(boolean syncLoading) {
            this.syncLoading = syncLoading;
            return this;
        }

        /**
         * Each call makes a new options object from the builder's current values. Later setter
         * calls reassign builder fields and do not change options that were already built.
         */
        public DisplayOptions build() {
            return new DisplayOptions(this);
        }

        /**
         * Overwrites every field, including the package-private syncLoading flag, with the values
         * held by options. Setters called before copyFrom are therefore lost, and setters called
         * after it override the copied values. Reference fields such as decodingOptions and the
         * drawables are shared with options, not duplicated.
         */
        public Builder copyFrom(DisplayOptions options) {
            emptyResId = DisplayOptions.getEmptyResId(options);
            loadingResId = DisplayOptions.getLoadingResId(options);
            failResId = DisplayOptions.getFailResId(options);
            emptyDrawable = DisplayOptions.getEmptyDrawable(options);
            loadingDrawable = DisplayOptions.getLoadingDrawable(options);
            failDrawable = DisplayOptions.getFailDrawable(options);

            resetViewBeforeLoading = DisplayOptions.isResetViewBeforeLoading(options);
            cacheInMemory = DisplayOptions.isCacheInMemory(options);
            cacheOnDisk = DisplayOptions.isCacheOnDisk(options);

            sampleMode = DisplayOptions.getSampleMode(options);
            decodingOptions = DisplayOptions.getDecodingOptions(options);
            delayMillis = DisplayOptions.getDelayMillis(options);
            considerExif = DisplayOptions.isConsiderExif(options);
            extraForDownloader = DisplayOptions.getExtraForDownloader(options);
            postProcessor = DisplayOptions.getPostProcessor(options);
            preProcessor = DisplayOptions.getPreProcessor(options);
            displayer = DisplayOptions.getDisplayer(options);
            handler = DisplayOptions.getHandler(options);

            syncLoading = DisplayOptions.isSyncLoading(options);
            return this;
        }

        /**
         * Static readers used by the DisplayOptions constructor; each one returns a single builder
         * field unchanged.
         */
        static int getEmptyResId(Builder builder) {
            return builder.emptyResId;
        }

        static int getLoadingResId(Builder builder) {
            return builder.loadingResId;
        }

        static int getFailResId(Builder builder) {
            return builder.failResId;
        }

        static Drawable getEmptyDrawable(Builder builder) {
            return builder.emptyDrawable;
        }

        static Drawable getLoadingDrawable(Builder builder) {
            return builder.loadingDrawable;
        }

        static Drawable getFailDrawable(Builder builder) {
            return builder.failDrawable;
        }

        static boolean isResetViewBeforeLoading(Builder builder) {
            return builder.resetViewBeforeLoading;
        }

        static boolean isCacheInMemory(Builder builder) {
            return builder.cacheInMemory;
        }

        static boolean isCacheOnDisk(Builder builder) {
            return builder.cacheOnDisk;
        }

        static SampleMode getSampleMode(Builder builder) {
            return builder.sampleMode;
        }

        static BitmapFactory.Options getDecodingOptions(Builder builder) {
            return builder.decodingOptions;
        }

        static int getDelayMillis(Builder builder) {
            return builder.delayMillis;
        }

        static boolean isConsiderExif(Builder builder) {
            return builder.considerExif;
        }

        static Object getExtraForDownloader(Builder builder) {
            return builder.extraForDownloader;
        }

        static BitmapTransform getPostProcessor(Builder builder) {
            return builder.postProcessor;
        }

        static BitmapTransform getPreProcessor(Builder builder) {
            return builder.preProcessor;
        }

        static Displayer getDisplayer(Builder builder) {
            return builder.displayer;
        }

        static Handler getHandler(Builder builder) {
            return builder.handler;
        }

        static boolean isSyncLoading(Builder builder) {
            return builder.syncLoading;
        }
    }

    /**
     * Shortcut for an options object with every Builder default: no placeholders, no caching,
     * SampleMode.IN_SAMPLE_POWER_OF_2 and the default displayer.
     */
    public static DisplayOptions build() {
        return new Builder().build();
    }

    /**
     * Static readers used by Builder.copyFrom; each one returns a single field unchanged.
     */
    static int getEmptyResId(DisplayOptions options) {
        return options.emptyResId;
    }

    static int getLoadingResId(DisplayOptions options) {
        return options.loadingResId;
    }

    static int getFailResId(DisplayOptions options) {
        return options.failResId;
    }

    static Drawable getEmptyDrawable(DisplayOptions options) {
        return options.emptyDrawable;
    }

    static Drawable getLoadingDrawable(DisplayOptions options) {
        return options.loadingDrawable;
    }

    static Drawable getFailDrawable(DisplayOptions options) {
        return options.failDrawable;
    }

    static boolean isResetViewBeforeLoading(DisplayOptions options) {
        return options.resetViewBeforeLoading;
    }

    static boolean isCacheInMemory(DisplayOptions options) {
        return options.cacheInMemory;
    }

    static boolean isCacheOnDisk(DisplayOptions options) {
        return options.cacheOnDisk;
    }

    static SampleMode getSampleMode(DisplayOptions options) {
        return options.sampleMode;
    }

    static BitmapFactory.Options getDecodingOptions(DisplayOptions options) {
        return options.decodingOptions;
    }

    static int getDelayMillis(DisplayOptions options) {
        return options.delayMillis;
    }

    static boolean isConsiderExif(DisplayOptions options) {
        return options.considerExif;
    }

    static Object getExtraForDownloader(DisplayOptions options) {
        return options.extraForDownloader;
    }

    static BitmapTransform getPostProcessor(DisplayOptions options) {
        return options.postProcessor;
    }

    static BitmapTransform getPreProcessor(DisplayOptions options) {
        return options.preProcessor;
    }

    static Displayer getDisplayer(DisplayOptions options) {
        return options.displayer;
    }

    static Handler getHandler(DisplayOptions options) {
        return options.handler;
    }

    static boolean isSyncLoading(DisplayOptions options) {
        return options.syncLoading;
    }



}

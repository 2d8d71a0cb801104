/*
 * Enumerates cache size thresholds, each holding a fixed long size value, and offers lookups over
 * arrays of them. getOptionsForStorage picks a five-entry list from the cached total storage size,
 * and fromMillis maps a stored value back to a constant only within that list. getLabels turns a
 * list into display strings in the same order, so an index from indexOf lines up with its label.
 * The static methods on the enum forward to the shared Companion instance.
 */
package app.clean;

import kotlin.jvm.internal.ArrayIteratorKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.content.res.Resources;

import com.miui.optimizecenter.Application;
import com.miui.optimizecenter.R;

import app.util2.StorageHelper;
import app.util.SizeUtil;

import java.util.Iterator;

public enum CacheSizeLimit {
    /**
     * NEVER carries a value far larger than every other constant and is the first entry of each
     * storage-based list.
     */
    NEVER(3000000000000L),
    M100(100000000L),
    M200(200000000L),
    M300(300000000L),
    M500(500000000L),
    M1000(1000000000L),
    M2000(2000000000L),
    M3000(3000000000L),
    M5000(5000000000L),
    M10000(10000000000L);

    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);
    private final long millis;

    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * Scans options in order and returns the first non-null entry whose value equals millis. A
         * null or empty array, or no match, yields defaultSize, and a null defaultSize makes
         * Intrinsics.checkNotNullParameter throw.
         */
        public final CacheSizeLimit find(CacheSizeLimit[] options, long millis, CacheSizeLimit defaultSize) {
            Intrinsics.checkNotNullParameter(defaultSize, "defaultSize");
            if (options != null && options.length != 0) {
                Iterator iterator = ArrayIteratorKt.iterator(options);
                while (iterator.hasNext()) {
                    CacheSizeLimit lhs = (CacheSizeLimit) iterator.next();
                    if (lhs != null && millis == lhs.getMillis()) {
                        return lhs;
                    }
                }
            }
            return defaultSize;
        }

        /**
         * Compares by reference, which for enum constants is identity, and returns -1 when options
         * is null or empty, target is null, or target is absent.
         */
        public final int indexOf(CacheSizeLimit[] options, CacheSizeLimit target) {
            if (options != null && options.length != 0 && target != null) {
                int length = options.length;
                for (int i = 0; i < length; i++) {
                    if (options[i] == target) {
                        return i;
                    }
                }
            }
            return -1;
        }

        /**
         * Only the current storage tier's list is searched, so a valid constant outside it falls
         * back to NEVER. With a cached total of 600000000000, the value of M100 matches none of
         * NEVER, M2000, M3000, M5000 and M10000, so NEVER is returned.
         */
        public final CacheSizeLimit fromMillis(long millis) {
            return find(getOptionsForStorage(), millis, getDefault());
        }

        /**
         * Tiers are checked from the largest bound down and the first bound met wins: a total of
         * 200000000000 fails 512000000000 and 256000000000 but passes 128000000000, giving NEVER,
         * M500, M1000, M2000, M3000.
         */
        public final CacheSizeLimit[] getOptionsForStorage() {
            long capacity = StorageHelper.getCachedTotalSize();
            if (capacity >= 512000000000L) {
                return new CacheSizeLimit[]{NEVER, M2000, M3000, M5000, M10000};
            } else if (capacity >= 256000000000L) {
                return new CacheSizeLimit[]{NEVER, M1000, M2000, M3000, M5000};
            } else if (capacity >= 128000000000L) {
                return new CacheSizeLimit[]{NEVER, M500, M1000, M2000, M3000};
            } else {
                return new CacheSizeLimit[]{NEVER, M100, M300, M500, M1000};
            }
        }

        public final CacheSizeLimit getDefault() {
            return NEVER;
        }

        /**
         * Builds one label per option at the same index. NEVER gets a fixed string, and every
         * other entry fills the pref_app_cleaner_cn_remind format with its formatted size.
         */
        public final String[] getLabels(CacheSizeLimit[] options) {
            if (options == null) {
                return new String[0];
            }
            Resources res = Application.getInstance().getResources();
            String[] labels = new String[options.length];
            int length = options.length;
            for (int i = 0; i < length; i++) {
                CacheSizeLimit sc = options[i];
                if (sc == NEVER) {
                    labels[i] = res.getString(2131821390);
                } else {
                    labels[i] = res.getString(R.string.pref_app_cleaner_cn_remind, new Object[]{sc.getLabel()});
                }
            }
            return labels;
        }

        /**
         * Fixed list that does not depend on storage size, unlike getOptionsForStorage.
         */
        public final CacheSizeLimit[] getAllowed() {
            return new CacheSizeLimit[]{CacheSizeLimit.NEVER, CacheSizeLimit.M300, CacheSizeLimit.M500
                    , CacheSizeLimit.M1000, CacheSizeLimit.M3000, CacheSizeLimit.M5000};
        }

        public final CacheSizeLimit getDefaultValue() {
            return NEVER;
        }
    }

    CacheSizeLimit(long millis) {
        this.millis = millis;
    }

    public static final CacheSizeLimit find(CacheSizeLimit[] options, long millis, CacheSizeLimit defaultSize) {
        return Companion.find(options, millis, defaultSize);
    }

    public static final int indexOf(CacheSizeLimit[] options, CacheSizeLimit target) {
        return Companion.indexOf(options, target);
    }

    public static final CacheSizeLimit fromMillis(long millis) {
        return Companion.fromMillis(millis);
    }

    public static final String[] getLabels(CacheSizeLimit[] options) {
        return Companion.getLabels(options);
    }

    public static final CacheSizeLimit[] getAllowed() {
        return Companion.getAllowed();
    }

    public static final CacheSizeLimit getDefaultValue() {
        return Companion.getDefaultValue();
    }

    public final long getMillis() {
        return this.millis;
    }

    /**
     * Formats the stored value with SizeUtil.formatFileSize2, and this is the text inserted into
     * every label except NEVER's.
     */
    public final String getLabel() {
        return SizeUtil.formatFileSize2(this.millis);
    }
}

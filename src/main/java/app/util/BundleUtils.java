package app.util;

import android.os.Bundle;
import android.os.Parcel;

/**
 * Utility class for working with Bundles.
 */
public abstract class BundleUtils {

    /**
     * Creates a copy of {@code src} by writing it to a {@link Parcel}, marshalling and
     * unmarshalling the bytes and reading the Bundle back.
     *
     * @param src The Bundle to copy.
     * @return The copy of {@code src}.
     */
    public static Bundle copyBundle(Bundle src) {
        Bundle backingBundle = null;
        Parcel p = Parcel.obtain();
        try {
            p.writeBundle(src);
            byte[] bytes = p.marshall();
            // Reading back from marshalled bytes builds new objects instead of sharing those in
            // src.
            p.unmarshall(bytes, 0, bytes.length);
            // unmarshall leaves the position at the end; reading must restart at 0.
            p.setDataPosition(0);
            // This class's loader resolves custom Parcelable values inside the bundle.
            backingBundle = p.readBundle(BundleUtils.class.getClassLoader());
        } finally {
            p.recycle();
        }
        return backingBundle;
    }
}

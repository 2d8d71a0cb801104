package whitelist;

import android.content.Context;

import com.miui.optimizecenter.whitelist.WhiteListRules;

import java.util.ArrayList;
import java.util.List;

/**
 * Package lists for the engines, from the built-in rules: the packages a scan leaves alone, and
 * the packages whose app data a data scan looks at.
 */
public class PackageWhiteListManager {
    private static PackageWhiteListManager sInstance;

    private final WhiteListRules mRules;

    private PackageWhiteListManager(Context context) {
        mRules = WhiteListRules.getInstance(context);
    }

    public static synchronized PackageWhiteListManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PackageWhiteListManager(context.getApplicationContext());
        }
        return sInstance;
    }

    public List<String> getWhiteList() {
        return new ArrayList<>(mRules.getHidePackages());
    }

    /**
     * The packages an app-data scan of the given type covers.
     */
    public List<String> getPackagesForType(int scanType) {
        return new ArrayList<>(mRules.getSpecificPackages());
    }
}

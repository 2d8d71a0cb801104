/*
 * Builds whitelist rules from the external storage root and app resources. A static initializer
 * captures the root once, then builds two built-in default items and a prefix-to-label table used
 * by getLabelResId. The first getInstance call loads resource arrays into static lists and builds
 * the per-type prefix rule set that matchesRule and isPackageAllowed read. The list getters hand
 * out the shared static lists themselves, and WhiteListAggregator copies them into its own
 * buckets.
 */
package app.whitelist;

import android.content.Context;
import android.os.Environment;

import com.miui.optimizecenter.R;
import com.miui.optimizecenter.common.MultiValueMap;
import com.miui.optimizecenter.whitelist.WhiteListItem2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class WhiteListRuleManager {
    private static WhiteListRuleManager instance;
    private static final String externalStorageRoot;
    /**
     * These static lists are filled by the constructor; the getters return them directly rather
     * than copies, so any change a caller makes is shared by all users.
     */
    private static final List<String> residualDirs = new ArrayList<>();
    private static final List<String> trashDirs = new ArrayList<>();
    private static final List<String> apkPaths = new ArrayList<>();
    private static final List<String> largeFileExclusions = new ArrayList<>();
    private static MultiValueMap ruleSet = null;
    private static HashMap<String, Integer> pathLabels;
    private static final MultiValueMap defaultRules;
    private static final String miuiDirectory;

    static {
        externalStorageRoot = Environment.getExternalStorageDirectory().getPath();
        // Built-in items keyed by rule type and returned by getRulesFor; they are separate from
        // ruleSet, which matchesRule uses.
        defaultRules = new MultiValueMap.Builder()
                .put2(AdRuleType.AD, new WhiteListItem2(
                        externalStorageRoot + "/mtklog",
                        "",
                        "",
                        Integer.valueOf(R.string.pkgname_phone_diagnose),
                        Integer.valueOf(-1),
                        true))
                .put2(AdRuleType.CACHE, new WhiteListItem2(
                        externalStorageRoot + "/MiMarket/files",
                        ".mds",
                        "com.xiaomi.market",
                        Integer.valueOf(R.string.desc_apk_file),
                        Integer.valueOf(R.string.type_apk_file),
                        true))
                .getMultiValueMap();

        pathLabels = new HashMap<>();
        miuiDirectory = externalStorageRoot + "/MIUI/";
        // Keys are lowercased absolute paths so getLabelResId can compare them with a lowercased
        // input; no key is a prefix of another, so HashMap iteration order does not change which
        // one matches.
        pathLabels.put((externalStorageRoot + "/MiMarket/files").toLowerCase(),
                R.string.short_name_mi_market);
        pathLabels.put((externalStorageRoot + "/MIUI/Gallery").toLowerCase(),
                R.string.str_cache_desc_image);
        pathLabels.put((externalStorageRoot + "/Download").toLowerCase(),
                R.string.str_cache_desc_download);
        pathLabels.put((externalStorageRoot + "/MIUI/music").toLowerCase(),
                R.string.desc_music);
    }

    private WhiteListRuleManager(Context ctx) {
        loadRuleSets(ctx);
        loadResidualDirs(ctx);
        loadLargeFileExclusions(ctx);
        loadApkPaths(ctx);
    }

    public static Set<?> getRulesFor(AdRuleType type) {
        return defaultRules.get2(type);
    }

    public static WhiteListRuleManager getInstance(Context ctx) {
        if (instance == null) {
            instance = new WhiteListRuleManager(ctx);
        }
        return instance;
    }

    public static Integer getLabelResId(String path) {
        if (pathLabels == null) {
            return R.string.str_cache_desc_app;
        }

        // Example with root /storage/emulated/0: a file under the Gallery folder of miuiDirectory
        // gets the image label, another path under miuiDirectory gets the system-cache label, and
        // any other path gets the app-cache label.
        path = path.toLowerCase();
        for (String key : pathLabels.keySet()) {
            if (path.startsWith(key)) {
                return pathLabels.get(key);
            }
        }

        if (path.startsWith(miuiDirectory.toLowerCase())) {
            return R.string.desc_app_system_cache;
        }

        return R.string.str_cache_desc_app;
    }

    private void loadLargeFileExclusions(Context ctx) {
        String[] paths = ctx.getResources().getStringArray(R.array.rubbish_scan_large_file_exclusion_paths);
        // Stored as given in the resource, without the storage root prefix that the residual and
        // trash dirs get.
        largeFileExclusions.addAll(Arrays.asList(paths));
    }

    private void loadApkPaths(Context ctx) {
        String[] paths = ctx.getResources().getStringArray(R.array.rubbish_apk_paths);
        apkPaths.addAll(Arrays.asList(paths));
    }

    private void loadResidualDirs(Context ctx) {
        String[] dirs = ctx.getResources().getStringArray(R.array.uninstall_residual_dirs);
        for (String dir : dirs) {
            // Each resource entry is appended directly to the root string with no separator in
            // between, so the leading separator has to come from the entry itself.
            residualDirs.add(externalStorageRoot + dir);
        }

        dirs = ctx.getResources().getStringArray(R.array.uninstall_trash_dirs);
        for (String dir : dirs) {
            trashDirs.add(externalStorageRoot + dir);
        }
    }

    private void loadRuleSets(Context ctx) {
        MultiValueMap.Builder builder = new MultiValueMap.Builder();

        String[] cachePaths = ctx.getResources().getStringArray(R.array.apk_cache);
        for (String path : cachePaths) {
            // Rules are stored lowercased with the root prefixed, to match matchesRule's lowercase
            // prefix test.
            builder.put2(AdRuleType.CACHE, (externalStorageRoot + path).toLowerCase());
        }

        String[] adPaths = ctx.getResources().getStringArray(R.array.ads);
        for (String path : adPaths) {
            builder.put2(AdRuleType.AD, (externalStorageRoot + path).toLowerCase());
        }

        // Only CACHE and AD keys are filled here; nothing adds PKG_NAME.
        ruleSet = builder.getMultiValueMap();
    }

    public List<String> getTrashDirs() {
        return trashDirs;
    }

    public List<String> getApkPaths() {
        return apkPaths;
    }

    public List<String> getLargeFileExclusions() {
        return largeFileExclusions;
    }

    public List<String> getResidualDirs() {
        return residualDirs;
    }

    public boolean matchesRule(AdRuleType type, String path) {
        Set<String> rules = ruleSet.get2(type);
        if (rules == null || path == null) {
            return false;
        }

        // Case-insensitive prefix test: with root /storage/emulated/0 and a CACHE entry /Foo, the
        // stored rule /storage/emulated/0/foo matches /storage/emulated/0/FOO/bar.
        path = path.toLowerCase();
        for (String rule : rules) {
            if (path.startsWith(rule)) {
                return true;
            }
        }

        return false;
    }

    public boolean isPackageAllowed(String packageName, boolean defaultAllow) {
        Set<String> packages = ruleSet.get2(AdRuleType.PKG_NAME);
        // With only CACHE and AD rules loaded, the package lookup finds nothing and defaultAllow
        // is returned; a listed package, compared lowercased, would return false whatever
        // defaultAllow is.
        if (packages == null) {
            return defaultAllow;
        }

        if (packages.contains(packageName.toLowerCase())) {
            return false;
        }
        return defaultAllow;
    }
}

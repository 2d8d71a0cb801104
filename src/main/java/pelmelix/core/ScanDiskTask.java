/*
 * Drives path scans for one scan group: doScan and the accept passes first push the callback's
 * rules (white paths, root paths, common and other filter rules) into a chosen engine pair through
 * prepareScan, then walk storage paths, queued results or media paths with it. The direct engine
 * takes a root plus a relative path; the SAF engine handles "/android/data" and the mm paths;
 * exclude paths go to SAF scans one at a time. State from ScanBase (cancelled, resultQueue,
 * scannedPaths, excludeList, running, finished) decides when loops stop and lets the final sweeps
 * run once.
 */
package pelmelix.core;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import pelmelix.common.tcc.SelmeVioEngine;
import pelmelix.common.tcc.SelmeVioSAFEngine;

/**
 * Runs the disk scans with paired engines: a SelmeVioEngine that walks paths directly and a
 * SelmeVioSAFEngine for paths under "/android/data". Each accept pass uses its own pair (1, 2 or
 * 3), so its rule setup does not touch the other passes.
 */
public class ScanDiskTask extends ScanBase
{
    public ScanDiskTask(ScanCallback callback, ArrayList paths, int groupID, int filesVersion, List excludePaths)
    {
        super(callback, paths, 1, groupID, filesVersion, excludePaths);
    }

    @Override
    protected boolean doScan()
    {
        // With no callback no error code can be recorded, so it just returns false.
        if (callback == null)
        {
            return false;
        }

        // An empty path list is reported as -3 before any engine is configured; a failed rule
        // setup may already have set -2.
        List scanPaths = getScanPaths();
        if (scanPaths == null || scanPaths.isEmpty())
        {
            callback.setErrorCode(-3);
            return false;
        } else if (!prepareScan(scanPaths, callback, selmeVioEngine1, selmeVioSafeEngine1, mmPaths))
        {
            return false;
        }

        long now = System.currentTimeMillis();
        // Each storage path is scanned from its root "/"; cancellation skips the remaining paths,
        // but the method still returns true.
        for (String scanPath : (List<String>) scanPaths)
        {
            if (!this.cancelled)
            {
                this.selmeVioEngine1.scanPath(scanPath, "/", progressPercent);
            }
        }

        // Saf扫描
        if (this.selmeVioSafeEngine1 != null && !this.cancelled && ScanSwitches.safEnabled)
        {
            // Exclude paths are scanned one by one under "/android/data" before the whole
            // directory, all with the rules set in prepareScan.
            String scanpath = "/android/data";
            scanSafPaths(this.selmeVioSafeEngine1, scanpath);
            this.selmeVioSafeEngine1.scanPath("", scanpath);
        }

        long costTime = System.currentTimeMillis() - now;
        Logger2.warn("ScanTime", ("ScanDisk doScan costTime = " + costTime));

        return true;
    }

    /**
     * Does nothing when the exclude list is null or empty; stops at the first check after
     * cancellation and skips empty entries.
     */
    private void scanSafPaths(SelmeVioSAFEngine selmeVioSafeEngine, String finalPath) {
        if (selmeVioSafeEngine != null && excludeList != null && !excludeList.isEmpty())
        {
            for (String excludePath : (List<String>) excludeList)
            {
                if (cancelled)
                {
                    break;
                }
                if (!TextUtils.isEmpty(excludePath))
                {
                    selmeVioSafeEngine.scanPath(excludePath, finalPath);
                }
            }
        }
    }

    @Override
    protected boolean acceptPaths(List list)
    {
        // Uses engine pair 1 with no scanned-path set, so the white paths are exactly the rule
        // white paths.
        if (!prepareScan(list, callback, selmeVioEngine1, selmeVioSafeEngine1, null))
        {
            return false;
        }
        long now = System.currentTimeMillis();
        // Drains the shared result queue, then tries the one-time final sweeps.
        scanQueued("AnData1",callback, selmeVioEngine1, selmeVioSafeEngine1);

        long costTime = System.currentTimeMillis() - now;
        Logger2.warn("ScanTime", ("ScanDisk doScanAnData1 costTime = " + costTime));
        return true;
    }

    @Override
    protected boolean acceptSdcard(List list)
    {
        // Same flow as acceptPaths, but with engine pair 2.
        if (!prepareScan(list, callback, selmeVioEngine2, selmeVioSafeEngine2, null))
        {
            return false;
        }

        long now = System.currentTimeMillis();
        scanQueued("AnData2",callback, selmeVioEngine2, selmeVioSafeEngine2);

        long costTime = System.currentTimeMillis() - now;
        Logger2.warn("ScanTime", ("ScanDisk doScanAnData2 costTime = " + costTime));
        return true;
    }

    @Override
    protected boolean acceptExternal(List list)
    {
        // Same flow, with engine pair 3.
        if (!prepareScan(list, callback, selmeVioEngine3, selmeVioSafeEngine3, null))
        {
            return false;
        }

        long now = System.currentTimeMillis();
        scanQueued("AnData3",callback, selmeVioEngine3, selmeVioSafeEngine3);

        long costTime = System.currentTimeMillis() - now;
        Logger2.warn("ScanTime", ("ScanDisk doScanAnData3 costTime = " + costTime));
        return true;
    }

    @Override
    protected boolean acceptMedia()
    {
        if (callback == null)
        {
            return false;
        }

        // Reuses engine pair 2 and reapplies the rules to it before scanning.
        List scanPaths = getScanPaths();
        if (scanPaths == null || scanPaths.isEmpty())
        {
            callback.setErrorCode(-3);
            return false;
        } else if (!prepareScan(scanPaths, callback, selmeVioEngine2, selmeVioSafeEngine2, null))
        {
            return false;
        }

        long now = System.currentTimeMillis();
        // Example: mm paths m1, m2 and storage paths A, B give direct scans (A, m1), (B, m1), (A,
        // m2), (B, m2), plus one SAF pass per mm path; with no mm paths nothing is scanned and
        // true is still returned.
        if (this.mmPaths != null && !this.mmPaths.isEmpty()) {
            for (String mmPath : (Set<String>) this.mmPaths) {
                for (String mediaPath : (List<String>) scanPaths) {
                    if (selmeVioEngine2 != null && !cancelled) {
                        selmeVioEngine2.scanPath(mediaPath, mmPath, progressPercent);
                    }
                }
                // Saf扫描
                if (selmeVioSafeEngine2 != null && !this.cancelled && ScanSwitches.safEnabled) {
                    // Here the SAF engine scans the mm path root before its exclude paths, the
                    // reverse of doScan's order.
                    selmeVioSafeEngine2.scanPath("", mmPath);
                    scanSafPaths(this.selmeVioSafeEngine2, mmPath);
                }
            }
        }
        long costTime = System.currentTimeMillis() - now;
        Logger2.warn("ScanTime", "ScanDisk doScanEx costTime = " + costTime);
        return true;
    }

    @Override
    protected boolean canScan() {
        if (callback == null) {
            return false;
        }
        // Rules must be loaded before any pass; otherwise -2 is recorded, the same code
        // prepareScan uses for missing root paths.
        if (!this.callback.isRulesReady()) {
            callback.setErrorCode(-2);
            return false;
        }
        return true;
    }

    /**
     * Pushes the current rules into whichever engines are non-null and returns true; false when
     * both are null or the rules have no root paths. A given set adds scanned paths to the white
     * paths through filterPaths with trailingSlash off.
     */
    private boolean prepareScan(List list, ScanController callback, SelmeVioEngine selmeVioEngine, SelmeVioSAFEngine selmeVioSAFEngine, Set set) {
        if (selmeVioEngine == null && selmeVioSAFEngine == null) {
            return false;
        }
        ScanRules rules = callback.getRules();
        String[] whitePaths = filterPaths(list, rules.getWhitePaths(), set, false);
        // A null white-path result leaves each engine's previous white paths in place.
        if (selmeVioEngine != null && whitePaths != null) {
            selmeVioEngine.setWhitePaths(whitePaths);
        }

        if (selmeVioSAFEngine != null && whitePaths != null) {
            selmeVioSAFEngine.setWhitePaths(whitePaths);
        }

        // 规则包根目录
        String[] rootPaths = rules.getRootPaths();
        // This check runs after the white paths were applied, so those stay set even when false is
        // returned.
        if (rootPaths == null || rootPaths.length == 0) {
            callback.setErrorCode(-2);
            return false;
        }
        if (selmeVioEngine != null) {
            selmeVioEngine.setRootPaths(rootPaths);
        }
        if (selmeVioSAFEngine != null) {
            selmeVioSAFEngine.setRootPaths(rootPaths);
        }

        List comRubRuleList = rules.getComRubRules();
        // Each rule entry becomes one string via RuleEntry.appendTo; the builder is cleared per
        // entry so strings don't accumulate. A null list leaves the engine's earlier rules as they
        // were.
        if (comRubRuleList != null) {
            String[] comRubRuleParams = new String[comRubRuleList.size()];
            StringBuilder rulesStringBuilder = new StringBuilder();
            for (int index = 0; index < comRubRuleParams.length; ++index) {
                rulesStringBuilder.setLength(0);
                RuleEntry.appendTo(rulesStringBuilder, (RuleEntry)comRubRuleList.get(index));
                comRubRuleParams[index] = rulesStringBuilder.toString();
            }
            if (selmeVioEngine != null) {
                selmeVioEngine.setComRubRule(comRubRuleParams);
            }
            if (selmeVioSAFEngine != null) {
                selmeVioSAFEngine.setComRubRule(comRubRuleParams);
            }
        }

        List otherRuleList = rules.getOtherFilterRules();
        if (otherRuleList != null) {
            String[] otherRuleParams = new String[otherRuleList.size()];
            StringBuilder otherRulesBuilder = new StringBuilder();
            for (int m = 0; m < otherRuleParams.length; ++m) {
                otherRulesBuilder.setLength(0);
                RuleEntry.appendTo(otherRulesBuilder, (RuleEntry)otherRuleList.get(m));
                otherRuleParams[m] = otherRulesBuilder.toString();
            }
            if (selmeVioEngine != null) {
                selmeVioEngine.setOtherFilterRule(otherRuleParams);
            }
            if (selmeVioSAFEngine != null) {
                selmeVioSAFEngine.setOtherFilterRule(otherRuleParams);
            }
        }
        return true;
    }

    @Override
    protected void onScanDone() {
        // Reports 1 when the callback says the scan completed, else 0; skipped without a callback
        // or scan config.
        if (this.callback != null && this.scanConfig != null) {
            this.scanConfig.onFinished((this.callback.isCompleted() ? 1 : 0));
        }
    }

    /**
     * Queue items with an empty rootPath go to the SAF engine, others to the direct engine with
     * progress; items with no path are dropped. Once the queue is empty or cancellation stops the
     * loop, the final SD and SAF sweeps are tried.
     */
    private void scanQueued(final String tag, final ScanController callback, final SelmeVioEngine selmeVioEngine, final SelmeVioSAFEngine selmeVioSAFEngine) {
            if (callback == null) {
                return;
            }
        while (!(this.resultQueue.isEmpty()))
        {
            if (this.cancelled) {
                break;
            }
            final ScanPathItem queueItem = (ScanPathItem)this.resultQueue.poll();
            if (queueItem == null || TextUtils.isEmpty(queueItem.path)) {
                continue;
            }

            long now = System.currentTimeMillis();
            if (TextUtils.isEmpty(queueItem.rootPath)) {
                if (selmeVioSAFEngine != null) {
                    selmeVioSAFEngine.scanPath(queueItem.rootPath, queueItem.path);
                }
            }
            else if (selmeVioEngine != null)
            {
                selmeVioEngine.scanPath(queueItem.rootPath, queueItem.path, this.progressPercent);
            }

            long costTime = System.currentTimeMillis() - now;
            // Only items taking over one second are logged, at debug level.
            if (costTime > 1000L) {
                Logger2.debug("ScanTime", ("ScanDisk " + tag + " costTime = " + costTime + ", scanPath = " + queueItem.rootPath + queueItem.path));
            }
        }

        if (selmeVioEngine != null) {
            this.scanLastSd(tag, callback, selmeVioEngine);
        }

        if (selmeVioSAFEngine != null) {
            this.scanLastSaf(tag, callback, selmeVioSAFEngine);
        }
    }

    private void scanLastSd(String tag, ScanController callback, SelmeVioEngine selmeVioEngine) {
        // getAndSet lets the sweep run at most once: the first call sets the flag even if it then
        // returns early for a missing callback, engine or path list.
        if (this.running.getAndSet(true)) {
            return;
        }
        if (callback == null || selmeVioEngine == null) {
            return;
        }
        List scanPaths = this.getScanPaths();
        if (scanPaths == null || scanPaths.isEmpty()) {
            return;
        }

        long now = System.currentTimeMillis();
        // trailingSlash is true here, so already scanned paths are added to the white paths
        // relative to each storage root.
        String[] whitePaths = filterPaths(scanPaths, callback.getRules().getWhitePaths(), this.scannedPaths, true);
        if (whitePaths != null) {
            selmeVioEngine.setWhitePaths(whitePaths);
        }
        for (String scanPath : (List<String>) scanPaths) {
            if (!this.cancelled) {
                selmeVioEngine.scanPath(scanPath, "/", this.progressPercent);
            }
        }
        long costTime = System.currentTimeMillis() - now;
        Logger2.warn("ScanTime", "ScanDisk doLastScanSD " + tag + " costTime = " + costTime + ", storageSize = " + scanPaths.size());
    }

    private void scanLastSaf(String tag, ScanController callback, SelmeVioSAFEngine selmeVioSAFEngine) {
        // Guarded by its own flag, separate from running, so the SAF sweep also runs at most once.
        if (this.finished.getAndSet(true)) {
            return;
        }
        if (callback == null || selmeVioSAFEngine == null) {
            return;
        }

        long now = System.currentTimeMillis();
        ScanRules rules = callback.getRules();
        // With exclude paths present, they are first scanned under the plain rule white paths,
        // before scanned paths are added for the full directory scan.
        if (!this.excludeList.isEmpty()) {
            selmeVioSAFEngine.setWhitePaths(rules.getWhitePaths());
            this.scanSafPaths(selmeVioSAFEngine, "/android/data");
        }

        List scanPaths = this.getScanPaths();
        // trailingSlash false: only scanned paths outside /storage/emulated/ are appended.
        String[] whitePaths = filterPaths(scanPaths, rules.getWhitePaths(), this.scannedPaths, false);// 规则白名单
        if (whitePaths != null) {
            selmeVioSAFEngine.setWhitePaths(whitePaths); // 设置白名单
        }
        selmeVioSAFEngine.scanPath("", "/android/data");

        long costTime = System.currentTimeMillis() - now;
        Logger2.warn("ScanTime", "ScanDisk doLastScanSaf " + tag + " costTime = " + costTime);
    }

    // Appends the given paths to the white paths: as made relative to the storage roots when
    // trailingSlash is set, otherwise those not under /storage/emulated/.
    private String[] filterPaths(List list, String[] whitePaths, Set set, boolean trailingSlash) {
        // With no set the rule white paths are returned unchanged, possibly null.
        if (set == null || set.isEmpty()) {
            return whitePaths;
        }
        Set scannedRelPaths;
        if (!trailingSlash) {
            scannedRelPaths = new HashSet();
            for (String s : (Set<String>) set) {
                // The prefix check ignores case, so "/Storage/Emulated/0/x" is dropped as well.
                if (!s.toLowerCase().startsWith("/storage/emulated/".toLowerCase())) {
                    scannedRelPaths.add(s);
                }
            }
        }
        else {
            // A HashSet, so a relative path produced under two roots is kept once.
            scannedRelPaths = new HashSet();
            if (list != null && !list.isEmpty()) {
                for (String string : (List<String>) list) {
                    if (TextUtils.isEmpty(string)) {
                        continue;
                    }
                    for (String string2 : (Set<String>) set) {
                        // Example: root "/storage/emulated/0/" and scanned
                        // "/storage/emulated/0/DCIM/a" give "DCIM/a"; a path equal to the root
                        // leaves an empty remainder and is skipped.
                        if (TextUtils.isEmpty(string2) || !string2.startsWith(string)) {
                            continue;
                        }
                        String string3 = string2.substring(string.length());
                        if (TextUtils.isEmpty(string3)) {
                            continue;
                        }
                        scannedRelPaths.add(string3);
                    }
                }
            }
        }
        if (whitePaths == null || whitePaths.length == 0) {
            return (String[]) scannedRelPaths.toArray(new String[0]);
        }
        // The rule white paths keep their order and the new entries follow in HashSet order, e.g.
        // ["w"] plus {"x"} gives ["w", "x"].
        String[] newWhitePaths = Arrays.copyOf(whitePaths, whitePaths.length + scannedRelPaths.size());
        int index = whitePaths.length;
        for (String string : (Set<String>) scannedRelPaths) {
            newWhitePaths[index] = string;
            ++index;
        }
        return newWhitePaths;
    }

}

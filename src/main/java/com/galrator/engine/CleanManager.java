package com.galrator.engine;

import android.os.Environment;
import android.text.TextUtils;

import com.galrator.rule.Rule;
import com.galrator.rule.RuleManager;
import com.galrator.utils.TaskManager;
import com.galrator.v2.rule.RuleEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Rule-based scan of the folders of one app (WeChat, QQ, WhatsApp, Facebook) or of the video
 * apps. The rules come from RuleManager (downloaded or bundled rule files); each file under the
 * rule's root folders is matched against the rules and collected into one JunkEntity per rule.
 * One scan runs at a time.
 */
public class CleanManager {
    private static final CleanManager sInstance = new CleanManager();

    private final Object mScanLock = new Object();
    private volatile boolean mCanceled;

    private CleanManager() {
    }

    public static CleanManager getInstance() {
        return sInstance;
    }

    /**
     * Starts the scan of one app on a worker thread. Returns false when the app has no rule.
     */
    public boolean privateScanApp(String pkg, IScanTaskCallBack callback) {
        Rule rule = RuleManager.updateAppRule(pkg);
        if (rule == null) {
            return false;
        }
        mCanceled = false;
        TaskManager.io(() -> {
            synchronized (mScanLock) {
                JunkHolder holder = new JunkHolder();
                callback.onScanStarted();
                if (!RuleManager.initRules(rule.ruleData, rule.rootPaths)) {
                    callback.onScanError(-1, holder);
                    return;
                }
                scan(pkg, holder, new ScanSink() {
                    @Override
                    public void onDirectory(String dir, int progress) {
                        callback.onDirectoryChange(dir, progress);
                    }

                    @Override
                    public void onFound(JunkEntity entity) {
                        callback.onRubbishFound(entity, entity.getSize());
                    }
                });
                if (mCanceled) {
                    callback.onScanCanceled(holder);
                } else {
                    callback.onScanFinished(holder);
                }
            }
        });
        return true;
    }

    /**
     * Starts the scan of every app of the video rules on a worker thread. Returns false when
     * there are no video rules.
     */
    public boolean privateScanVideo(IVideoScanCallback callback) {
        Map<String, Rule> rules = RuleManager.updateVideoRule();
        if (rules == null || rules.isEmpty()) {
            return false;
        }
        mCanceled = false;
        TaskManager.io(() -> {
            synchronized (mScanLock) {
                callback.onAllScanStarted();
                int total = rules.size();
                int current = 0;
                for (Map.Entry<String, Rule> entry : rules.entrySet()) {
                    String pkg = entry.getKey();
                    Rule rule = entry.getValue();
                    JunkHolder holder = new JunkHolder();
                    callback.onScanStarted(pkg);
                    if (mCanceled) {
                        callback.onScanCanceled(pkg, holder);
                    } else if (!RuleManager.initRules(rule.ruleData, rule.rootPaths)) {
                        callback.onScanError(pkg, -1, holder);
                    } else {
                        scan(pkg, holder, new ScanSink() {
                            @Override
                            public void onDirectory(String dir, int type) {
                                callback.onDirectoryChange(pkg, dir, type);
                            }

                            @Override
                            public void onFound(JunkEntity entity) {
                                callback.onRubbishFound(pkg, entity, entity.getSize());
                            }
                        });
                        if (mCanceled) {
                            callback.onScanCanceled(pkg, holder);
                        } else {
                            callback.onScanFinished(pkg, holder);
                        }
                    }
                    callback.onProgress(++current, total);
                }
                callback.onAllScanFinished();
            }
        });
        return true;
    }

    public void privateCancelScan() {
        mCanceled = true;
    }

    private interface ScanSink {
        void onDirectory(String dir, int progress);

        void onFound(JunkEntity entity);
    }

    private void scan(String pkg, JunkHolder holder, ScanSink sink) {
        List<RuleEntity> rules = RuleManager.getRules();
        File storage = Environment.getExternalStorageDirectory();
        for (String rootPath : RuleManager.getRootPaths()) {
            File root = new File(storage, rootPath);
            if (root.isDirectory()) {
                walk(root, "", pkg, rules, holder, sink);
            }
        }
        for (JunkEntity entity : holder.getAllEntity()) {
            sink.onFound(entity);
        }
    }

    private void walk(File dir, String relativeDir, String pkg, List<RuleEntity> rules,
                      JunkHolder holder, ScanSink sink) {
        if (mCanceled) {
            return;
        }
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        sink.onDirectory(dir.getAbsolutePath(), children.length);
        for (File child : children) {
            if (mCanceled) {
                return;
            }
            String relative = relativeDir.isEmpty() ? child.getName() : relativeDir + "/" + child.getName();
            if (child.isDirectory()) {
                walk(child, relative, pkg, rules, holder, sink);
                continue;
            }
            for (RuleEntity rule : rules) {
                if (matches(rule.getRegStr(), rule.getDirMatchMode(), relativeDir, true)
                        && matches(rule.getFileName(), rule.getFileNameMatchMode(), child.getName(), false)) {
                    JunkEntity entity = holder.getJunkByRuleId(rule.getID());
                    if (entity == null) {
                        entity = new JunkEntity();
                        entity.setDesc(rule.getDescription());
                        entity.setFileLevel(rule.getLevel());
                        entity.setFileType(rule.getType2());
                        entity.setRubbishType(rule.getType1());
                        entity.setJunkId(rule.getID());
                        entity.setPackageName(pkg);
                        holder.putJunk(rule.getID(), entity);
                    }
                    entity.addJunkPath(new String[]{child.getAbsolutePath()}, child.length());
                    break;
                }
            }
        }
    }

    /**
     * An empty pattern matches everything. In string mode a folder matches when it is the
     * pattern or lies under it, a file name when it equals the pattern.
     */
    private static boolean matches(String pattern, int mode, String value, boolean folder) {
        if (TextUtils.isEmpty(pattern)) {
            return true;
        }
        if (mode == RuleEntity.PATH_MATCH_MODE_REG) {
            return Pattern.compile(pattern, Pattern.CASE_INSENSITIVE).matcher(value).matches();
        }
        if (folder) {
            return value.equalsIgnoreCase(pattern) || value.toLowerCase().startsWith(pattern.toLowerCase() + "/");
        }
        return value.equalsIgnoreCase(pattern);
    }
}

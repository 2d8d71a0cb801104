package miui.dfc;

import android.os.Environment;
import android.os.RemoteException;
import android.os.SystemProperties;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Stand-in for the device's duplicate-file service behind "miui.dfc.service" (part of the system,
 * not of this app). It answers from the files in storage:
 * - a rule is {sid, type, dirs, regs}: the files under dirs whose names match one of regs (all files
 *   when regs is empty), less the paths that an except rule (a regex found in the path) names;
 * - a duplicate group is two or more such files of one sid with equal size and SHA-256 that do not
 *   already share their data; a group's saving is the size of all copies but one;
 * - compressing a sid makes every copy of each of its groups a hard link to the first copy, so all
 *   paths stay readable and the space of the others is freed; restoring makes them copies again.
 * Rule folders under /storage/emulated/0 (or /sdcard) are read from this host's external storage.
 * The stop flags and the compress progress are the system properties the app reads and writes.
 * As the device's init does, the native DFC daemon is started and stopped by sys.dfcservice.ctrl:
 * init.svc.DfcNativeService follows that property ("running" / "stopped").
 */
final class DfcService extends IDfcService.Stub {
    private static final String TAG = "DfcService";
    private static final DfcService sInstance = new DfcService();

    private final List<Pattern> exceptRules = new ArrayList<>();
    private final Map<String, List<List<File>>> groups = new HashMap<>();
    private final Map<String, List<List<File>>> compressed = new HashMap<>();

    static {
        Thread init = new Thread(() -> {
            while (true) {
                boolean on = "true".equals(SystemProperties.get("sys.dfcservice.ctrl", "false"));
                String state = on ? "running" : "stopped";
                if (!state.equals(SystemProperties.get("init.svc.DfcNativeService", ""))) {
                    SystemProperties.set("init.svc.DfcNativeService", state);
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }, "DfcNativeService");
        init.setDaemon(true);
        init.start();
    }

    static DfcService getInstance() {
        return sInstance;
    }

    @Override
    public boolean isSupportDFC() {
        return true;
    }

    @Override
    public int getDFCVersion() {
        return 1;
    }

    @Override
    public synchronized void setDFCExceptRules(String rules) {
        exceptRules.clear();
        try {
            JSONArray array = new JSONArray(rules);
            for (int i = 0; i < array.length(); i++) {
                exceptRules.add(Pattern.compile(array.getString(i)));
            }
        } catch (JSONException e) {
            Log.e(TAG, "setDFCExceptRules: " + e);
        }
    }

    @Override
    public void scanDuplicateFiles(String rules, IDuplicateFileScanCallback callback, int mode) {
        new Thread(() -> {
            try {
                JSONArray array = new JSONArray(rules);
                for (int i = 0; i < array.length() && !stopped("sys.dfcservice.stop_scan"); i++) {
                    JSONObject rule = array.getJSONObject(i);
                    List<List<File>> found = findGroups(rule);
                    synchronized (this) {
                        groups.put(rule.getString("sid"), found);
                    }
                }
            } catch (JSONException | IOException e) {
                Log.e(TAG, "scanDuplicateFiles: " + e);
            }
            try {
                callback.onDumplicateFileScanfinished();
            } catch (RemoteException e) {
                Log.e(TAG, "scanDuplicateFiles callback: " + e);
            }
        }, TAG).start();
    }

    @Override
    public void getDuplicateFiles(String rules, IGetDuplicateFilesCallback callback) {
        new Thread(() -> {
            String result = null;
            try {
                if (!stopped("sys.dfcservice.stop_get_duplicate_files")) {
                    JSONObject answer = new JSONObject();
                    JSONArray array = new JSONArray(rules);
                    for (int i = 0; i < array.length(); i++) {
                        String sid = array.getJSONObject(i).getString("sid");
                        answer.put(sid, summary(sid));
                    }
                    answer.put("isEnd", 1);
                    result = answer.toString();
                }
            } catch (JSONException e) {
                Log.e(TAG, "getDuplicateFiles: " + e);
            }
            try {
                callback.onFinish(result);
            } catch (RemoteException e) {
                Log.e(TAG, "getDuplicateFiles callback: " + e);
            }
        }, TAG).start();
    }

    @Override
    public long compressDuplicateFiles(String sids, IDupCompressCallback callback) {
        List<String> list = sidList(sids);
        new Thread(() -> {
            long groupCount = 0;
            long savedSize = 0;
            long done = 0;
            for (String sid : list) {
                List<List<File>> sidGroups;
                synchronized (this) {
                    sidGroups = groups.remove(sid);
                }
                if (sidGroups == null) continue;
                List<List<File>> linked = new ArrayList<>();
                for (List<File> group : sidGroups) {
                    if (stopped("sys.dfcservice.stop_compress")) break;
                    File first = group.get(0);
                    long saved = 0;
                    SystemProperties.set("sys.dfcservice.compress.prog", String.valueOf(++done));
                    for (File copy : group.subList(1, group.size())) {
                        if (stopped("sys.dfcservice.stop_compress")) break;
                        try {
                            if (copy.length() == first.length()) {
                                replace(copy.toPath(), tmp -> Files.createLink(tmp, first.toPath()));
                                saved += first.length();
                            }
                        } catch (IOException e) {
                            Log.e(TAG, "compress " + copy + ": " + e);
                        }
                        SystemProperties.set("sys.dfcservice.compress.prog", String.valueOf(++done));
                    }
                    if (saved > 0) {
                        groupCount++;
                        savedSize += saved;
                        linked.add(group);
                    }
                }
                synchronized (this) {
                    compressed.computeIfAbsent(sid, k -> new ArrayList<>()).addAll(linked);
                }
            }
            try {
                callback.onFinish(groupCount, savedSize);
            } catch (RemoteException e) {
                Log.e(TAG, "compressDuplicateFiles callback: " + e);
            }
        }, TAG).start();
        return list.size();
    }

    @Override
    public long restoreDuplicateFiles(String sids) {
        long restored = 0;
        for (String sid : sidList(sids)) {
            List<List<File>> sidGroups;
            synchronized (this) {
                sidGroups = compressed.remove(sid);
            }
            if (sidGroups == null) continue;
            for (List<File> group : sidGroups) {
                Path first = group.get(0).toPath();
                for (File copy : group.subList(1, group.size())) {
                    try {
                        replace(copy.toPath(), tmp -> Files.copy(first, tmp));
                        restored += copy.length();
                    } catch (IOException e) {
                        Log.e(TAG, "restore " + copy + ": " + e);
                    }
                }
            }
        }
        return restored;
    }

    private interface TmpWriter {
        void write(Path tmp) throws IOException;
    }

    /** Writes the new file beside the old one, then moves it over the old one in one step. */
    private static void replace(Path target, TmpWriter writer) throws IOException {
        Path tmp = target.resolveSibling(target.getFileName() + ".dfc_tmp");
        Files.deleteIfExists(tmp);
        writer.write(tmp);
        Files.move(tmp, target, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
    }

    private synchronized JSONObject summary(String sid) throws JSONException {
        long fileCount = 0;
        long size = 0;
        List<List<File>> sidGroups = groups.get(sid);
        int groupCount = sidGroups == null ? 0 : sidGroups.size();
        if (sidGroups != null) {
            for (List<File> group : sidGroups) {
                fileCount += group.size();
                size += group.get(0).length() * (group.size() - 1);
            }
        }
        return new JSONObject().put("fileCount", fileCount).put("gCount", groupCount).put("size", size);
    }

    private List<List<File>> findGroups(JSONObject rule) throws JSONException, IOException {
        List<Pattern> regs = new ArrayList<>();
        JSONArray regArray = rule.optJSONArray("regs");
        for (int i = 0; regArray != null && i < regArray.length(); i++) {
            regs.add(Pattern.compile(regArray.getString(i)));
        }
        Map<Long, List<File>> bySize = new LinkedHashMap<>();
        JSONArray dirs = rule.optJSONArray("dirs");
        for (int i = 0; dirs != null && i < dirs.length(); i++) {
            collect(storageFile(dirs.getString(i)), regs, bySize);
        }
        List<List<File>> result = new ArrayList<>();
        for (List<File> sameSize : bySize.values()) {
            if (sameSize.size() < 2) continue;
            Map<String, List<File>> byDigest = new LinkedHashMap<>();
            Set<Object> seenData = new HashSet<>();
            for (File file : sameSize) {
                Object key = Files.readAttributes(file.toPath(),
                        java.nio.file.attribute.BasicFileAttributes.class).fileKey();
                // Paths that already share one file's data are one copy.
                if (key != null && !seenData.add(key)) continue;
                byDigest.computeIfAbsent(digest(file), k -> new ArrayList<>()).add(file);
            }
            for (List<File> group : byDigest.values()) {
                if (group.size() > 1) result.add(group);
            }
        }
        return result;
    }

    /** The device's paths of the owner's shared storage are this host's external storage. */
    private static File storageFile(String path) {
        String root = Environment.getExternalStorageDirectory().getPath();
        for (String prefix : new String[]{"/storage/emulated/0", "/sdcard"}) {
            if (path.equals(prefix) || path.startsWith(prefix + "/")) {
                return new File(root + path.substring(prefix.length()));
            }
        }
        return new File(path);
    }

    private void collect(File dir, List<Pattern> regs, Map<Long, List<File>> bySize) {
        File[] children = dir.listFiles();
        if (children == null) return;
        for (File child : children) {
            if (stopped("sys.dfcservice.stop_scan")) return;
            if (child.isDirectory()) {
                collect(child, regs, bySize);
            } else if (child.length() > 0 && matches(child, regs) && !excepted(child)) {
                bySize.computeIfAbsent(child.length(), k -> new ArrayList<>()).add(child);
            }
        }
    }

    private static boolean matches(File file, List<Pattern> regs) {
        if (regs.isEmpty()) return true;
        for (Pattern reg : regs) {
            if (reg.matcher(file.getName()).matches()) return true;
        }
        return false;
    }

    private synchronized boolean excepted(File file) {
        for (Pattern rule : exceptRules) {
            if (rule.matcher(file.getAbsolutePath()).find()) return true;
        }
        return false;
    }

    private static String digest(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            byte[] buffer = new byte[64 * 1024];
            for (int n; (n = in.read(buffer)) > 0; ) {
                md.update(buffer, 0, n);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : md.digest()) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }

    private static boolean stopped(String flag) {
        return "true".equals(SystemProperties.get(flag, "false"));
    }

    private static List<String> sidList(String sids) {
        List<String> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(sids);
            for (int i = 0; i < array.length(); i++) list.add(array.getString(i));
        } catch (JSONException e) {
            Log.e(TAG, "sids: " + e);
        }
        return list;
    }
}

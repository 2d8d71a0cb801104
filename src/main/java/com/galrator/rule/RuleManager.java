/*
 * Fetches per-app and video rules from the rule server, stores each accepted response under the
 * app's files/rule directory, and answers with the newer of the stored and bundled copies. The
 * update methods hand a download to TaskManager.io and return what getRuleData reads, so a
 * download reaches callers only through the file it writes. A response is kept only after
 * unpackData accepts it and it parses into a usable rule. Separately, initRules, setRules and
 * setRootPath fill the rule list and root path list exposed by getRules and getRootPaths.
 */
package com.galrator.rule;

import android.text.TextUtils;
import android.util.Log;

import com.galrator.common.GalraTorContext;
import com.galrator.utils.FileUtils;
import com.galrator.utils.TaskManager;
import com.galrator.v2.rule.RuleEntity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import miui.os.Build;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RuleManager {

    private static final String TAG = "RuleManager";

    private static final String PATH_RULE = "/gc/sp/rules";
    private static final String PATH_VIDEO_RULE = "/gc/sp/video/rules";

    private static final String SERVER_HOST_STAGING = "http://test.rules.example";

    /**
     * Only these packages can be updated; for any other package updateAppRule logs an error and
     * returns null.
     */
    private static final HashMap<String, String> sPkg2RuleFileMap = new HashMap<>();
    static {
        sPkg2RuleFileMap.put("com.tencent.mm", "1001.zh");
        sPkg2RuleFileMap.put("com.tencent.mobileqq", "1002.zh");
        sPkg2RuleFileMap.put("com.whatsapp", "1003.zh");
        sPkg2RuleFileMap.put("com.facebook.katana", "1004.zh");
    }

    private static final String RULE_FILE_NAME_WECHAT = "1001.zh";
    private static final String RULE_FILE_NAME_QQ = "1002.zh";
    private static final String RULE_FILE_NAME_WHATSAPP = "1003.zh";
    private static final String RULE_FILE_NAME_FACEBOOK = "1004.zh";
    private static final String RULE_FILE_NAME_VIDEO = "1005.zh";
    private static final String RULE_FILE_NAME_VIDEO_INTERNATIONAL = "1006.zh";

    /**
     * Evaluated on every call, so a change of the GalraTorContext staging flag takes effect on the
     * next request.
     */
    public static String getHost() {
        if (GalraTorContext.isStaging()) {
            return SERVER_HOST_STAGING;
        } else {
            return HostConfig.SERVER_HOST;
        }
    }

    /**
     * Rejects a parsed rule whose pkg differs from the requested package, so a file or response
     * for another app is not returned for this one.
     */
    private static Rule parseAppRule(String pkg, String json) {
        Rule rule = Rule.parse(json);
        if (rule != null && TextUtils.equals(pkg, rule.pkg)) {
            return rule;
        } else {
            return null;
        }
    }

    /**
     * Returns null for empty text, a missing or empty "ruleList", or any exception. Entries that
     * Rule.parse rejects are skipped, and a later rule with the same pkg replaces an earlier one,
     * so the map can be empty but not null.
     */
    private static Map<String, Rule> parseVideoRule(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONArray ruleList = new JSONObject(json).optJSONArray("ruleList");
            if (ruleList == null || ruleList.length() == 0) {
                return null;
            }
            Map<String, Rule> map = new HashMap<>();
            for (int i = 0; i < ruleList.length(); i++) {
                Rule rule = Rule.parse(ruleList.optString(i));
                if (rule != null) {
                    map.put(rule.pkg, rule);
                }
            }
            return map;
        } catch (Exception ignore) {
        }
        return null;
    }

    /**
     * Resolves to <filesDir>/rule/<fileName>, the same place saveRuleFiles writes, so the two
     * paths must change together.
     */
    public static String getRuleFilePath(String fileName) {
        return GalraTorContext.getContext().getFilesDir().getAbsolutePath()
                + File.separator
                + "rule"
                + File.separator
                + fileName;
    }

    /**
     * Does nothing for an empty name or content. Otherwise it replaces the whole file, since
     * FileOutputStream is opened without append. Failures are only logged, so callers cannot tell
     * that a save failed.
     */
    static void saveRuleFiles(String ruleContent, String ruleFileName) {
        if (TextUtils.isEmpty(ruleFileName) || TextUtils.isEmpty(ruleContent)) {
            return;
        }
        try {
            String path = GalraTorContext.getContext().getFilesDir().getAbsolutePath()
                    + File.separator + "rule";
            File dir = new File(path);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File ruleFile = new File(path + File.separator +ruleFileName);
            PrintStream ps = new PrintStream(new FileOutputStream(ruleFile));
            ps.print(ruleContent);
            ps.flush();
            ps.close();
        } catch (Exception e) {
            Log.e("WriteRuleTask", "saveRuleFiles: " + e.toString());
        }
    }

    // Picks whichever of the downloaded and the bundled rule has the higher version.
    private static String getRuleData(String ruleFileName) {
        if (TextUtils.isEmpty(ruleFileName)) {
            return null;
        }
        String filePath = getRuleFilePath(ruleFileName);
        String dynamicRule = null;
        if (new File(filePath).exists()) {
            dynamicRule = FileUtils.readFile(filePath);
        }
        String assetRule = FileUtils.readStringFromAsset(GalraTorContext.getContext(), ruleFileName);
        // A missing or unreadable copy counts as version 0, and a tie keeps the stored copy. For
        // example, stored v=3 against bundled v=5 returns the bundled text, while stored v=5
        // against bundled v=5 returns the stored one.
        if (getRuleVersion(dynamicRule) < getRuleVersion(assetRule)) {
            return assetRule;
        } else {
            return dynamicRule;
        }
    }

    /**
     * Accepts only responses whose "status" is 0. A missing status defaults to Integer.MIN_VALUE
     * and fails, and non-JSON input returns null. The stored file holds this inner data, so its
     * "v" is what getRuleVersion later compares.
     */
    static String unpackData(String ruleResponse) {
        if (TextUtils.isEmpty(ruleResponse)) {
            return null;
        }
        String data = null;
        try {
            JSONObject json = new JSONObject(ruleResponse);
            if (json.optInt("status", Integer.MIN_VALUE) == 0) {
                data = json.optString("data");
            }
        } catch (JSONException ignore) {
        }
        return data;
    }

    /**
     * Empty text, unparsable JSON or a missing "v" all give 0, which any positive bundled version
     * beats.
     */
    private static int getRuleVersion(String ruleContent) {
        if (TextUtils.isEmpty(ruleContent)) {
            return 0;
        }
        int ruleVersion = 0;
        try {
            JSONObject ruleJson = new JSONObject(ruleContent);
            ruleVersion = ruleJson.optInt("v", 0);
        } catch (JSONException e) {
            Log.d(TAG, "rule change error");
        }
        return ruleVersion;
    }

    public static Rule updateAppRule(String pkg) {
        String ruleFileName = sPkg2RuleFileMap.get(pkg);
        if (TextUtils.isEmpty(ruleFileName)) {
            Log.e(TAG, "updateAppRule: rule fileName is not config");
            return null;
        }

        // Saves only data that unpackData accepted and whose rule matches pkg, so a failed or
        // foreign response does not overwrite the stored file.
        TaskManager.io(() -> {
            String url = getHost() + PATH_RULE;
            String ruleResponse = NetUtils.pull(url, NetParams.getAppRuleParams(pkg));
            String data = unpackData(ruleResponse);
            Rule rule = parseAppRule(pkg, data);
            if (rule != null) {
                saveRuleFiles(data, ruleFileName);
            }
        });

        // The result comes from the local copies read by getRuleData, not from the download's
        // response.
        return parseAppRule(pkg, getRuleData(ruleFileName));
    }

    public static Map<String, Rule> updateVideoRule() {
        final String ruleFileName;
        if (Build.IS_INTERNATIONAL_BUILD) {
            ruleFileName = RULE_FILE_NAME_VIDEO_INTERNATIONAL;
        } else {
            ruleFileName = RULE_FILE_NAME_VIDEO;
        }

        // Saves only when at least one video rule parsed, so a response whose rules all fail does
        // not replace the stored file.
        TaskManager.io(() -> {
            String url = getHost() + PATH_VIDEO_RULE;
            String ruleResponse = NetUtils.pull(url, NetParams.getVideoRuleParams());
            String data = unpackData(ruleResponse);
            Map<String, Rule> rule = parseVideoRule(data);
            if (rule != null && !rule.isEmpty()) {
                saveRuleFiles(data, ruleFileName);
            }
        });
        return parseVideoRule(getRuleData(ruleFileName));
    }

    /**
     * Needs the engine to be initialized. Rules are set before the root path. If setRootPath
     * fails, false is returned after the rules were already replaced. If setRules fails, both
     * lists stay unchanged.
     */
    public static boolean initRules(String json, String path) {
        if (!GalraTorContext.isEngineInitialized()) {
            return false;
        }
        try {
            if (setRules(json) != 0) {
                return false;
            }
            return setRootPath(path) == 0;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * setRules and setRootPath build a new list and then swap the reference, so getRules and
     * getRootPaths hand out either the old list or the fully built new one.
     */
    private static volatile List<RuleEntity> sRules = new ArrayList<>();
    private static volatile List<String> sRootPaths = new ArrayList<>();

    /**
     * Takes the rule data "r" of a rule file: a JSON array of rules, each with the folder
     * ("dir", "dirMode" 0 = prefix, 1 = regex), the file name ("file", "fileMode"), the file type
     * ("type"), the clean level and a description. Returns 0 when the rules were taken, -1 otherwise.
     */
    public static int setRules(String rule) {
        // Any JSONException, such as for input that is not an array or an item that is not an
        // object, returns -1 with sRules unchanged. Missing strings become "", missing modes
        // become RuleEntity.PATH_MATCH_MODE_STR, and missing type and level become 0.
        try {
            JSONArray array = new JSONArray(rule);
            List<RuleEntity> rules = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                RuleEntity entity = new RuleEntity();
                entity.setRegStr(item.optString("dir"));
                entity.setDirMatchMode(item.optInt("dirMode", RuleEntity.PATH_MATCH_MODE_STR));
                entity.setFileName(item.optString("file"));
                entity.setFileNameMatchMode(item.optInt("fileMode", RuleEntity.PATH_MATCH_MODE_STR));
                entity.setType2(item.optInt("type"));
                entity.setLevel(item.optInt("level"));
                entity.setDescription(item.optString("desc"));
                rules.add(entity);
            }
            sRules = rules;
            return 0;
        } catch (JSONException e) {
            Log.e(TAG, "setRules: " + e);
            return -1;
        }
    }

    /**
     * Takes the root folders of the rules, separated by ';', relative to each storage volume.
     */
    public static int setRootPath(String path) {
        // Empty input returns -1 and keeps the old roots. Segments are trimmed and blank ones
        // dropped: "a; ;b " becomes [a, b], while ";;" sets an empty list and still returns 0.
        if (TextUtils.isEmpty(path)) {
            return -1;
        }
        List<String> roots = new ArrayList<>();
        for (String root : path.split(";")) {
            if (!TextUtils.isEmpty(root.trim())) {
                roots.add(root.trim());
            }
        }
        sRootPaths = roots;
        return 0;
    }

    public static List<RuleEntity> getRules() {
        return sRules;
    }

    public static List<String> getRootPaths() {
        return sRootPaths;
    }
}

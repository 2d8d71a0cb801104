/*
 * Turns server JSON replies into result objects for the apk, per-package and residual rule
 * updates. Every parser first passes the reply through unpackData. A missing data object gives
 * ERROR, and a false or missing isUpdate gives UP_TO_DATE. Otherwise the nested rule and path
 * arrays are flattened into Rule objects, and any exception during that step gives ERROR. The
 * codes here are not those of IUpdateCallback, so the tasks translate them through isSuccessful
 * and isUpToDate.
 */
package com.galrator.v2.rule.task;

import android.text.TextUtils;
import android.util.Log;

import com.galrator.v2.rule.dao.Rule;
import com.galrator.v2.rule.dao.Text;
import com.galrator.v2.rule.dao.Version;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {

    private static final String TAG = "JsonParser";
    public static final String KEY_STATUS = "status";
    public static final String KEY_DATA = "data";
    public static final String KEY_R_ID = "r_id";
    public static final String KEY_PKG = "pkg";
    public static final String KEY_VERSION = "v";
    public static final String KEY_RULES = "rules";
    public static final String KEY_DIR = "dir";
    public static final String KEY_DIRS = "dirs";
    public static final String KEY_PATHS = "paths";
    public static final String KEY_LEVEL = "level";
    public static final String KEY_PATH_D = "path_d";
    public static final String KEY_IS_UPDATE = "isUpdate";
    public static final String KEY_PATH_D_TYPE = "path_d_type";
    public static final String KEY_PATH_F = "path_f";
    public static final String KEY_PATH_F_TYPE = "path_f_type";
    public static final String KEY_T2 = "t2";
    public static final String KEY_EXTRA = "extra";
    public static final String KEY_LANG = "lang";
    public static final String KEY_ZH_CN = "zh_CN";
    public static final String KEY_EN = "en";

    /**
     * UP_TO_DATE is 3 here but 2 in IUpdateCallback, so callers must not pass these values through
     * unchanged.
     */
    public static final int SUCCESS = 1;
    public static final int ERROR = 2;
    public static final int UP_TO_DATE = 3;

    private JsonParser() {
    }

    /**
     * A result code shared by all parse results, with a predicate for each known value.
     */
    public static class BaseResult {

        public final int code;

        public BaseResult(int code) {
            this.code = code;
        }

        public boolean isSuccessful() {
            return code == SUCCESS;
        }

        public boolean isError() {
            return code == ERROR;
        }

        public boolean isUpToDate() {
            return code == UP_TO_DATE;
        }

        /**
         * Gives a readable label for logging. Any code outside the three constants gives UNKNOWN.
         */
        public String sayCode() {
            switch (code) {
                case SUCCESS:
                    return "SUCCESS";
                case ERROR:
                    return "ERROR";
                case UP_TO_DATE:
                    return "UP_TO_DATE";
                default:
                    return "UNKNOWN";
            }
        }
    }

    /**
     * Residual rules carry one Version for the whole set, not one per package. The code-only
     * constructor leaves all lists and the version null.
     */
    public static class ResidualRuleResult extends BaseResult {

        public final List<Rule> ruleList;
        public final Version version;
        public final List<Text> textList;

        public ResidualRuleResult(int code) {
            this(code, null, null, null);
        }

        public ResidualRuleResult(int code, List<Rule> ruleList, Version version, List<Text> textList) {
            super(code);
            this.ruleList = ruleList;
            this.version = version;
            this.textList = textList;
        }

    }

    /**
     * The code-only constructor leaves ruleList and version null, so they are read only after
     * isSuccessful().
     */
    public static class ApkRuleResult extends BaseResult {

        public final List<Rule> ruleList;
        public final Version version;

        public ApkRuleResult(int code) {
            this(code, null, null);
        }

        public ApkRuleResult(int code, List<Rule> ruleList, Version version) {
            super(code);
            this.ruleList = ruleList;
            this.version = version;
        }
    }

    /**
     * updatedPkgList holds each package once, while versionList has one entry per rule object,
     * duplicates included. The code-only constructor leaves all of them null.
     */
    public static class PkgRuleResult extends BaseResult {

        public final List<Rule> ruleList;
        public final List<String> updatedPkgList;
        public final List<Version> versionList;
        public final List<Text> textList;

        public PkgRuleResult(int code) {
            this(code, null, null, null, null);
        }

        public PkgRuleResult(int code, List<Rule> ruleList, List<String> updatedPkgList, List<Version> versionList, List<Text> textList) {
            super(code);
            this.ruleList = ruleList;
            this.updatedPkgList = updatedPkgList;
            this.versionList = versionList;
            this.textList = textList;
        }

    }

    /**
     * Returns the data object only when status is exactly 1. Malformed JSON is logged and gives
     * null, as does a data value that is not an object.
     */
    private static JSONObject unpackData(String json) {
        if (TextUtils.isEmpty(json)) return null;
        try {
            JSONObject root = new JSONObject(json);
            // Integer.MIN_VALUE as the default means a missing status can never pass as success.
            int status = root.optInt(KEY_STATUS, Integer.MIN_VALUE);
            if (status == 1/*SUCCESS*/) {
                return root.optJSONObject(KEY_DATA);
            }
        } catch (JSONException e) {
            Log.i(TAG, "unpackData error:" + e.getMessage());
        }
        return null;
    }

    /**
     * A missing version field gives version 0 through optInt. The Version key and type are fixed
     * so that they match the lookup in ApkUpdateTask.
     */
    public static ApkRuleResult parseApkRule(String json) {
        JSONObject data = unpackData(json);
        if (data == null) {
            return new ApkRuleResult(ERROR);
        }
        if (!data.optBoolean(KEY_IS_UPDATE)) {
            return new ApkRuleResult(UP_TO_DATE);
        }

        try {
            Version version = new Version("_cleaner_engine_apk", 4, data.optInt(KEY_VERSION));
            JSONArray rules = data.optJSONArray(KEY_RULES);
            // A missing or empty rules array still counts as SUCCESS, returning an empty list
            // together with the new version.
            if (rules != null && rules.length() > 0) {
                List<Rule> ruleList = new ArrayList<>();
                for (int index = 0; index < rules.length(); index++) {
                    JSONObject rule = rules.optJSONObject(index);
                    if (rule == null) {
                        continue;
                    }
                    JSONArray paths = rule.optJSONArray(KEY_PATHS);
                    if (paths == null || paths.length() == 0) {
                        continue;
                    }
                    // optString gives an empty string when dir is missing, and that value is
                    // copied onto every Rule built from this entry.
                    String dir = rule.optString(KEY_DIR);
                    for (int i = 0; i < paths.length(); i++) {
                        JSONObject path = paths.optJSONObject(i);
                        if (path == null) {
                            continue;
                        }
                        String pathD = path.optString(KEY_PATH_D);
                        String pathF = path.optString(KEY_PATH_F);
                        // An entry is kept if it has either path_d or path_f. It is dropped only
                        // when both are missing or empty.
                        if (TextUtils.isEmpty(pathD) && TextUtils.isEmpty(pathF)) {
                            continue;
                        }

                        Rule temp = new Rule();
                        temp.setRuleId(path.optLong(KEY_R_ID));
                        temp.setPathD(pathD);
                        temp.setPathDType(path.optInt(KEY_PATH_D_TYPE));
                        temp.setPathF(pathF);
                        temp.setPathFType(path.optInt(KEY_PATH_F_TYPE));
                        temp.setExtra(path.optString(KEY_EXTRA));
                        temp.setEncryptedDir(dir);

                        ruleList.add(temp);
                    }
                }
                return new ApkRuleResult(SUCCESS, ruleList, version);
            }
            return new ApkRuleResult(SUCCESS, Collections.<Rule>emptyList(), version);
        } catch (Exception e) {
            Log.i(TAG, "parseApkRule error:" + e.getMessage());
        }

        return new ApkRuleResult(ERROR);
    }

    /**
     * Builds one Text per object in the lang array, skipping entries that are not objects. Missing
     * translations become empty strings, and a missing or empty array gives an immutable empty
     * list.
     */
    private static List<Text> parseLang(JSONObject data) {
        if (data == null) {
            return Collections.emptyList();
        }
        JSONArray langs = data.optJSONArray(KEY_LANG);
        if (langs == null || langs.length() == 0) {
            return Collections.emptyList();
        }
        List<Text> texts = new ArrayList<>();
        for (int i = 0; i < langs.length(); i++) {
            JSONObject lang = langs.optJSONObject(i);
            if (lang == null) {
                continue;
            }
            Text text = new Text();
            text.setType2(lang.optInt(KEY_T2));
            text.setZh_CN(lang.optString(KEY_ZH_CN, ""));
            text.setEn(lang.optString(KEY_EN, ""));
            texts.add(text);
        }
        return texts;
    }

    /**
     * Flattens rules, then dirs, then paths into Rule objects tagged with the package and type1.
     * Unlike the other two parsers, a missing or empty rules array ends in ERROR. Example: one
     * rule for pkg a with v 5 and a dir holding paths [{path_d: x}, {}] gives one Rule,
     * versionList [a:5] and updatedPkgList [a], because the second path is empty.
     */
    public static PkgRuleResult parsePkgRule(String json, int type1) {
        JSONObject data = unpackData(json);
        if (data == null) {
            return new PkgRuleResult(ERROR);
        }
        if (!data.optBoolean(KEY_IS_UPDATE)) {
            return new PkgRuleResult(UP_TO_DATE);
        }

        try {
            JSONArray rules = data.optJSONArray(KEY_RULES);
            if (rules != null && rules.length() > 0) {
                List<Rule> ruleList = new ArrayList<>();
                List<Version> versionList = new ArrayList<>();
                Set<String> pkgSet = new HashSet<>();
                for (int index = 0; index < rules.length(); index++) {
                    JSONObject rule = rules.optJSONObject(index);
                    if (rule == null) {
                        continue;
                    }
                    String pkgName = rule.optString(KEY_PKG);
                    if (TextUtils.isEmpty(pkgName)) {
                        continue;
                    }
                    // The package is recorded before dirs are checked, so a package with no dirs
                    // still appears in updatedPkgList and versionList, with no rules.
                    pkgSet.add(pkgName);

                    int version = rule.optInt(KEY_VERSION);
                    // A package listed twice adds two Versions but only one pkgSet entry.
                    versionList.add(new Version(pkgName, type1, version));

                    JSONArray dirs = rule.optJSONArray(KEY_DIRS);
                    if (dirs == null || dirs.length() == 0) {
                        continue;
                    }
                    for (int i = 0; i < dirs.length(); i++) {
                        JSONObject dir = dirs.optJSONObject(i);
                        if (dir == null) {
                            continue;
                        }
                        JSONArray paths = dir.optJSONArray(KEY_PATHS);
                        if (paths == null || paths.length() == 0) {
                            continue;
                        }
                        String encryptedDir = dir.optString(KEY_DIR);
                        for (int j = 0; j < paths.length(); j++) {
                            JSONObject path = paths.optJSONObject(j);
                            if (path == null) {
                                continue;
                            }
                            String pathD = path.optString(KEY_PATH_D);
                            String pathF = path.optString(KEY_PATH_F);
                            if (TextUtils.isEmpty(pathD) && TextUtils.isEmpty(pathF)) {
                                continue;
                            }

                            Rule temp = new Rule();
                            temp.setRuleId(path.optLong(KEY_R_ID));
                            temp.setPkg(pkgName);
                            temp.setType2(path.optInt(KEY_T2));
                            temp.setLevel(path.optInt(KEY_LEVEL));
                            temp.setPathD(pathD);
                            temp.setPathDType(path.optInt(KEY_PATH_D_TYPE));
                            temp.setPathF(pathF);
                            temp.setPathFType(path.optInt(KEY_PATH_F_TYPE));
                            temp.setExtra(path.optString(KEY_EXTRA));
                            temp.setEncryptedDir(encryptedDir);

                            ruleList.add(temp);
                        }
                    }
                }
                List<Text> textList = parseLang(data);
                // The package list takes its order from the HashSet, not from the reply.
                return new PkgRuleResult(SUCCESS, ruleList, new ArrayList<>(pkgSet), versionList, textList);
            }
        } catch (Exception e) {
            Log.i(TAG, "parsePkgRule type1:" + type1 + ",error:" + e.getMessage());
        }
        return new PkgRuleResult(ERROR);
    }

    /**
     * Uses the same rule, dir and path nesting as parsePkgRule, but all rules share one version
     * under the fixed key _cleaner_engine_residual with type 8, and there is no per-package
     * version. A missing or empty rules array returns SUCCESS with empty lists.
     */
    public static ResidualRuleResult parseResidualRule(String json) {
        JSONObject data = unpackData(json);
        if (data == null) {
            return new ResidualRuleResult(ERROR);
        }
        if (!data.optBoolean(KEY_IS_UPDATE)) {
            return new ResidualRuleResult(UP_TO_DATE);
        }

        try {
            Version version = new Version("_cleaner_engine_residual", 8, data.optInt(KEY_VERSION));
            JSONArray rules = data.optJSONArray(KEY_RULES);
            if (rules != null && rules.length() > 0) {
                List<Rule> ruleList = new ArrayList<>();
                for (int index = 0; index < rules.length(); index++) {
                    JSONObject rule = rules.optJSONObject(index);
                    if (rule == null) {
                        continue;
                    }
                    String pkgName = rule.optString(KEY_PKG);
                    if (TextUtils.isEmpty(pkgName)) {
                        continue;
                    }

                    JSONArray dirs = rule.optJSONArray(KEY_DIRS);
                    if (dirs == null || dirs.length() == 0) {
                        continue;
                    }
                    for (int i = 0; i < dirs.length(); i++) {
                        JSONObject dir = dirs.optJSONObject(i);
                        if (dir == null) {
                            continue;
                        }
                        JSONArray paths = dir.optJSONArray(KEY_PATHS);
                        if (paths == null || paths.length() == 0) {
                            continue;
                        }
                        String encryptedDir = dir.optString(KEY_DIR);
                        for (int j = 0; j < paths.length(); j++) {
                            JSONObject path = paths.optJSONObject(j);
                            if (path == null) {
                                continue;
                            }
                            String pathD = path.optString(KEY_PATH_D);
                            String pathF = path.optString(KEY_PATH_F);
                            if (TextUtils.isEmpty(pathD) && TextUtils.isEmpty(pathF)) {
                                continue;
                            }

                            Rule temp = new Rule();
                            temp.setRuleId(path.optLong(KEY_R_ID));
                            temp.setPkg(pkgName);
                            temp.setType2(path.optInt(KEY_T2));
                            temp.setLevel(path.optInt(KEY_LEVEL));
                            temp.setPathD(pathD);
                            temp.setPathDType(path.optInt(KEY_PATH_D_TYPE));
                            temp.setPathF(pathF);
                            temp.setPathFType(path.optInt(KEY_PATH_F_TYPE));
                            temp.setExtra(path.optString(KEY_EXTRA));
                            temp.setEncryptedDir(encryptedDir);

                            ruleList.add(temp);
                        }
                    }
                }
                List<Text> textList = parseLang(data);
                return new ResidualRuleResult(SUCCESS, ruleList, version, textList);
            }
            return new ResidualRuleResult(SUCCESS, Collections.<Rule>emptyList(), version, Collections.<Text>emptyList());
        } catch (Exception e) {
            Log.i(TAG, "parseResidualRule error:" + e.getMessage());
        }
        return new ResidualRuleResult(ERROR);
    }

}

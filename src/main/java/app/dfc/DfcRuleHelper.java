/*
 * Keeps three rule files in the app's files directory: normal rules, high-level rules and a flat
 * list of exception patterns. updateRules parses a JSON array of entries, keeps those whose type
 * passes DfcCleanItemFactory.isValidType, and writes the three derived arrays. The readers load
 * those files, and if a file is missing they first rebuild all three from the bundled asset
 * dfc_default_config.json. That rebuild also pushes the exception rules to DFCManager. The normal
 * and high-level results then go through applyUserIdRules, which fills in the "{user_id}"
 * placeholder for the current user. One shared instance is created on demand by the companion's
 * synchronized getSharedInstance.
 */
package app.dfc;

import android.content.Context;
import android.util.Log;

import app.util2.FileUtils2;
import app.util2.UserHandleUtils;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;

import com.miui.dfc.DFCManager;
import com.miui.optimizecenter.Application;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import kotlin.text.StringsKt;

public final class DfcRuleHelper {

    public static final DfcRuleHelperCompanion Companion = new DfcRuleHelperCompanion(null);
    /**
     * volatile makes a value written by setInstance visible to other threads reading getInstance.
     */
    private static volatile DfcRuleHelper instance;

    /**
     * Delegates to the private constructor; the companion calls it with a null marker.
     */
    public DfcRuleHelper(kotlin.jvm.internal.DefaultConstructorMarker defaultConstructorMarker) {
        this();
    }

    private DfcRuleHelper() {
        // Singleton
    }

    public static final class DfcRuleHelperCompanion {
        private DfcRuleHelperCompanion() {
        }

        public DfcRuleHelperCompanion(kotlin.jvm.internal.DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final String getRulesDir() {
            Object rulesDir = getFilesDirLazy().getValue();
            Intrinsics.checkNotNullExpressionValue(rulesDir, "getValue(...)");
            return (String) rulesDir;
        }

        /**
         * Synchronized on the companion object, so concurrent first calls create only one
         * instance.
         */
        public final synchronized DfcRuleHelper getSharedInstance() {
            if (getInstance() == null) {
                setInstance(new DfcRuleHelper(null));
            }
            DfcRuleHelper dfcRuleHelper = getInstance();
            Intrinsics.checkNotNull(dfcRuleHelper);
            return dfcRuleHelper;
        }
    }

    /**
     * The path is resolved once, on first use, with synchronized initialization.
     */
    private static final Lazy filesDirLazy = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, () -> computeFilesDir());

    public static final Lazy getFilesDirLazy() { return filesDirLazy; }
    public static final DfcRuleHelper getInstance() { return instance; }
    public static final void setInstance(DfcRuleHelper value) { instance = value; }

    private static String computeFilesDir() {
        return Application.getInstance().getFilesDir().getPath();
    }

    /**
     * Appends each string in entry.exceptRule.regs to the end of target. For example, target ["a"]
     * plus regs ["b","c"] gives ["a","b","c"]. A missing object or key throws JSONException.
     */
    private void copyExceptRegs(int index, JSONArray entries, JSONArray target) throws JSONException {
        JSONArray regs = entries.getJSONObject(index).getJSONObject("exceptRule").getJSONArray("regs");
        for (int regIndex = 0; regIndex < regs.length(); regIndex++) {
            target.put(target.length(), regs.getString(regIndex));
        }
    }

    // Falls back to the bundled default config when the rules file is missing.
    private String readRulesFile(String fileName) {
        DfcFileUtils dfcFileUtils = DfcFileUtils.instance;
        // On a missing file, all three files are regenerated from the asset. The second check
        // catches the case where the asset gave no valid entry, because updateRules then writes
        // nothing.
        if (!dfcFileUtils.fileExists(Companion.getRulesDir(), fileName)) {
            Application application = Application.getInstance();
            Intrinsics.checkNotNullExpressionValue(application, "getInstance(...)");
            applyDefaultConfig(application);
        }
        if (!dfcFileUtils.fileExists(Companion.getRulesDir(), fileName)) {
            Log.e("DFC_DFCRuleHelper", "commonGetRules: config still missing after productDefaultConfig, file=" + fileName);
            return "";
        }
        try {
            return dfcFileUtils.readFileContent(Companion.getRulesDir(), fileName);
        } catch (Exception e) {
            Log.e("DFC_DFCRuleHelper", "commonGetRules: read failed, file=" + fileName, e);
            return "";
        }
    }

    /**
     * The rule text stored for each entry is taken from its "rule" object or its "highLevelRule"
     * object, chosen by ruleKey.
     */
    private JSONObject buildRuleObject(String ruleKey, int index, JSONArray entries) throws JSONException {
        // For ruleKey "highLevelRule" the result is {sid, type, dirs, regs}, with dirs and regs taken
        // from entry.highLevelRule. Any missing key throws.
        JSONObject entry = entries.getJSONObject(index);
        JSONObject rule = new JSONObject();
        rule.putOpt("sid", entry.getString("sid"));
        rule.putOpt("type", entry.getString("type"));
        rule.putOpt("dirs", entry.getJSONObject(ruleKey).getJSONArray("dirs"));
        rule.putOpt("regs", entry.getJSONObject(ruleKey).getJSONArray("regs"));
        return rule;
    }

    private void applyDefaultConfig(Context context) {
        updateRules(FileUtils2.readAsset(context, "dfc_default_config.json"));
        // The order matters: getExceptRules reads the exception file that updateRules has just
        // written.
        DFCManager.Companion.getInstance().setExceptRules(getExceptRules());
    }

    // Replaces the {user_id} placeholder; for the owner user, rules containing it
    // are also duplicated for user 999 with an ".xspace" sid suffix.
    private String applyUserIdRules(String rules) {
        // Empty input is returned unchanged, which also covers a failed read.
        if (rules.length() == 0) return rules;
        if (UserHandleUtils.isOwnerUser()) {
            // The output starts as a copy with every placeholder set to "0". The loop below scans
            // the unreplaced array to find which entries carried the placeholder.
            String replace = StringsKt.replace(rules, "{user_id}", "0", false);
            try {
                JSONArray jSONArray = new JSONArray(replace);
                JSONArray jsonArray = new JSONArray(rules);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String s = jsonObject.toString();
                    Intrinsics.checkNotNullExpressionValue(s, "toString(...)");
                    // Example: {"sid":"a","dirs":["x{user_id}"]} stays as sid "a" with "x0" and
                    // also gains a copy with sid "a.xspace" and "x999". An entry without a "sid"
                    // key throws, which ends in "".
                    if (StringsKt.contains(s, "{user_id}", false)) {
                        jsonObject.putOpt("sid", jsonObject.getString("sid") + ".xspace");
                        int length = jSONArray.length();
                        String s2 = jsonObject.toString();
                        Intrinsics.checkNotNullExpressionValue(s2, "toString(...)");
                        jSONArray.put(length, new JSONObject(StringsKt.replace(s2, "{user_id}", "999", false)));
                    }
                }
                String s3 = jSONArray.toString();
                Intrinsics.checkNotNullExpressionValue(s3, "toString(...)");
                return s3;
            } catch (Exception e) {
                // Any parse or key failure yields "", so callers receive no rules at all rather
                // than a partial set.
                e.printStackTrace();
                return "";
            }
        }
        // User 999 gets no rules. Any other user gets the placeholder set to its own id; for
        // example, user 10 turns "x{user_id}" into "x10".
        if (UserHandleUtils.isUser999()) return "";
        return StringsKt.replace(rules, "{user_id}", String.valueOf(UserHandleUtils.getCurrentUserId()), false);
    }

    public final String getExceptRules() {
        // Returning early when the file is absent keeps this call from reaching readRulesFile.
        // Otherwise it would apply the default config again from inside applyDefaultConfig.
        if (!DfcFileUtils.instance.fileExists(Companion.getRulesDir(), "dfc_except_rules.config")) {
            return "";
        }
        return readRulesFile("dfc_except_rules.config");
    }

    public final String getHighLevelRules() {
        return applyUserIdRules(readRulesFile("dfc_high_level_rules.config"));
    }

    public final String getNormalRules() {
        return applyUserIdRules(readRulesFile("dfc_normal_rules.config"));
    }

    /**
     * Expands the placeholder in caller-supplied rule text the same way the file-based getters do.
     */
    public final String expandUserRules(String data) {
        Intrinsics.checkNotNullParameter(data, "data");
        return applyUserIdRules(data);
    }

    public final void resetRules() {
        try {
            DfcFileUtils dfcFileUtils = DfcFileUtils.instance;
            // With all three files gone, the next getter call rebuilds them from the bundled
            // default asset. Failures are only logged.
            dfcFileUtils.deleteFile(Companion.getRulesDir(), "dfc_normal_rules.config");
            dfcFileUtils.deleteFile(Companion.getRulesDir(), "dfc_high_level_rules.config");
            dfcFileUtils.deleteFile(Companion.getRulesDir(), "dfc_except_rules.config");
        } catch (Exception e) {
            Log.e("DFC_DFCRuleHelper", "resetRules: " + e);
        }
    }

    public final void updateRules(String rules) {
        Intrinsics.checkNotNullParameter(rules, "rules");
        // Empty input leaves the existing files untouched.
        if (rules.length() == 0) {
            Log.e("DFC_DFCRuleHelper", "updateRules: rules is Empty.");
            return;
        }
        try {
            JSONArray entries = new JSONArray(rules);
            int length = entries.length();
            JSONArray normalRules = new JSONArray();
            JSONArray highLevelRules = new JSONArray();
            JSONArray exceptRegs = new JSONArray();
            int validCount = 0;
            // Example: entries with types 1, 7 and 2 give validCount 2 and two objects in each
            // rule array. A non-object entry or a missing "type" throws into the catch, so nothing
            // is written.
            for (int index = 0; index < length; index++) {
                // Entries whose type is not valid are skipped. Kept rules are appended in source
                // order, while except regs are appended into one flat list.
                if (DfcCleanItemFactory.INSTANCE.isValidType(entries.getJSONObject(index).getInt("type"))) {
                    validCount++;
                    normalRules.put(buildRuleObject("rule", index, entries));
                    highLevelRules.put(buildRuleObject("highLevelRule", index, entries));
                    copyExceptRegs(index, entries, exceptRegs);
                }
            }
            // No file is written unless at least one entry was kept, so existing rules survive an
            // input with no valid types.
            if (validCount == 0) {
                Log.e("DFC_DFCRuleHelper", "updateRules: fail reason: validSidCount is 0");
                return;
            }
            // Writing happens only after the whole array has been processed. Each file is replaced
            // entirely, and the exception file holds one flat array of pattern strings.
            DfcFileUtils dfcFileUtils = DfcFileUtils.instance;
            String rulesDir = Companion.getRulesDir();
            String s = normalRules.toString();
            Intrinsics.checkNotNullExpressionValue(s, "toString(...)");
            dfcFileUtils.writeFileContent(rulesDir, "dfc_normal_rules.config", s);
            String rulesDir2 = Companion.getRulesDir();
            String s2 = highLevelRules.toString();
            Intrinsics.checkNotNullExpressionValue(s2, "toString(...)");
            dfcFileUtils.writeFileContent(rulesDir2, "dfc_high_level_rules.config", s2);
            String rulesDir3 = Companion.getRulesDir();
            String s3 = exceptRegs.toString();
            Intrinsics.checkNotNullExpressionValue(s3, "toString(...)");
            dfcFileUtils.writeFileContent(rulesDir3, "dfc_except_rules.config", s3);
        } catch (Exception e) {
            Log.e("DFC_DFCRuleHelper", "updateRules: " + e);
        }
    }
}

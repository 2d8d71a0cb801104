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

/**
 * Builds three rule files in the app files directory from one JSON rule array, and reads them back
 * per user.
 */
public final class DfcRuleHelper {

    public static final DfcRuleHelperCompanion Companion = new DfcRuleHelperCompanion(null);
    private static volatile DfcRuleHelper instance;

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
         * instance is volatile and only created inside this synchronized method, so at most one
         * helper is made.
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

    private static final Lazy filesDirLazy = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, () -> computeFilesDir());

    public static final Lazy getFilesDirLazy() { return filesDirLazy; }
    public static final DfcRuleHelper getInstance() { return instance; }
    public static final void setInstance(DfcRuleHelper value) { instance = value; }

    private static String computeFilesDir() {
        return Application.getInstance().getFilesDir().getPath();
    }

    private void copyExceptRegs(int i, JSONArray jSONArray, JSONArray jSONArray2) throws JSONException {
        // Appends each exceptRule.regs string to the end of the target. A missing exceptRule or
        // regs throws and aborts the whole updateRules call.
        JSONArray jsonArray = jSONArray.getJSONObject(i).getJSONObject("exceptRule").getJSONArray("regs");
        for (int i2 = 0; i2 < jsonArray.length(); i2++) {
            jSONArray2.put(jSONArray2.length(), jsonArray.getString(i2));
        }
    }

    // Falls back to the bundled default config when the rules file is missing.
    private String readRulesFile(String str) {
        DfcFileUtils dfcFileUtils = DfcFileUtils.instance;
        // A missing file regenerates all three files from the bundled asset, so the check is
        // repeated afterwards.
        if (!dfcFileUtils.fileExists(Companion.getRulesDir(), str)) {
            Application application = Application.getInstance();
            Intrinsics.checkNotNullExpressionValue(application, "getInstance(...)");
            applyDefaultConfig(application);
        }
        if (!dfcFileUtils.fileExists(Companion.getRulesDir(), str)) {
            Log.e("DFC_DFCRuleHelper", "commonGetRules: config still missing after productDefaultConfig, file=" + str);
            return "";
        }
        try {
            // readFileContent already returns "" on failure; this catch covers anything else.
            return dfcFileUtils.readFileContent(Companion.getRulesDir(), str);
        } catch (Exception e) {
            Log.e("DFC_DFCRuleHelper", "commonGetRules: read failed, file=" + str, e);
            return "";
        }
    }

    private JSONObject buildRuleObject(String str, int i, JSONArray jSONArray) throws JSONException {
        // For str "highLevelRule" the result is {sid, type, dirs, regs}, with dirs and regs taken
        // from entry.highLevelRule. Any missing key throws.
        JSONObject jSONObject = jSONArray.getJSONObject(i);
        JSONObject jSONObject2 = new JSONObject();
        jSONObject2.putOpt("sid", jSONObject.getString("sid"));
        jSONObject2.putOpt("type", jSONObject.getString("type"));
        jSONObject2.putOpt("dirs", jSONObject.getJSONObject(str).getJSONArray("dirs"));
        jSONObject2.putOpt("regs", jSONObject.getJSONObject(str).getJSONArray("regs"));
        return jSONObject2;
    }

    private void applyDefaultConfig(Context context) {
        // An empty asset makes updateRules log and return, leaving no files written.
        updateRules(FileUtils2.readAsset(context, "dfc_default_config.json"));
        DFCManager.Companion.getInstance().setExceptRules(getExceptRules());
    }

    // Replaces the {user_id} placeholder; for the owner user, rules containing it
    // are also duplicated for user 999 with an ".xspace" sid suffix.
    private String applyUserIdRules(String str) {
        if (str.length() == 0) return str;
        if (UserHandleUtils.isOwnerUser()) {
            // For the owner, an entry with dirs ["/d/{user_id}"] and sid "a" yields "/d/0" with
            // sid "a", plus a copy with "/d/999" and sid "a.xspace".
            String replace = StringsKt.replace(str, "{user_id}", "0", false);
            try {
                JSONArray jSONArray = new JSONArray(replace);
                JSONArray jsonArray = new JSONArray(str);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String s = jsonObject.toString();
                    Intrinsics.checkNotNullExpressionValue(s, "toString(...)");
                    if (StringsKt.contains(s, "{user_id}", false)) {
                        jsonObject.putOpt("sid", jsonObject.getString("sid") + ".xspace");
                        // Copies go after all original entries because they are appended at the
                        // current length.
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
                // Any parse error gives "" instead of partially expanded rules.
                e.printStackTrace();
                return "";
            }
        }
        // User 999 gets no rules. Other non-owner users get their own id in place of {user_id}.
        if (UserHandleUtils.isUser999()) return "";
        return StringsKt.replace(str, "{user_id}", String.valueOf(UserHandleUtils.getCurrentUserId()), false);
    }

    public final String getExceptRules() {
        // This check stops recursion. If the default config fails to create the file,
        // readRulesFile would call applyDefaultConfig again, which calls back here.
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

    public final String expandUserRules(String str) {
        Intrinsics.checkNotNullParameter(str, "data");
        return applyUserIdRules(str);
    }

    /**
     * After a reset, the next read of normal or high-level rules regenerates all files from the
     * bundled default. Until then getExceptRules returns "".
     */
    public final void resetRules() {
        try {
            DfcFileUtils dfcFileUtils = DfcFileUtils.instance;
            dfcFileUtils.deleteFile(Companion.getRulesDir(), "dfc_normal_rules.config");
            dfcFileUtils.deleteFile(Companion.getRulesDir(), "dfc_high_level_rules.config");
            dfcFileUtils.deleteFile(Companion.getRulesDir(), "dfc_except_rules.config");
        } catch (Exception e) {
            Log.e("DFC_DFCRuleHelper", "resetRules: " + e);
        }
    }

    public final void updateRules(String str) {
        Intrinsics.checkNotNullParameter(str, "rules");
        // Empty input leaves the existing files unchanged.
        if (str.length() == 0) {
            Log.e("DFC_DFCRuleHelper", "updateRules: rules is Empty.");
            return;
        }
        try {
            JSONArray jSONArray = new JSONArray(str);
            int length = jSONArray.length();
            JSONArray jSONArray2 = new JSONArray();
            JSONArray jSONArray3 = new JSONArray();
            JSONArray jSONArray4 = new JSONArray();
            int i = 0;
            for (int i2 = 0; i2 < length; i2++) {
                // Entries whose type is not valid are skipped. Kept rules are appended in source
                // order, while except regs are appended into one flat list.
                if (DfcCleanItemFactory.INSTANCE.isValidType(jSONArray.getJSONObject(i2).getInt("type"))) {
                    i++;
                    jSONArray2.put(buildRuleObject("rule", i2, jSONArray));
                    jSONArray3.put(buildRuleObject("highLevelRule", i2, jSONArray));
                    copyExceptRegs(i2, jSONArray, jSONArray4);
                }
            }
            // When no entry is valid, the existing files are kept.
            if (i == 0) {
                Log.e("DFC_DFCRuleHelper", "updateRules: fail reason: validSidCount is 0");
                return;
            }
            // Files are written one after another. An IOException midway leaves earlier files new
            // and later ones old.
            DfcFileUtils dfcFileUtils = DfcFileUtils.instance;
            String rulesDir = Companion.getRulesDir();
            String s = jSONArray2.toString();
            Intrinsics.checkNotNullExpressionValue(s, "toString(...)");
            dfcFileUtils.writeFileContent(rulesDir, "dfc_normal_rules.config", s);
            String rulesDir2 = Companion.getRulesDir();
            String s2 = jSONArray3.toString();
            Intrinsics.checkNotNullExpressionValue(s2, "toString(...)");
            dfcFileUtils.writeFileContent(rulesDir2, "dfc_high_level_rules.config", s2);
            String rulesDir3 = Companion.getRulesDir();
            String s3 = jSONArray4.toString();
            Intrinsics.checkNotNullExpressionValue(s3, "toString(...)");
            dfcFileUtils.writeFileContent(rulesDir3, "dfc_except_rules.config", s3);
        } catch (Exception e) {
            Log.e("DFC_DFCRuleHelper", "updateRules: " + e);
        }
    }
}

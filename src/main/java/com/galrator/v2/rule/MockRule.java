/*
 * Builds sample rule lists from two bundled asset files. Their text is passed through
 * RuleManagerV2.decode and parsed as a JSON array of rule objects. Cache rules take their root,
 * directory and file patterns from each object. Junk rules take only a directory pattern, and get
 * an empty root and the shared common package name that RuleManagerV2 also adds to type 2 queries.
 * Both methods return an empty list for a missing or empty asset.
 */
package com.galrator.v2.rule;

import android.text.TextUtils;
import android.util.Log;

import com.galrator.utils.FileUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MockRule {
    private static final String TAG = "MockRule";

    //有Asset配置参考
    private static final String MOCK_CACHE_NAME = "1008.zh";
    private static final String MOCK_JUNK_NAME = "1009.zh";

    public static final String ROOT_DIR = "";

    private MockRule(){}

    //Mock rules 参考用
    public static List<RuleEntity> getCacheRules(){
        // A missing or empty asset yields an unmodifiable empty list; otherwise a new ArrayList is
        // filled.
        List<RuleEntity> ret = Collections.emptyList();

        String jsonText = FileUtils.readStringFromAsset(MOCK_CACHE_NAME);
        if (TextUtils.isEmpty(jsonText)){
            return ret;
        }

        ret = new ArrayList<>();
        // A decode or parse failure is logged, and the rules read before it are still returned.
        try {
            jsonText = RuleManagerV2.decode(jsonText);
            JSONArray jsonArray = new JSONArray(jsonText);
            final int size = jsonArray.length();
            for (int i = 0; i < size; i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                if (jsonObject == null) {
                    continue;
                }
                String dir = jsonObject.optString("dir");
                String pathD = jsonObject.optString("path_d");
                String pathF = jsonObject.optString("path_f");
                // An entry is skipped only when root, directory and file pattern are all empty;
                // one non-empty field is enough to keep it.
                if (TextUtils.isEmpty(dir) && TextUtils.isEmpty(pathD) && TextUtils.isEmpty(pathF)) {
                    continue;
                }
                RuleEntity rule = new RuleEntity();
                rule.setPackageName(jsonObject.optString("pkg"));
                rule.setRootPath(dir);
                rule.setRegStr(pathD);
                rule.setFileName(pathF);
                // Only a type value of exactly 1 selects regex matching; 0, a missing value or any
                // other number gives string matching.
                rule.setDirMatchMode(jsonObject.optInt("path_d_type") == 1 ? 1:0);
                rule.setFileNameMatchMode(jsonObject.optInt("path_f_type") == 1 ? 1:0);
                // Type1 1 is the number RuleManagerV2 uses for cache rules, and the 2 used for
                // junk rules below matches its junk query.
                rule.setType1(1);
                rule.setLevel(1);

                ret.add(rule);
            }
        }catch (Exception e){
            Log.e(TAG, "getCacheRules err:" + e.getMessage());
        }

        return ret;
    }

    //Mock rules 参考用
    public static List<RuleEntity> getJunkRules() {
        String jsonText = FileUtils.readStringFromAsset(MOCK_JUNK_NAME);
        if (TextUtils.isEmpty(jsonText)) {
            return new ArrayList<>();
        }

        //考虑 rule包里面会配置各种各样的rules,
        //不排除存在nullpointer的情况
        List<RuleEntity> ret = new ArrayList<>();

        try {
            jsonText = RuleManagerV2.decode(jsonText);
            JSONArray jsonArray = new JSONArray(jsonText);
            final int size = jsonArray.length();
            for (int i = 0; i < size; i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                if (jsonObject == null) {
                    continue;
                }
                // Only path_d is read from junk entries, and entries without it are skipped.
                String regStrFile = jsonObject.optString("path_d");
                if (TextUtils.isEmpty(regStrFile)) {
                    continue;
                }
                RuleEntity rule = new RuleEntity();
                rule.setRootPath(ROOT_DIR);
                rule.setRegStr(regStrFile);
                rule.setDirMatchMode(jsonObject.optInt("path_d_type") == 1 ? 1:0);
                rule.setPackageName("_cleaner_engine_common");
                rule.setType1(2);
                rule.setLevel(1);

                ret.add(rule);
            }
        }catch (Exception e){
            Log.e(TAG, "getJunkRules err:" + e.getMessage());
        }

        return ret;
    }
}

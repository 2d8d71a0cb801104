/*
 * Holds a package name, rule data and root paths read from a JSON string, with parse rejecting
 * input that lacks any of them.
 */
package com.galrator.rule;

import android.text.TextUtils;

import org.json.JSONObject;

public class Rule {
    public final String pkg;
    public final String ruleData;
    public final String rootPaths;

    public Rule(String pkg, String ruleData, String rootPaths) {
        this.pkg = pkg;
        this.ruleData = ruleData;
        this.rootPaths = rootPaths;
    }
    
    /**
     * Returns null for empty input, malformed JSON, or when "pkg", "r" or "rootPaths" is missing
     * or empty, since optString yields "" for an absent key; e.g. {"pkg":"a","r":"x"} gives null.
     */
    public static Rule parse(String content) {
        if(TextUtils.isEmpty(content)) return null ;
        try {
            JSONObject object = new JSONObject(content);
            String pkg = object.optString("pkg");
            if(TextUtils.isEmpty(pkg)) return null;
            String ruleData = object.optString("r");
            if(TextUtils.isEmpty(ruleData)) return null;
            String rootPaths = object.optString("rootPaths");
            if(TextUtils.isEmpty(rootPaths)) return null;
            return new Rule(pkg, ruleData, rootPaths);
        } catch (Exception ignore) {
        }
        return null;
    }
}

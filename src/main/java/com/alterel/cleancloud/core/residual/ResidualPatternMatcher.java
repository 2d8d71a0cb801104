/*
 * Holds compiled regular-expression rules and reports which ones fully match a path. load compiles
 * the rules once under a lock and sets the volatile loaded flag, match walks the compiled list and
 * returns copies of the matching rules, and reset empties the list so a later load can take a new
 * set. load is the only method that synchronizes on the instance.
 */
package com.alterel.cleancloud.core.residual;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class ResidualPatternMatcher {

    public static class PatternRule {
        public int id;
        public String regex;
        public String[] exclusions;
    }

    private volatile boolean loaded = false;
    private ArrayList<PatternEntry> rules = new ArrayList<PatternEntry>();

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Once loaded, returns true without looking at list; returns false only for a null list, and
     * an empty list still marks the matcher loaded with no rules. Rules with an empty regex or one
     * that fails to compile are dropped without notice.
     */
    public boolean load(Collection<PatternRule> list) {

        synchronized (this) {
            if (loaded) {
                return true;
            }

            if (null == list)
                return false;

            if (list.isEmpty()) {
                loaded = true;
                return true;
            }

            rules.ensureCapacity(list.size());

            for (Iterator<PatternRule> iter = list.iterator(); iter.hasNext();) {
                PatternRule rule = iter.next();
                if (TextUtils.isEmpty(rule.regex)) {
                    continue;
                }

                Pattern ptn = null;

                try {
                    ptn = Pattern.compile(rule.regex);
                } catch (PatternSyntaxException e) {
                    ptn = null;
                }

                if (null != ptn) {
                    PatternEntry entry = new PatternEntry();
                    entry.rule = rule;
                    entry.pattern = ptn;
                    rules.add(entry);
                }
            }

            loaded = true;
            return true;
        }
    }

    public void reset() {
        if (loaded) {
            rules.clear();
            loaded = false;
        }
    }

    /**
     * Uses matches(), so the whole path must match: regex a/.* matches a/b but not x/a/b. Returns
     * null, never an empty list, for an empty path, no rules, or no match.
     */
    public LinkedList<PatternRule> match(String path) {

        if (TextUtils.isEmpty(path))
            return null;

        if (rules.isEmpty())
            return null;

        LinkedList<PatternRule> result = null;

        for (PatternEntry entry : rules) {
            Matcher matcher = entry.pattern.matcher(path);
            if (null != matcher && matcher.matches()) {
                if (null == result) {
                    result = new LinkedList<PatternRule>();
                }

                // Each match is a copy with its own exclusions array, so callers cannot alter the
                // stored rules' arrays.
                result.add(copyRule(entry.rule));
            }
        }

        return result;
    }

    static class PatternEntry {
        PatternRule rule;
        Pattern pattern;
    }

    PatternRule copyRule(PatternRule rawRule) {
        PatternRule copyRule = new PatternRule();
        copyRule.id = rawRule.id;
        copyRule.regex = rawRule.regex;

        if (rawRule.exclusions != null) {
            copyRule.exclusions = new String[rawRule.exclusions.length];
            System.arraycopy(rawRule.exclusions, 0, copyRule.exclusions, 0,
                    rawRule.exclusions.length);
        }

        return copyRule;
    }

}

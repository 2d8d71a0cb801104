/*
 * Holds a rule set as a version number and a list of entries, each pairing an int type with a list
 * of rule strings; setters store the given list references as is.
 */
package com.miui.optimizecenter.manager.engine.mi.scanner.bean;

import androidx.annotation.Keep;

import java.util.List;

/**
 * Keep stops code shrinkers from removing or renaming this class.
 */
@Keep
public class RuleBean {

    private int version;
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public int getVersion() {
        return version;
    }

    public void setData(List<DataBean> mDataBeans) {
        this.data = mDataBeans;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public static class DataBean {

        private int type;
        private List<String> rules;

        public List<String> getRules() {
            return rules;
        }

        public int getType() {
            return type;
        }

        /**
         * Returns false when the list is null or empty.
         */
        public boolean hasRules() {
            return rules != null && !rules.isEmpty();
        }

        public void setRules(List<String> mStrings) {
            this.rules = mStrings;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}

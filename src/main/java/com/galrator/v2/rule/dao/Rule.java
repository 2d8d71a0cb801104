/*
 * Holds one rule row and moves it between a database cursor and insert values. fromCursor fills
 * only the fields whose column index in the given RuleIndex is non-negative, so any column not
 * read leaves its field at zero or null. convert writes the fields back as ContentValues keyed by
 * RuleDbConfig column names, leaving out type2, level and pkg for the apk table. equals and
 * hashCode cover every field, which lets a Set of rules tell an unchanged stored row from a
 * changed one.
 */
package com.galrator.v2.rule.dao;

import android.content.ContentValues;
import android.database.Cursor;

public class Rule {
    /*规则ID*/
    private long ruleId;
    private int type2;
    private int level;
    /*具体文件夹路径*/
    private String pathD;
    /*文件夹路径模糊类型*/
    private int pathDType;
    /*具体文件路径*/
    private String pathF;
    /*文件路径模糊类型*/
    private int pathFType;
    /*加密的文件夹*/
    private String eDir;
    /*扩展*/
    private String extra;
    /*app包名*/
    private String pkg;

    /**
     * Each field is set only when its index is zero or more; a negative index skips that column,
     * so the field keeps its Java default (0 for numbers, null for strings).
     */
    public static Rule fromCursor(Cursor cursor, RuleIndex index) {
        Rule rule = new Rule();
        if (index.ruleIdIndex >= 0) {
            rule.setRuleId(cursor.getLong(index.ruleIdIndex));
        }
        if (index.type2Index >= 0) {
            rule.setType2(cursor.getInt(index.type2Index));
        }
        if (index.levelIndex >= 0) {
            rule.setLevel(cursor.getInt(index.levelIndex));
        }
        if (index.pathDIndex >= 0) {
            rule.setPathD(cursor.getString(index.pathDIndex));
        }
        if (index.pathDTypeIndex >= 0) {
            rule.setPathDType(cursor.getInt(index.pathDTypeIndex));
        }
        if (index.pathFIndex >= 0) {
            rule.setPathF(cursor.getString(index.pathFIndex));
        }
        if (index.pathFTypeIndex >= 0) {
            rule.setPathFType(cursor.getInt(index.pathFTypeIndex));
        }
        if (index.dirIndex >= 0) {
            rule.setEncryptedDir(cursor.getString(index.dirIndex));
        }
        if (index.extraIndex >= 0) {
            rule.setExtra(cursor.getString(index.extraIndex));
        }
        if (index.pkgIndex >= 0) {
            rule.setPkg(cursor.getString(index.pkgIndex));
        }
        return rule;
    }


    /**
     * For the apk table only the seven columns RuleDao selects there are written; any other table
     * name, null included, gets all ten fields. Null strings are put as null values, so a replace
     * clears whatever the old row held in those columns.
     */
    public ContentValues convert(String tableName) {
        ContentValues result = new ContentValues();
        result.put(RuleDbConfig.COLUMN_RULE_ID, ruleId);
        result.put(RuleDbConfig.COLUMN_PATH_D, pathD);
        result.put(RuleDbConfig.COLUMN_PATH_D_TYPE, pathDType);
        result.put(RuleDbConfig.COLUMN_PATH_F, pathF);
        result.put(RuleDbConfig.COLUMN_PATH_F_TYPE, pathFType);
        result.put(RuleDbConfig.COLUMN_DIR, eDir);
        result.put(RuleDbConfig.COLUMN_EXTRA, extra);
        if (!RuleDbConfig.TABLE_APK.equals(tableName)) {
            result.put(RuleDbConfig.COLUMN_TYPE2, type2);
            result.put(RuleDbConfig.COLUMN_LEVEL, level);
            result.put(RuleDbConfig.COLUMN_PKG, pkg);
        }
        return result;
    }

    /**
     * All ten fields take part, and two null strings count as equal; RuleDao.diff relies on this
     * to spot a stored row identical to a new rule and drop it from the writes.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Rule rule = (Rule) o;
        if (ruleId != rule.ruleId) return false;
        if (type2 != rule.type2) return false;
        if (level != rule.level) return false;
        if (pathDType != rule.pathDType) return false;
        if (pathFType != rule.pathFType) return false;
        if (pathD != null ? !pathD.equals(rule.pathD) : rule.pathD != null) return false;
        if (pathF != null ? !pathF.equals(rule.pathF) : rule.pathF != null) return false;
        if (eDir != null ? !eDir.equals(rule.eDir) : rule.eDir != null) return false;
        if (extra != null ? !extra.equals(rule.extra) : rule.extra != null) return false;
        return pkg != null ? pkg.equals(rule.pkg) : rule.pkg == null;
    }

    public String getEncryptedDir() {
        return eDir;
    }


    public String getExtra() {
        return extra;
    }

    public int getLevel() {
        return level;
    }

    public String getPathD() {
        return pathD;
    }

    public int getPathDType() {
        return pathDType;
    }

    public String getPathF() {
        return pathF;
    }

    public int getPathFType() {
        return pathFType;
    }

    public String getPkg() {
        return pkg;
    }

    public long getRuleId() {
        return ruleId;
    }

    public int getType2() {
        return type2;
    }

    @Override
    public int hashCode() {
        // Folds the long id's high and low 32 bits together with XOR, then mixes in each remaining
        // field with the multiplier 31, nulls as 0. It uses exactly the fields equals compares, so
        // equal rules share a hash.
        int result = (int) (ruleId ^ (ruleId >>> 32));
        result = 31 * result + type2;
        result = 31 * result + level;
        result = 31 * result + (pathD != null ? pathD.hashCode() : 0);
        result = 31 * result + pathDType;
        result = 31 * result + (pathF != null ? pathF.hashCode() : 0);
        result = 31 * result + pathFType;
        result = 31 * result + (eDir != null ? eDir.hashCode() : 0);
        result = 31 * result + (extra != null ? extra.hashCode() : 0);
        result = 31 * result + (pkg != null ? pkg.hashCode() : 0);
        return result;
    }

    /**
     * Backs eDir, which convert stores under the dir column.
     */
    public void setEncryptedDir(String eDir) {
        this.eDir = eDir;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setPathD(String pathD) {
        this.pathD = pathD;
    }

    public void setPathDType(int pathDType) {
        this.pathDType = pathDType;
    }

    public void setPathF(String pathF) {
        this.pathF = pathF;
    }

    public void setPathFType(int pathFType) {
        this.pathFType = pathFType;
    }

    public void setPkg(String pkg) {
        this.pkg = pkg;
    }

    public void setRuleId(long ruleId) {
        this.ruleId = ruleId;
    }

    public void setType2(int type2) {
        this.type2 = type2;
    }

    @Override
    public String toString() {
        return "Rule{" +
                "ruleId=" + ruleId +
                ", type2=" + type2 +
                ", level=" + level +
                ", pathD='" + pathD + '\'' +
                ", pathDType=" + pathDType +
                ", pathF='" + pathF + '\'' +
                ", pathFType=" + pathFType +
                ", eDir='" + eDir + '\'' +
                ", extra='" + extra + '\'' +
                ", pkg='" + pkg + '\'' +
                '}';
    }
}

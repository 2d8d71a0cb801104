/*
 * Holds one row of the pkg_version table (package name, the t1 type and a version number) and
 * converts it between a Cursor row and ContentValues. VersionDao builds these from query rows and
 * writes them back, and JsonParser builds them from server replies. Equality covers those three
 * values, so instances can be matched in hash sets. The generated flag lives only in memory and
 * marks placeholders for packages that have no stored row.
 */
package com.galrator.v2.rule.dao;

import android.content.ContentValues;
import android.database.Cursor;

public class Version {

    private String pkg;
    private int type1;
    private int version;

    /**
     * Set only by generate(); convert() does not store it, and equals and hashCode ignore it.
     */
    private boolean generated;

    public Version() {
        // empty
    }

    public Version(String pkg, int type1, int version) {
        this.pkg = pkg;
        this.type1 = type1;
        this.version = version;
    }

    /**
     * A field is filled only when its index is non-negative, so any column missing from the index
     * keeps its default (null or 0). VersionDao queries only pkg and v and then sets type1 itself.
     */
    public static Version fromCursor(Cursor cursor, VersionIndex index) {
        Version version = new Version();
        if (index.pkgIndex >= 0) {
            version.setPkg(cursor.getString(index.pkgIndex));
        }

        if (index.type1Index >= 0) {
            version.setType1(cursor.getInt(index.type1Index));
        }

        if (index.versionIndex >= 0) {
            version.setVersion(cursor.getInt(index.versionIndex));
        }
        return version;
    }

    /**
     * Placeholder with version 0 and generated set. Because equals ignores the flag, it equals a
     * stored row of the same package and type that also has version 0.
     */
    public static Version generate(String pkg, int type1) {
        Version version = new Version();
        version.setPkg(pkg);
        version.setType1(type1);
        version.setVersion(0);
        version.setGenerated(true);
        return version;
    }

    /**
     * Column keys must match the pkg_version schema; VersionDao.updateVersion passes the result to
     * db.replace.
     */
    public ContentValues convert() {
        ContentValues values = new ContentValues(3);
        values.put("pkg", pkg);
        values.put("t1", type1);
        values.put("v", version);
        return values;
    }

    /**
     * Compares type1, version and pkg, with null pkg equal only to null pkg; hashCode mixes the
     * same three fields, so the two stay consistent.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Version version1 = (Version) o;

        if (type1 != version1.type1) return false;
        if (version != version1.version) return false;
        return pkg != null ? pkg.equals(version1.pkg) : version1.pkg == null;

    }

    public String getPkg() {
        return pkg;
    }

    public int getType1() {
        return type1;
    }

    public int getVersion() {
        return version;
    }

    @Override
    public int hashCode() {
        int result = pkg != null ? pkg.hashCode() : 0;
        result = 31 * result + type1;
        result = 31 * result + version;
        return result;
    }

    public boolean isGenerated() {
        return generated;
    }

    public void setGenerated(boolean generated) {
        this.generated = generated;
    }

    public void setPkg(String pkg) {
        this.pkg = pkg;
    }

    public void setType1(int type1) {
        this.type1 = type1;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}

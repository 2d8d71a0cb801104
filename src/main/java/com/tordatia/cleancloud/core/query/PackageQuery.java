/*
 * Abstract read-only view of one package being queried, which subclasses fill with identity,
 * signing, permission, display, SDK-range, source and category data plus a StatisticsWriter
 * result. The static helpers always report the query type as enabled and return its fixed type
 * name.
 */
package com.tordatia.cleancloud.core.query;

import com.tordatia.cleancloud.StatisticsWriter;

public abstract class PackageQuery {
    public abstract String getPackageName();

    public abstract String getVersionName();

    public abstract String[] getCertHashes();

    public abstract String[] getPermissions();

    public abstract short getFlags();

    public abstract String getLabel();

    public abstract String getIconUrl();

    public abstract int getMinSdk();

    public abstract int getMaxSdk();

    public abstract String getSource();

    public abstract StatisticsWriter getResult();

    public abstract String getCategory();

    public static final boolean isEnabled() {
        return true;
    }

    public static final String getTypeName() {return "pkgquery";}
}

/*
 * Routes DAO lookups to the last IDaoFactory installed, so callers reach the storage-path and
 * APK-parser DAOs without knowing the implementation; both getters return null until setInstance
 * stores a non-null factory.
 */
package com.tordatia.junk.util;

import android.content.Context;

import com.tordatia.junk.intro.IApkParserBaseDao;
import com.tordatia.junk.intro.IDaoFactory;
import com.tordatia.junk.intro.ISDCardCachePathDAO;

/**
 * Static holder for the factory passed to setInstance, which JunkUtils.initTordaTiaContext also
 * calls.
 */
public class DaoFactory {
    /**
     * Replaced on each setInstance call, and a later null makes both getters return null again.
     */
    private static IDaoFactory factory = null;

    public static void setInstance(IDaoFactory factory) {
        DaoFactory.factory = factory;
    }

    public static ISDCardCachePathDAO getSDCardCachePathDAO(Context context) {
        if (factory != null) {
            return factory.getSDCardCachePathDAO(context);
        } else {
            return null;
        }
    }

    public static IApkParserBaseDao getApkParserBaseDaoImpl(Context context) {
        if (factory != null) {
            return factory.getApkParserBaseDaoImpl(context);
        } else {
            return null;
        }
    }
}

/*
 * Lazily creates and caches one SQLiteOpenHelper subclass instance per database name, building
 * each by reflection through the class's public (Context, String) constructor. initialize must be
 * called first to store the application context. getHelper then returns the cached helper or
 * constructs, stores and returns a new one, all under the object lock so each name gets at most
 * one helper.
 */
package com.tordatia.cleancloud.core.base;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

public class SQLiteOpenHelperHolder <T extends SQLiteOpenHelper>
{
    private HashMap<String, T> helpers = new HashMap<String, T>();
    private Context appContext;
    private Constructor<T> constructor = null;

    public SQLiteOpenHelperHolder(Class<T> helperClass) {
        try {
            // If the class lacks that public constructor, constructor stays null and getHelper
            // returns null for every name not yet cached.
            this.constructor = helperClass.getConstructor(Context.class, String.class); // helpers are built through their (Context, String) constructor
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    public boolean initialize(Context context) {
        //<SecMultiThread>
        synchronized (this) {
            // Only the first context is kept; later calls change nothing but still return true.
            if (appContext == null) {
                appContext = context.getApplicationContext();
            }
            return true;
        }
        //</SecMultiThread>
    }

    public T getHelper(String dbName) {

        //<SecMultiThread>
        synchronized (this) {
            // A null name returns null without touching the cache.
            if (dbName != null) {
                SQLiteOpenHelper helper = helpers.get(dbName);
                if (helper == null) {
                    if (appContext == null) {
                        throw new IllegalStateException ( "SQLiteOpenHelperHolder.initialize() needs to be called" +
                                "before SQLiteOpenHelperHolder.getSQLiteOpenHelper()");
                    }

                    if (constructor == null) {
                        return null;
                    }

                    try {
                        // On a reflection failure the exception is logged, nothing is cached and
                        // null is returned, so the next call for that name tries again.
                        helper = constructor.newInstance(appContext, dbName);

                        helpers.put(dbName, (T) helper);
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (InstantiationException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    }
                }

                return (T) helper;
            }
        }
        //</SecMultiThread>

        return null;
    }
}

package com.tordatia.cleancloud.core.base;

import android.database.sqlite.SQLiteDatabase;

/**
 * Abstracts and wraps the database operations.
 */
public interface DatabaseHolder {
    /**
     * get a writable open database instance
     */
    SQLiteDatabase getDatabase();

    /**
     * get a readable open database instance
     */
    SQLiteDatabase getOpenDatabase();

    /**
     * Returns the currently held database without opening it.
     */
    SQLiteDatabase peekDatabase();

    /**
     * Releases one reference taken by an open or acquire call.
     */
    void closeDatabase();

    /**
     * Each call must be balanced by releaseDatabase or closeDatabase.
     */
    void acquireDatabase();

    void releaseDatabase();

    /**
     * Get the reference count of the database accessors
     */
    int getReferenceCount();
}

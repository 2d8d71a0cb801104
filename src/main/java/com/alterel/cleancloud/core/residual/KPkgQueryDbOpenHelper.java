/*
 * Defines the SQLite schema for residual query data. onCreate creates six tables and then calls
 * the base class's ensureCreated, while createTables adds unique and lookup indexes on those
 * tables. Instances come from a static HelperRegistry keyed by database path, which initialize
 * supplies with the application context.
 */
package com.alterel.cleancloud.core.residual;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.alterel.cleancloud.core.base.CleanCloudDbOpenHelper;
import com.alterel.cleancloud.core.base.HelperRegistry;

public class KPkgQueryDbOpenHelper extends CleanCloudDbOpenHelper {

    /**
     * Schema version handed to the base constructor along with the database name.
     */
    static final int DB_VERSION = 2;

    /**
     * Static registry tied to this class; initialize and getInstance both delegate to it, so every
     * caller in the process shares it.
     */
    static HelperRegistry sLogger = new HelperRegistry(
            KPkgQueryDbOpenHelper.class);

    public KPkgQueryDbOpenHelper(Context context, String name) {
        super(context, name, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // createTables makes dir unique, so each directory string appears at most once; the time
        // column is declared LONG, which SQLite maps to NUMERIC affinity, so whole-number
        // timestamps are still stored as integers.
        StringBuilder createDirTable = new StringBuilder();
        createDirTable.append("CREATE TABLE");
        createDirTable.append(" if not exists dirquery ");
        createDirTable.append("(_id INTEGER PRIMARY KEY AUTOINCREMENT, ");
        createDirTable.append("dirid INTEGER DEFAULT (0), ");
        createDirTable.append("dir TEXT, ");
        createDirTable.append("queryresult INTEGER DEFAULT (0), ");
        createDirTable.append("cleantype INTEGER DEFAULT (0), ");
        createDirTable.append("contenttype INTEGER DEFAULT (0), ");
        createDirTable.append("cmtype INTEGER DEFAULT (0), ");
        createDirTable.append("time LONG DEFAULT (0), ");
        createDirTable.append("dirs TEXT, ");
        createDirTable.append("pkgs TEXT, ");
        createDirTable.append("repkgs TEXT);");
        db.execSQL(createDirTable.toString());

        // pkgquery and repkgquery share one column layout, and each gets its own unique index on
        // pkg.
        StringBuilder createPkgTable = new StringBuilder();
        createPkgTable.append("CREATE TABLE");
        createPkgTable.append(" if not exists pkgquery ");
        createPkgTable.append("(_id  INTEGER PRIMARY KEY AUTOINCREMENT, ");
        createPkgTable.append("pkgid INTEGER DEFAULT (0), ");
        createPkgTable.append("pkg TEXT, ");
        createPkgTable.append("time LONG DEFAULT (0), ");
        createPkgTable.append("dirs TEXT);");
        db.execSQL(createPkgTable.toString());

        StringBuilder createRePkgTable = new StringBuilder();
        createRePkgTable.append("CREATE TABLE");
        createRePkgTable.append(" if not exists repkgquery ");
        createRePkgTable.append("(_id  INTEGER PRIMARY KEY AUTOINCREMENT, ");
        createRePkgTable.append("pkgid INTEGER DEFAULT (0), ");
        createRePkgTable.append("pkg TEXT, ");
        createRePkgTable.append("time LONG DEFAULT (0), ");
        createRePkgTable.append("dirs TEXT);");
        db.execSQL(createRePkgTable.toString());
        
        StringBuilder createLangTable = new StringBuilder();
        createLangTable.append("CREATE TABLE");
        createLangTable.append(" if not exists langquery ");
        createLangTable.append("(_id  INTEGER PRIMARY KEY AUTOINCREMENT, ");
        createLangTable.append("dirid INTEGER DEFAULT (0), ");
        // SQLite gives CHAR(8) TEXT affinity and does not enforce the length of 8.
        createLangTable.append("lang CHAR(8), ");
        createLangTable.append("name TEXT, ");
        createLangTable.append("alert TEXT, ");
        createLangTable.append("desc TEXT );");
        db.execSQL(createLangTable.toString());
        
        StringBuilder createPstRegTable = new StringBuilder();
        createPstRegTable.append("CREATE TABLE");
        createPstRegTable.append(" if not exists data_versions ");
        createPstRegTable.append("(_id INTEGER PRIMARY KEY AUTOINCREMENT,");
        createPstRegTable.append("name TEXT, ");
        createPstRegTable.append("version TEXT ");
        createPstRegTable.append(");");
        db.execSQL(createPstRegTable.toString());
        
        // major is INTEGER PRIMARY KEY, which makes it an alias for the rowid, so at most one row
        // exists per major value.
        StringBuilder createVersionTable = new StringBuilder();
        createVersionTable.append("CREATE TABLE");
        createVersionTable.append(" if not exists version ");
        createVersionTable.append("(major INTEGER PRIMARY KEY, ");
        createVersionTable.append("minor INTEGER, ");
        createVersionTable.append("build INTEGER, ");
        createVersionTable.append("subcnt INTEGER )");
        db.execSQL(createVersionTable.toString());

        // Every table statement uses if not exists, so running onCreate against a database that
        // already has these tables does not fail.
        ensureCreated(db);
    }

    /**
     * Only indexes are created here, so the tables from onCreate must already exist, since SQLite
     * rejects CREATE INDEX on a missing table. The unique indexes on dir, pkg, (dirid, lang) and
     * data_versions name make a plain insert of a duplicate key fail with a constraint error.
     */
    @Override
    protected void createTables(SQLiteDatabase db) {
        StringBuilder dirIndex = new StringBuilder();
        dirIndex.append("CREATE UNIQUE INDEX");
        dirIndex.append(" if not exists dirindex");
        dirIndex.append(" on dirquery(dir);");
        db.execSQL(dirIndex.toString());

        StringBuilder dirIdIndex = new StringBuilder();
        dirIdIndex.append("CREATE INDEX");
        dirIdIndex.append(" if not exists diridindex");
        dirIdIndex.append(" on dirquery(dirid);");
        db.execSQL(dirIdIndex.toString());

        StringBuilder pkgIndex = new StringBuilder();
        pkgIndex.append("CREATE UNIQUE INDEX");
        pkgIndex.append(" if not exists pkgindex");
        pkgIndex.append(" on pkgquery(pkg);");
        db.execSQL(pkgIndex.toString());

        StringBuilder pkgIdIndex = new StringBuilder();
        pkgIdIndex.append("CREATE INDEX");
        pkgIdIndex.append(" if not exists pkgidindex");
        pkgIdIndex.append(" on pkgquery(pkgid);");
        db.execSQL(pkgIdIndex.toString());

        StringBuilder rePkgIndex = new StringBuilder();
        rePkgIndex.append("CREATE UNIQUE INDEX");
        rePkgIndex.append(" if not exists repkgindex");
        rePkgIndex.append(" on repkgquery(pkg);");
        db.execSQL(rePkgIndex.toString());

        StringBuilder rePkgIdIndex = new StringBuilder();
        rePkgIdIndex.append("CREATE INDEX");
        rePkgIdIndex.append(" if not exists repkgidindex");
        rePkgIdIndex.append(" on repkgquery(pkgid);");
        db.execSQL(rePkgIdIndex.toString());
        
        StringBuilder langIdIndex = new StringBuilder();
        langIdIndex.append("CREATE UNIQUE INDEX");
        langIdIndex.append(" if not exists langindex");
        langIdIndex.append(" on langquery(dirid, lang);");
        db.execSQL(langIdIndex.toString());
        
        StringBuilder versionIndex = new StringBuilder();
        versionIndex.append("CREATE UNIQUE INDEX");
        versionIndex.append(" if not exists data_verindex");
        versionIndex.append(" on data_versions(name);");
        db.execSQL(versionIndex.toString());
    }

    /**
     * Hands the registry the application context rather than the given one and returns the
     * registry's result.
     */
    public static boolean initialize(Context context) {
        return sLogger.initialize(context.getApplicationContext());
    }

    /**
     * The registry's helper for dbPath is cast to this type, so a helper of another class under
     * that path raises ClassCastException.
     */
    public static KPkgQueryDbOpenHelper getInstance(String dbPath) {
        return (KPkgQueryDbOpenHelper) sLogger.getHelper(dbPath);
    }
}

/*
 * Defines the local SQLite schema, a cached-article table and a favorites table each keyed by an
 * aid string plus a language code, and migrates older files to it. A synchronized lazy accessor
 * hands out one shared helper. The platform calls onCreate for a new file and onUpgrade when the
 * stored version is below the current one, and onUpgrade reuses onCreate before adding columns
 * according to the starting version.
 */
package com.fenletro.platform.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

public class DataBaseOpenHelper extends SQLiteOpenHelper {
    public static String dbname = "FenletroMedia";
    /**
     * An existing file with a lower stored number triggers onUpgrade on first open.
     */
    private static int version = 5;
    private static DataBaseOpenHelper mInstance = null;

    public DataBaseOpenHelper(Context context) {
        super(context, dbname, null, version);
    }

    /**
     * Instances built here are separate from the shared one returned by getInstance.
     */
    public DataBaseOpenHelper(Context context, String name,
                              SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * Later calls return the first helper and ignore their context argument.
     */
    public synchronized static DataBaseOpenHelper getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new DataBaseOpenHelper(context);
        }
        return mInstance;
    }

    public void onCreate(SQLiteDatabase db) {
        db
                .execSQL("CREATE TABLE IF NOT EXISTS articles (id integer primary key autoincrement,aid " +
                        "varchar(10),title nvarchar(200)," +
                        "content text,thumbnail varchar(60)," +
                        "time varchar(10),lan varchar(10),wapurl varchar(200))");
        db
                .execSQL("CREATE TABLE IF NOT EXISTS favorites (id integer primary key autoincrement,aid " +
                        "varchar(10),title nvarchar(200)," +
                        "content text,thumbnail varchar(20)," +
                        "time varchar(10),lan varchar(10),sound varchar(60),isvideo boolean default false,videosize varchar(10) default '00:00')");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // IF NOT EXISTS means this only adds tables missing from older files and leaves existing
        // tables and rows untouched.
        onCreate(db);

        // execSQL runs only a single statement, so each ALTER is issued on its own
        if (oldVersion == 1) {
            // Each block has its own try, so a failing statement, such as adding a column that
            // already exists, skips only the rest of that block. The checks use equality, so a
            // version-1 file runs this block and the last one, not the next two.
            try {
                db.execSQL("ALTER TABLE articles ADD COLUMN lan varchar(10);");
                db.execSQL("ALTER TABLE articles ADD COLUMN wapurl varchar(200);");
                db.execSQL("ALTER TABLE favorites ADD COLUMN lan varchar(10);");
                db.execSQL("ALTER TABLE favorites ADD COLUMN sound varchar(60);");
                db.execSQL("ALTER TABLE user ADD COLUMN cusername nvarchar(50);");
                db.execSQL("delete from user");
                SQLiteStatement updateA = db.compileStatement("UPDATE articles SET lan='ug'");
                SQLiteStatement updateF = db.compileStatement("UPDATE favorites SET lan='ug'");
                updateA.execute();
                updateF.execute();
            } catch (Exception e) {
            }
        }

        if (oldVersion == 2) {
            try {
                db.execSQL("ALTER TABLE articles ADD COLUMN wapurl varchar(200);");
                db.execSQL("ALTER TABLE favorites ADD COLUMN sound varchar(60);");
                SQLiteStatement updateS = db.compileStatement("UPDATE favorites SET sound='null'");
                updateS.execute();
            } catch (Exception e) {
            }
        }

        if (oldVersion == 3) {
            try {
                db.execSQL("ALTER TABLE favorites ADD COLUMN sound varchar(60);");
                SQLiteStatement updateS = db.compileStatement("UPDATE favorites SET sound='null'");
                updateS.execute();
            } catch (Exception e) {
            }
        }

        // Every start below 5 reaches this block; a version-3 file, for example, runs the previous
        // block and then this one.
        if (oldVersion < 5) {
            try {
                db.execSQL("ALTER TABLE favorites ADD COLUMN isvideo boolean default false;");
                db.execSQL("ALTER TABLE favorites ADD COLUMN videosize varchar(10) default '00:00';");
                SQLiteStatement updateS = db.compileStatement("UPDATE favorites SET isvideo=false");
                updateS.execute();
                SQLiteStatement updateF = db.compileStatement("UPDATE favorites SET videosize='00:00'");
                updateF.execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}

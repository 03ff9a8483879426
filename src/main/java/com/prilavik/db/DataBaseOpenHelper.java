/*
 * Creates and migrates a SQLite schema of two tables, articles and favorites, each with an
 * autoincrement id, an aid string and a lan tag. getInstance hands out one shared helper.
 * onUpgrade first reruns onCreate, then adds columns according to the old version. The version
 * checks are separate ifs, so one upgrade can run several blocks in order.
 */
package com.prilavik.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

/**
 * Single shared helper for the "FenletroMedia" database at schema version 5. Bumping version runs
 * onUpgrade on existing installs.
 */
public class DataBaseOpenHelper extends SQLiteOpenHelper {
	private static DataBaseOpenHelper mInstance = null;
	public static String dbname = "FenletroMedia";
	private static int version = 5;

	public DataBaseOpenHelper(Context context) {
		super(context, dbname, null, version);
	}

	public DataBaseOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	/**
	 * Synchronized so that concurrent first calls build only one helper; only the first caller's
	 * Context is used.
	 */
	public static synchronized DataBaseOpenHelper getInstance(Context mContext) {
		if (mInstance == null) {
			mInstance = new DataBaseOpenHelper(mContext);
		}
		return mInstance;
	}

	/**
	 * IF NOT EXISTS lets onUpgrade call this on existing tables without error, but it leaves their
	 * columns unchanged.
	 */
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS articles (id integer primary key autoincrement,aid varchar(10),title nvarchar(200),"
				+ "content text,thumbnail varchar(60),time varchar(10),lan varchar(10),wapurl varchar(200))");

		db.execSQL("CREATE TABLE IF NOT EXISTS favorites (id integer primary key autoincrement,aid varchar(10),title nvarchar(200),content text,thumbnail varchar(20),time varchar(10),lan varchar(10),sound varchar(60),"
				+ "isvideo boolean default false,videosize varchar(10) default '00:00')");

	}

	/**
	 * Example: oldVersion 2 runs onCreate, then the version-2 block, then the below-5 block;
	 * oldVersion 4 runs only the below-5 block.
	 */
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		onCreate(db);
		if (oldVersion == 1) {
			// A failing statement, such as adding a column that already exists, skips the rest of
			// this block without a log; later blocks still run.
			try {
				db.execSQL("ALTER TABLE articles ADD COLUMN lan varchar(10);");
				db.execSQL("ALTER TABLE articles ADD COLUMN wapurl varchar(200);");
				db.execSQL("ALTER TABLE favorites ADD COLUMN lan varchar(10);");
				db.execSQL("ALTER TABLE favorites ADD COLUMN sound varchar(60);");
				db.execSQL("ALTER TABLE user ADD COLUMN cusername nvarchar(50);");
				db.execSQL("delete from user");
				SQLiteStatement updateA = db
						.compileStatement("UPDATE articles SET lan='ug'");
				SQLiteStatement updateF = db
						.compileStatement("UPDATE favorites SET lan='ug'");
				updateA.execute();
				updateF.execute();
			} catch (Exception e) {
			}
		}
		if (oldVersion == 2) {
			try {
				db.execSQL("ALTER TABLE articles ADD COLUMN wapurl varchar(200);");
				db.execSQL("ALTER TABLE favorites ADD COLUMN sound varchar(60);");
				SQLiteStatement updateS = db
						.compileStatement("UPDATE favorites SET sound='null'");
				updateS.execute();
			} catch (Exception e) {
			}
		}
		if (oldVersion == 3) {
			try {
				db.execSQL("ALTER TABLE favorites ADD COLUMN sound varchar(60);");
				SQLiteStatement updateS = db
						.compileStatement("UPDATE favorites SET sound='null'");
				updateS.execute();
			} catch (Exception e) {
			}
		}
		// The backfill updates give existing favorites the same values as the new column defaults.
		if (oldVersion < 5) {
			try {
				db.execSQL("ALTER TABLE favorites ADD COLUMN isvideo boolean default false;");
				db.execSQL("ALTER TABLE favorites ADD COLUMN videosize varchar(10) default '00:00';");

				SQLiteStatement updateS = db
						.compileStatement("UPDATE favorites SET isvideo=false");
				updateS.execute();
				SQLiteStatement updateF = db
						.compileStatement("UPDATE favorites SET videosize='00:00'");
				updateF.execute();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}

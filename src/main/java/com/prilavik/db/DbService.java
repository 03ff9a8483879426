/*
 * Reads and writes cached articles and saved favorites through the shared helper, scoping each row
 * by a lan tag fixed when the service is built. Rows are keyed by an aid string made of a News
 * item's prop id and category id joined by a hyphen, and the read methods split it back into two
 * integers. The data methods lock on the shared helper, so all instances serialize on one monitor,
 * and exceptions are caught rather than thrown.
 */
package com.prilavik.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.prilavik.basic.AppSettings;
import com.prilavik.bean.News;

import java.util.ArrayList;
import java.util.Locale;

public class DbService {
	private DataBaseOpenHelper dbOpenHelper;
	private SQLiteDatabase database;
	/**
	 * The lan value written to and matched against rows; it is computed once, so a later language
	 * change needs a new DbService.
	 */
	private String condition;

	public DbService(Context context) {
		dbOpenHelper = DataBaseOpenHelper.getInstance(context);
		database = dbOpenHelper.getWritableDatabase();
		condition = AppSettings.getInstance().isUyghurLan() ? "ug" : Locale.CHINESE.getLanguage();
	}

	/**
	 * Returns true after either an insert or an update, and false for null input or an exception.
	 * For prop id 12 and category 3 the key is "12-3". The nested find call takes the same lock,
	 * which Java monitors allow on reentry.
	 */
	public boolean save(News news) {
		if (news != null) {
			synchronized (dbOpenHelper) {
				try {
					if (!database.isOpen()) {
						database = dbOpenHelper.getWritableDatabase();
					}
					if (!find(news)) {
						database.execSQL("insert into articles(aid,title,content,thumbnail,time,lan,wapurl) values(?,?,?,?,?,?,?)", new Object[] { news.getPropId() + "-" + news.getCatId(),
								news.getTitle(), news.getContent(), news.getThumbnail(), news.getDate() + "", condition, news.getWapUrl() });
					} else {
						// The WHERE matches on aid and lan, as find does. This statement
						// rewrites only the row with that aid for the current tag.
						database.execSQL("update articles set aid=?,title=?,content=?,thumbnail=?,time=?,lan=?,wapurl=? where aid=? and lan=?", new Object[] { news.getPropId() + "-" + news.getCatId(),
								news.getTitle(), news.getContent(), news.getThumbnail(), news.getDate() + "", condition, news.getWapUrl(), news.getPropId() + "-" + news.getCatId(), condition });
					}
					return true;
				} catch (Exception e) {
					Log.e("article save error", e.toString());
				}
			}
		}
		return false;
	}

	/**
	 * Returns true only when a new row is inserted; an item already saved under the current tag
	 * gives false. sound gets the track path or the literal string "null", and videosize is stored
	 * as an empty string instead of its default.
	 */
	public boolean saveToFavorites(News news, boolean isvideo) {
		if (news != null) {
			synchronized (dbOpenHelper) {
				if (!database.isOpen()) {
					database = dbOpenHelper.getWritableDatabase();
				}

				try {
					if (!findFromFavorites(news)) {
						database.execSQL(
								"insert into favorites(aid,title,content,thumbnail,time,lan,sound,isvideo,videosize) values(?,?,?,?,?,?,?,?,?)",
								new Object[] { news.getPropId() + "-" + news.getCatId(), news.getTitle(), news.getContent(), news.getThumbnail(), news.getDate() + "", condition,
										news.getTrack() != null ? news.getTrack().getPath() : "null", isvideo, "" });
						return true;
					}
				} catch (Exception e) {
					Log.e("news save error", e.toString());
				}
			}
		}
		return false;
	}

	public boolean findFromFavorites(News news) {
		boolean result = false;
		synchronized (dbOpenHelper) {
			Cursor cursor = null;
			try {
				database = dbOpenHelper.getReadableDatabase();
				// The aid is bound as a parameter while the tag is spliced into the SQL; any
				// matching row makes the result true.
				cursor = database.rawQuery("select aid from favorites where aid=? and lan='" + condition + "'", new String[] { String.valueOf(news.getPropId() + "-" + news.getCatId()) });
				if (cursor.moveToNext()) {
					result = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			return result;
		}
	}

	public boolean find(News news) {
		boolean result = false;
		synchronized (dbOpenHelper) {
			Cursor cursor = null;
			try {
				database = dbOpenHelper.getReadableDatabase();
				cursor = database.rawQuery("select aid from articles where aid=? and lan='" + condition + "'", new String[] { String.valueOf(news.getPropId() + "-" + news.getCatId()) });
				if (cursor.moveToNext()) {
					result = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			return result;
		}
	}

	/**
	 * appId must have the stored form; for "12-3" the News gets aid 12 and cid 3. A missing row or
	 * a part that does not parse as an integer leaves the result null.
	 */
	public News get(String appId) {
		synchronized (dbOpenHelper) {
			News result = null;
			int aid;
			int cid;
			Cursor cursor = null;
			try {
				database = dbOpenHelper.getReadableDatabase();
				cursor = database.rawQuery("select aid,title,content,thumbnail,time,wapurl from articles where aid=? and lan='" + condition + "'", new String[] { String.valueOf(appId) });
				if (cursor.moveToNext()) {
					String id = cursor.getString(0);
					aid = Integer.parseInt(id.split("-")[0]);
					cid = Integer.parseInt(id.split("-")[1]);
					result = new News(cursor.getString(1), cursor.getString(3), aid, cid, cursor.getString(2), cursor.getString(4), cursor.getString(5));
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			return result;
		}
	}

	public void delete(String... aids) {
		if (aids.length > 0) {
			StringBuffer sb = new StringBuffer();
			// One placeholder per id: three ids give "?,?,?" once the trailing comma is removed.
			// The length check above keeps this from running on zero ids.
			for (int i = 0; i < aids.length; i++) {
				sb.append('?').append(',');
			}
			sb.deleteCharAt(sb.length() - 1);
			synchronized (dbOpenHelper) {
				try {
					if (!database.isOpen()) {
						database = dbOpenHelper.getWritableDatabase();
					}
					database.beginTransaction();
					// Removes only favorites, and only those under the current tag.
					database.execSQL("delete from favorites where aid in(" + sb.toString() + ") and lan='" + condition + "'", aids);
					database.setTransactionSuccessful();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					database.endTransaction();
				}
			}
		}
	}

	public ArrayList<News> getScrollData4Favorite() {
		ArrayList<News> articleList = new ArrayList<News>();
		Cursor cursor = null;
		synchronized (dbOpenHelper) {
			try {
				int aid;
				int cid;
				database = dbOpenHelper.getReadableDatabase();
				// Newest first by id. A row whose aid fails to parse ends the loop, so the rows
				// read before it are still returned.
				cursor = database.rawQuery("select aid,title,thumbnail,time,sound,isvideo,videosize from favorites where lan='" + condition + "' order by id desc ", null);
				while (cursor.moveToNext()) {
					String id = cursor.getString(0);
					aid = Integer.parseInt(id.split("-")[0]);
					cid = Integer.parseInt(id.split("-")[1]);
					// isvideo is read as an integer: 0 maps to false, anything else to true.
					articleList.add(new News(cursor.getString(1), cursor.getString(2), aid, cid, cursor.getString(3), cursor.getString(4), cursor.getInt(5) == 0 ? false : true, cursor
							.getString(6)));
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			return articleList;
		}
	}

	public void deleteAllArticles() {
		synchronized (dbOpenHelper) {
			try {
				if (!database.isOpen()) {
					database = dbOpenHelper.getWritableDatabase();
				}
				database.beginTransaction();
				// Clears articles for every tag, not only the current one; errors are ignored.
				database.execSQL("delete from articles");
				database.setTransactionSuccessful();
			} catch (Exception e) {
			} finally {
				database.endTransaction();
			}
		}
	}
}

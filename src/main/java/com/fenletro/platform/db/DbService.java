/*
 * Reads and writes cached articles and favorites through the shared helper. Every row is tagged
 * with a language code chosen once at construction, and every query except the bulk article delete
 * filters on it, so each language keeps its own rows. Articles are identified by an aid string
 * built from id and category id, which the read methods split back apart. Database work runs while
 * holding the shared helper's monitor, so all instances serialize on it. save and saveToFavorites
 * call the lookup methods while already holding that lock, which Java's reentrant monitors allow.
 */
package com.fenletro.platform.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.fenletro.platform.pojo.Article;
import com.fenletro.platform.service.Controller;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DbService {
    private DataBaseOpenHelper dbOpenHelper;
    private SQLiteDatabase database;
    /**
     * Language code written to and matched against the lan column: "ug" when the controller
     * reports Uyghur, otherwise "zh" from Locale.CHINESE.
     */
    private String condition;
    private Controller controller;

    public DbService(Context context) {
        super();
        controller = Controller.getController(context);
        dbOpenHelper = DataBaseOpenHelper.getInstance(context);
        // Opened once here. The write methods reopen it only if it has been closed, while the read
        // methods replace it with the helper's readable database.
        database = dbOpenHelper.getWritableDatabase();
        condition = controller.isUyghurLanguage() ? "ug" : Locale.CHINESE.getLanguage();
    }

    // aid is stored as "<id>-<catId>"
    public boolean save(Article article) {
        // Stays true unless the article is null or a statement throws.
        boolean isSuccess = true;
        if (article != null) {
            synchronized (dbOpenHelper) {
                try {
                    if (!database.isOpen())
                        database = dbOpenHelper.getWritableDatabase();

                    // find runs under the lock already held, so the check and the write cannot
                    // interleave with another caller's. Without a match a new row is inserted;
                    // otherwise the row for this aid and language is rewritten.
                    if (!find(article)) {
                        // The wapurl is obtained from the article using the controller's current
                        // activity at the moment of saving.
                        database
                                .execSQL(
                                        "insert into articles(aid,title,content,thumbnail,time,lan,wapurl) values(?,?,?,?,?,?,?)",
                                        new Object[]{
                                                (article.getId() + "-" + article
                                                        .getCatId()),
                                                article.getTitle(),
                                                article.getContent(),
                                                article.getThumbnail_(),
                                                article.getTime(), condition,
                                                article.getWapUrl(controller
                                                        .getCurrentAct())});
                    } else {
                        database
                                .execSQL(
                                        "update articles set aid=?,title=?,content=?,thumbnail=?,time=?,lan=?,wapurl=? where aid=? and lan=?",
                                        new Object[]{
                                                (article.getId() + "-" + article
                                                        .getCatId()),
                                                article.getTitle(),
                                                article.getContent(),
                                                article.getThumbnail_(),
                                                article.getTime(), condition,
                                                article.getWapUrl(controller
                                                        .getCurrentAct()),
                                                (article.getId() + "-" + article
                                                        .getCatId()), condition});
                    }
                } catch (Exception e) {
                    Log.e("article save error", e.toString());
                    isSuccess = false;
                }
            }
        } else
            isSuccess = false;
        return isSuccess;
    }

    public boolean saveToFavorites(Article article, boolean isvideo) {
        boolean isSuccess = true;
        if (article != null) {
            synchronized (dbOpenHelper) {
                if (!database.isOpen())
                    database = dbOpenHelper.getWritableDatabase();
                try {
                    // Unlike save, an existing favorite is left unchanged and the call returns
                    // false, so false means either already saved or failed. A missing sound is
                    // stored as the text "null", matching what onUpgrade writes into older rows.
                    if (!findFromFavorites(article)) {
                        database
                                .execSQL(
                                        "insert into favorites(aid,title,content,thumbnail,time,lan,sound,isvideo,videosize) values(?,?,?,?,?,?,?,?,?)",
                                        new Object[]{
                                                (article.getId() + "-" + article
                                                        .getCatId()),
                                                article.getTitle(),
                                                article.getContent(),
                                                article.getThumbnail_(),
                                                article.getTime(), condition, article.getSound() != null ? article.getSound() : "null",
                                                isvideo, article.getSize()});
                    } else
                        isSuccess = false;
                } catch (Exception e) {
                    Log.e("article save error", e.toString());
                    isSuccess = false;
                }
            }
        } else
            isSuccess = false;
        return isSuccess;
    }

    public boolean findFromFavorites(Article article) {
        boolean flag = false;
        synchronized (dbOpenHelper) {
            Cursor cursor = null;
            try {
                // Reassigns the shared field, so later writes use whatever database object the
                // helper returned here.
                database = dbOpenHelper.getReadableDatabase();
                cursor = database
                        .rawQuery("select aid from favorites where aid=? and lan='" + condition + "'",
                                new String[]{String
                                        .valueOf((article.getId() + "-" + article
                                                .getCatId()))});
                // Only existence matters, so the first row decides; any exception leaves the
                // result false, the same as no match.
                if (cursor.moveToNext())
                    flag = true;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return flag;
        }
    }

    public boolean find(Article article) {
        boolean flag = false;
        synchronized (dbOpenHelper) {
            Cursor cursor = null;
            try {
                database = dbOpenHelper.getReadableDatabase();
                // Same lookup against articles; save relies on it to choose between insert and
                // update.
                cursor = database
                        .rawQuery("select aid from articles where aid=? and lan='" + condition + "'",
                                new String[]{String
                                        .valueOf((article.getId() + "-" + article
                                                .getCatId()))});
                if (cursor.moveToNext())
                    flag = true;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return flag;
        }
    }

    public Article get(String aid) {
        synchronized (dbOpenHelper) {
            Cursor cursor = null;
            Article article = null;
            try {
                database = dbOpenHelper.getReadableDatabase();
                cursor = database
                        .rawQuery(
                                "select aid,title,content,thumbnail,time,wapurl from articles where aid=? and lan='" + condition + "'",
                                new String[]{String.valueOf(aid)});
                // Splits the stored aid back into its parts, so "42-7" gives id 42 and category 7.
                // It passes title, thumbnail, ids, content, time and wapurl to the constructor in
                // that order. No match, or an aid that does not split into two integers, returns
                // null.
                if (cursor.moveToNext()) {
                    String aidVar = cursor.getString(0);
                    int id = Integer.parseInt(aidVar.split("-")[0]);
                    int catId = Integer.parseInt(aidVar.split("-")[1]);
                    article = new Article(cursor.getString(1),
                            cursor.getString(3), id, catId,
                            cursor.getString(2), cursor.getString(4), cursor.getString(5));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return article;
        }
    }

    public void delete(String... aids) {
        // Removes favorites, not articles, whose full aid strings match and whose language is the
        // current one; an empty call does nothing.
        if (aids.length > 0) {
            StringBuffer sb = new StringBuffer();
            // Builds one placeholder per aid and then trims the trailing comma, so three aids give
            // "?,?,?" and each aid is bound as a parameter.
            for (int i = 0; i < aids.length; i++) {
                sb.append('?').append(',');
            }
            sb.deleteCharAt(sb.length() - 1);
            synchronized (dbOpenHelper) {
                try {
                    if (!database.isOpen())
                        database = dbOpenHelper.getWritableDatabase();

                    database.beginTransaction();
                    database.execSQL("delete from favorites where aid in("
                            + sb.toString() + ") and lan='" + condition + "'", aids);

                    database.setTransactionSuccessful();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // endTransaction commits only if setTransactionSuccessful was reached; after
                    // an exception the delete is rolled back.
                    database.endTransaction();
                }
            }
        }
    }

    public List<Article> getScrollData4Favorite() {
        List<Article> list = new ArrayList<Article>();
        synchronized (dbOpenHelper) {
            Cursor cursor = null;
            try {
                database = dbOpenHelper.getReadableDatabase();
                // Newest favorites first, by descending row id, for the current language only.
                cursor = database
                        .rawQuery(
                                "select aid,title,thumbnail,time,sound,isvideo,videosize from favorites where lan='" + condition + "' order by id desc ",
                                null);
                // Columns reach the constructor as title, thumbnail, id, category, time, sound,
                // video flag and size. The flag is read with getInt, so any nonzero value counts
                // as true.
                while (cursor.moveToNext()) {
                    String aidVar = cursor.getString(0);
                    int id = Integer.parseInt(aidVar.split("-")[0]);
                    int catId = Integer.parseInt(aidVar.split("-")[1]);
                    list.add(new Article(cursor.getString(1),
                            cursor.getString(2), id, catId,
                            cursor.getString(3), cursor.getString(4), cursor.getInt(5) != 0, cursor.getString(6)));
                }
            } catch (Exception e) {
                // A row whose aid fails to parse ends the loop, but rows read before it stay in
                // the returned list.
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return list;
        }
    }

    public void deleteAllArticles() {
        synchronized (dbOpenHelper) {
            try {
                if (!database.isOpen())
                    database = dbOpenHelper.getWritableDatabase();

                database.beginTransaction();
                // There is no lan filter here, so cached articles of every language are removed,
                // while favorites stay.
                database.execSQL("delete from articles");

                database.setTransactionSuccessful();
            } catch (Exception e) {
            } finally {
                // Rolled back if the delete threw, since the success mark was never set.
                database.endTransaction();
            }
        }
    }
}

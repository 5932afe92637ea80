/*
 * Stores the posts of each list as serialized Weibo objects in a SQLite table keyed by category
 * and post id, and orders reads by publish_id. A write replaces any row with the same key, and
 * saveWeibos wraps a whole list in one transaction. Reads deserialize each blob back into a Weibo;
 * on a read error the loop stops, logs the error and returns the posts gathered so far. One
 * instance per application context holds the helper, and every read and write is synchronized on
 * it.
 */
package com.cw.jvhuabaodian.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cw.jvhuabaodian.model.Weibo;
import com.cw.jvhuabaodian.util.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

/**
 * The lists' offline copy: the posts each list has loaded, kept per category ("badthing",
 * "connonation", "cartoon", "hotcomment"), newest first, so a list can show them before the
 * network answers. A post saved again replaces its older copy.
 */
public class CacheManager {
    private static final String TAG = "CacheManager";
    /**
     * Number of posts per page in loadWeibos(int, String).
     */
    private static final int PAGE_SIZE = 20;
    private static CacheManager instance;
    private final SQLiteOpenHelper helper;
    private final Context context;

    private CacheManager(Context context) {
        this.context = context.getApplicationContext();
        helper = new SQLiteOpenHelper(this.context, "cache.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // The key (category, id) lets the same post appear in several categories as
                // separate rows. data holds the whole serialized Weibo, and publish_id has its own
                // column only so rows can be ordered.
                db.execSQL("CREATE TABLE weibo (category TEXT NOT NULL, id INTEGER NOT NULL, "
                        + "publish_id INTEGER NOT NULL, data BLOB NOT NULL, PRIMARY KEY (category, id))");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static synchronized CacheManager getInstance(Context context) {
        // one per application (a test starts a new one)
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new CacheManager(context);
        }
        return instance;
    }

    /** Every cached post of the category, newest first. */
    public ArrayList<Weibo> loadWeibos(String category) {
        return query(category, null);
    }

    /** One page (from 1) of the category's cached posts, newest first. */
    public ArrayList<Weibo> loadWeibos(int page, String category) {
        // Builds SQLite's "offset,count" limit: page 3 gives "40,20", the 41st to 60th posts, and
        // page 1 gives "0,20".
        return query(category, (page - 1) * PAGE_SIZE + "," + PAGE_SIZE);
    }

    public synchronized void saveWeibos(ArrayList<Weibo> list, String category) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // If building or inserting any row throws, endTransaction runs without
        // setTransactionSuccessful and rolls back the whole list, so a list is saved entirely or
        // not at all.
        db.beginTransaction();
        try {
            for (Weibo weibo : list) {
                db.insertWithOnConflict("weibo", null, values(weibo, category), SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Saves one post after a vote or favourite, replacing its cached copy. */
    public synchronized void saveWeibo(Weibo weibo, String category) {
        helper.getWritableDatabase().insertWithOnConflict("weibo", null, values(weibo, category),
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    private synchronized ArrayList<Weibo> query(String category, String limit) {
        ArrayList<Weibo> list = new ArrayList<Weibo>();
        // Only the data column is read; a null limit returns every row of the category.
        Cursor cursor = helper.getReadableDatabase().query("weibo", new String[]{"data"}, "category = ?",
                new String[]{category}, null, null, "publish_id DESC", limit);
        try {
            while (cursor.moveToNext()) {
                // Each blob holds a Java-serialized Weibo written by values().
                ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(cursor.getBlob(0)));
                list.add((Weibo) in.readObject());
            }
        } catch (IOException e) {
            // A read failure ends the loop: posts read before the bad row are returned, and later
            // rows are skipped.
            Logger.e(TAG, category, e);
        } catch (ClassNotFoundException e) {
            Logger.e(TAG, category, e);
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * Serializes the whole Weibo, so it and every object it holds must be serializable; a failure
     * surfaces as an IllegalStateException.
     */
    private static ContentValues values(Weibo weibo, String category) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(weibo);
            // Closing flushes the stream, so the byte array holds the complete object before it is
            // copied into the row.
            out.close();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        ContentValues values = new ContentValues();
        values.put("category", category);
        values.put("id", weibo.getId());
        values.put("publish_id", weibo.getPublishId());
        values.put("data", bytes.toByteArray());
        return values;
    }
}

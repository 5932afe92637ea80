/*
 * Keeps the user's favourite posts in a SQLite table with one row per post id and each Weibo field
 * in its own column. One instance per application context owns the open helper, and every read and
 * write is synchronized on it, so calls from different threads run one at a time. addWeibo and
 * updateWeibo both build their row with values(). getWeibos turns rows back into Weibo objects by
 * putting the aliased columns into a JSONObject and passing it to the Weibo(JSONObject)
 * constructor.
 */
package com.cw.jvhuabaodian.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cw.jvhuabaodian.model.Weibo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 收藏的帖子: the posts the user has made favourite, kept on the device.
 */
public class WeiboDao {
    /**
     * Replaced by getInstance whenever the caller's application context differs from the one this
     * instance holds.
     */
    private static WeiboDao instance;
    private final SQLiteOpenHelper helper;
    private final Context context;

    private WeiboDao(Context context) {
        this.context = context.getApplicationContext();
        // Database version 1; onCreate runs only when favorite.db is first created on the device.
        helper = new SQLiteOpenHelper(this.context, "favorite.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // id is the primary key, so a post is stored at most once; publish_id is the
                // column getWeibos sorts on.
                db.execSQL("CREATE TABLE weibo (id INTEGER PRIMARY KEY, publish_id INTEGER, category TEXT, "
                        + "content TEXT, image_url TEXT, big_image_url TEXT, image_width INTEGER, "
                        + "image_height INTEGER, time TEXT, good_count INTEGER, bad_count INTEGER, "
                        + "vote_state INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static synchronized WeiboDao getInstance(Context context) {
        // one per application (a test starts a new one)
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new WeiboDao(context);
        }
        return instance;
    }

    public synchronized void addWeibo(Weibo weibo) {
        // With CONFLICT_REPLACE, adding a post that is already stored replaces its whole row
        // instead of failing, so adding it twice still leaves one copy.
        helper.getWritableDatabase().insertWithOnConflict("weibo", null, values(weibo),
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Stores a favourite's new counts and vote. */
    public synchronized void updateWeibo(Weibo weibo) {
        // Rewrites every column of the row whose id matches, not only the counts and vote. If no
        // stored row has that id, nothing is written and no row is added.
        helper.getWritableDatabase().update("weibo", values(weibo), "id = ?",
                new String[]{String.valueOf(weibo.getId())});
    }

    public synchronized void deleteWeibo(long id) {
        // Deleting an id that is not stored changes nothing.
        helper.getWritableDatabase().delete("weibo", "id = ?", new String[]{String.valueOf(id)});
    }

    /** The favourites, the newest post first, read back as the server sends a post. */
    public synchronized ArrayList<Weibo> getWeibos() {
        ArrayList<Weibo> weibos = new ArrayList<Weibo>();
        // Columns are aliased to the key names the Weibo constructor reads. vote_state keeps its
        // own name and is read separately below.
        Cursor cursor = helper.getReadableDatabase().rawQuery("SELECT id, publish_id AS publishId, category, content, "
                + "image_url AS imageUrl, big_image_url AS bigImageUrl, image_width AS imageWidth, "
                + "image_height AS imageHeight, time AS createdAt, good_count AS goodCount, bad_count AS badCount, "
                + "vote_state FROM weibo ORDER BY publish_id DESC", null);
        try {
            while (cursor.moveToNext()) {
                JSONObject json = new JSONObject();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    // Every column is put as a string, whatever its SQLite type; for example, an
                    // image_width of 640 goes in as "640".
                    json.put(cursor.getColumnName(i), cursor.getString(i));
                }
                Weibo weibo = new Weibo(json);
                // Every row in this table is a favourite, so the flag is set here rather than read
                // from the row.
                weibo.setFavorite(true);
                weibo.setCategory(json.optString("category"));
                weibo.setVoteState(json.optInt("vote_state"));
                // A stored vote_state of 0 means the user has not voted; any other value marks the
                // post as voted.
                weibo.setVoted(weibo.getVoteState() != 0);
                weibos.add(weibo);
            }
        } catch (JSONException e) {
            // Wrapped as an unchecked exception so callers need not catch it.
            throw new IllegalStateException(e);
        } finally {
            // Closed in finally so the cursor is released even when building a Weibo throws.
            cursor.close();
        }
        return weibos;
    }

    /**
     * Builds a full row, id included, so the same values serve both the insert and the update.
     */
    private static ContentValues values(Weibo weibo) {
        ContentValues values = new ContentValues();
        values.put("id", weibo.getId());
        values.put("publish_id", weibo.getPublishId());
        values.put("category", weibo.getCategory());
        values.put("content", weibo.getContent());
        values.put("image_url", weibo.getImageUrl());
        values.put("big_image_url", weibo.getBigImageUrl());
        values.put("image_width", weibo.getImageWidth());
        values.put("image_height", weibo.getImageHeight());
        values.put("time", weibo.getTime());
        values.put("good_count", weibo.getGoodCount());
        values.put("bad_count", weibo.getBadCount());
        values.put("vote_state", weibo.getVoteState());
        return values;
    }
}

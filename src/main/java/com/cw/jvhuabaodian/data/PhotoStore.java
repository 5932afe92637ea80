/*
 * Keeps the user's favourite photos in a SQLite table in photo.db, one row per server photo id,
 * and reads them back a page of 8 at a time, newest row first. getInstance hands out one store per
 * application context, and every read and write method is synchronized on that store. values maps
 * a Photo onto the columns for insert and update. queryPage turns each row back into a JSON object
 * keyed by column name, builds the Photo from it, marks it favourite and restores its voted flag
 * and action type. Because id is UNIQUE, inserting an id already stored is rejected, so exists can
 * be checked first.
 */
package com.cw.jvhuabaodian.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cw.jvhuabaodian.model.Photo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 收藏的图片: the photos the user has made favourite, newest first, 8 to a page.
 */
public class PhotoStore {
    private static final int PAGE_SIZE = 8;
    private static PhotoStore instance;
    private final SQLiteOpenHelper helper;
    private final Context context;

    private PhotoStore(Context context) {
        this.context = context.getApplicationContext();
        helper = new SQLiteOpenHelper(this.context, "photo.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // The columns of the server's photo are named as in its JSON, so a row reads back
                // through Photo's JSON constructor.
                db.execSQL("CREATE TABLE photo (_id INTEGER PRIMARY KEY AUTOINCREMENT, id INTEGER UNIQUE, "
                        + "category INTEGER, imageUrl TEXT, width INTEGER, height INTEGER, goodCount INTEGER, "
                        + "badCount INTEGER, voted INTEGER, actionType INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static synchronized PhotoStore getInstance(Context context) {
        // one per application (a test starts a new one)
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new PhotoStore(context);
        }
        return instance;
    }

    public synchronized boolean exists(long id) {
        Cursor cursor = helper.getReadableDatabase().query("photo", new String[]{"id"}, "id = ?",
                new String[]{String.valueOf(id)}, null, null, null);
        try {
            // True only when at least one row has this id.
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    public synchronized void insert(Photo photo) {
        helper.getWritableDatabase().insert("photo", null, values(photo));
    }

    public synchronized void update(Photo photo) {
        helper.getWritableDatabase().update("photo", values(photo), "id = ?",
                new String[]{String.valueOf(photo.getId())});
    }

    public synchronized void delete(long id) {
        helper.getWritableDatabase().delete("photo", "id = ?", new String[]{String.valueOf(id)});
    }

    /** Page (from 0) of the favourites, newest first; empty past the last one. */
    public synchronized ArrayList<Photo> queryPage(int page) {
        ArrayList<Photo> photos = new ArrayList<Photo>();
        // The limit string is "offset,count", so page 2 gives "16,8", the 17th to 24th rows.
        // Sorting by _id DESC puts the newest rows first, and update keeps _id, so an updated row
        // keeps its place.
        Cursor cursor = helper.getReadableDatabase().query("photo", null, null, null, null, null, "_id DESC",
                page * PAGE_SIZE + "," + PAGE_SIZE);
        try {
            while (cursor.moveToNext()) {
                JSONObject json = new JSONObject();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    // Every column, _id included, is read as a string. A NULL column gives a null
                    // value, and JSONObject.put with null leaves that key out.
                    json.put(cursor.getColumnName(i), cursor.getString(i));
                }
                Photo photo = new Photo(json);
                photo.setFavorite(true);
                // optInt turns the stored "1" into 1. A missing or unparsable value gives 0, which
                // reads as not voted.
                photo.setVoted(json.optInt("voted") == 1);
                photo.setActionType(json.optInt("actionType"));
                photos.add(photo);
            }
        } catch (JSONException e) {
            // The checked JSONException is rethrown unchecked, so callers of queryPage need no
            // handler.
            throw new IllegalStateException(e);
        } finally {
            cursor.close();
        }
        return photos;
    }

    private static ContentValues values(Photo photo) {
        ContentValues values = new ContentValues();
        values.put("id", photo.getId());
        values.put("category", photo.getCategory());
        values.put("imageUrl", photo.getImageUrl());
        values.put("width", photo.getWidth());
        values.put("height", photo.getHeight());
        values.put("goodCount", photo.getGoodCount());
        values.put("badCount", photo.getBadCount());
        // Stored as 1 or 0 and read back in queryPage by comparing with 1.
        values.put("voted", photo.isVoted() ? 1 : 0);
        values.put("actionType", photo.getActionType());
        return values;
    }
}

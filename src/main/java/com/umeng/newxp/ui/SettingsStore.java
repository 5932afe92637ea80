package com.umeng.newxp.ui;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.umeng.common.Logger;

/**
 * String key/value settings stored in a SQLite table. The key column has no unique constraint.
 * putString keeps one row per key by updating any existing row and inserting only when none
 * exists.
 */
public class SettingsStore {

    private static final String LOG_TAG = "Preferences"; //$NON-NLS-1$

    private static final String TABLE_NAME = "settings"; //$NON-NLS-1$
    public static final String KEY_COLUMN = "key"; //$NON-NLS-1$
    public static final String VALUE_COLUMN = "value"; //$NON-NLS-1$

    public static final String ID_COLUMN = "_id"; //$NON-NLS-1$

    private static final String CREATE_TABLE_SQL = "create table " //$NON-NLS-1$
            + TABLE_NAME + " (" + ID_COLUMN //$NON-NLS-1$
            + " integer primary key autoincrement, " + KEY_COLUMN + " text not null, " //$NON-NLS-1$ //$NON-NLS-2$
            + VALUE_COLUMN + " text not null);"; //$NON-NLS-1$

    private static final String DATABASE_NAME = "data"; //$NON-NLS-1$
    /**
     * Raising this version makes onUpgrade drop the table and all stored settings.
     */
    private static final int DATABASE_VERSION = 1;

    private SettingsOpenHelper dbHelper;
    private SQLiteDatabase database;

    private Context context;

    /**
     * One shared instance. It is built from the application context, so it never holds a
     * shorter-lived Context.
     */
    private static SettingsStore instance = null;

    private SettingsStore(Context context) {
        this.context = context;
    }

    /**
     * Opens the database.
     * 
     * @return The database object.
     * @throws SQLException If the database cannot be used.
     */
    public SettingsStore open() throws SQLException {
        dbHelper = new SettingsOpenHelper(context);
        database = dbHelper.getWritableDatabase();

        return this;
    }

    /**
     * Closes the database.
     */
    public void close() {
        // Requires a prior open(). dbHelper is null until open() has run.
        dbHelper.close();
    }

    /**
     * Get a String value.
     * 
     * @param key The key, must not be {@code null}.
     * @return The value if it could be found, {@code null} otherwise.
     */
    public String getString(String key) {
        String value = null;

        // Each read or write opens and closes the database itself, so callers never call open() or
        // close() around these methods.
        open();
        Cursor cursor = database.query(TABLE_NAME, new String[] { KEY_COLUMN, VALUE_COLUMN },
                KEY_COLUMN + "=?", new String[] { key }, null, null, null); //$NON-NLS-1$

        if (null != cursor && cursor.getCount() > 0) {
            cursor.moveToFirst();

            // Column 1 is VALUE_COLUMN in the projection. If several rows share the key, only the
            // first row is read.
            value = cursor.getString(1);
            cursor.close();
        } else if (null != cursor) {
            cursor.close();
        }
        close();

        return value;
    }

    /**
     * Get a String value, with default, if it could not be found.
     * 
     * @param key The key, must not be {@code null}.
     * @param default_ The default value, must not bee {@code null}.
     * @return The value if it could be found, the default value otherwise.
     */
    public String getStringOrDefault(String key, String default_) {
        String value = getString(key);

        // An empty stored value counts as missing. A null default makes new String throw
        // NullPointerException.
        if (null == value || "".equals(value)) //$NON-NLS-1$
            return new String(default_);

        return value;
    }

    /**
     * Save a String value.
     * 
     * @param key The key, must not be {@code null}.
     * @param value The value, must not bee {@code null}.
     * @return {@code true} if storing the value worked, {@code false} otherwise.
     */
    public boolean putString(String key, String value) {
        boolean result = true;

        open();
        Cursor cursor = database.query(TABLE_NAME, new String[] { KEY_COLUMN, VALUE_COLUMN },
                KEY_COLUMN + "=?", new String[] { key }, null, null, null); //$NON-NLS-1$

        if (null != cursor && cursor.getCount() > 0) {
            cursor.close();

            ContentValues values = new ContentValues();
            values.put(KEY_COLUMN, key);
            values.put(VALUE_COLUMN, value);

            String whereClause = KEY_COLUMN + "= ?"; //$NON-NLS-1$
            // Updates every row with this key. The call succeeds only if at least one row changed.
            long updVal = database.update(TABLE_NAME, values, whereClause, new String[] { key });

            result = updVal > 0;
        } else {
            if (null != cursor)
                cursor.close();

            ContentValues values = new ContentValues();
            values.put(KEY_COLUMN, key);
            values.put(VALUE_COLUMN, value);

            // insert reports a failure as -1, including a null value rejected by the "not null"
            // column.
            result = database.insert(TABLE_NAME, null, values) != -1;
        }

        close();
        return result;
    }

    /**
     * Get a boolean value.
     * 
     * @param key The key, must not be {@code null}.
     * @param default_ The default value.
     * @return The value if it could be found, the default value otherwise.
     */
    public boolean getBoolean(String key, boolean default_) {
        boolean result = default_;
        String value = getString(key);

        // The default applies only when the key is absent. Any stored text other than "true",
        // including "TRUE", reads as false.
        if (null != value) {
            result = "true".equals(value); //$NON-NLS-1$
        }

        return result;
    }

    /**
     * Gives the same result as getBoolean(key, false).
     */
    public boolean isTrueValue(String key) {
        String value = getString(key);

        return null != value && "true".equals(value); //$NON-NLS-1$
    }

    /**
     * Save a boolean value.
     * 
     * @param key The key, must not be {@code null}.
     * @param value The value.
     * @return {@code true} if storing the value worked, {@code false} otherwise.
     */
    public boolean putBoolean(String key, boolean value) {
        return putString(key, value ? "true" : "false"); //$NON-NLS-1$ //$NON-NLS-2$
    }

    public static SettingsStore getInstance(Context context) {
        if (null == instance)
            instance = new SettingsStore(context.getApplicationContext());

        return instance;
    }

    private class SettingsOpenHelper extends SQLiteOpenHelper {
        public SettingsOpenHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase database) {
            database.execSQL(CREATE_TABLE_SQL);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Logger.info(LOG_TAG, "Upgrading database from version " + oldVersion + " to " //$NON-NLS-1$ //$NON-NLS-2$
                    + newVersion + ", which will destroy all old data"); //$NON-NLS-1$
            // All stored settings are lost on an upgrade, and onCreate then rebuilds an empty
            // table.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME); //$NON-NLS-1$
            onCreate(db);
        }
    }
}

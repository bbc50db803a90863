/*
 * Wraps the settings table, which stores integer map and units modes. open() must be called before
 * any other method, and close() releases the helper. addSettings inserts rows, while updateMapMode
 * and updateUnitsMode rewrite one column in every existing row. fetchAll and fetchLastRow return a
 * cursor already on its first row, or null when the table is empty.
 */
package com.pelbebex.liveearthcamera.DBHelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public class SettingsDB {

    final String idColumn = "_id";
    final String tableName = "settings";
    final String settingIdColumn = "setting_id";
    final String settingValueColumn = "setting_value";
    final String mapModeColumn = "map_mode";
    final String unitsModeColumn = "units_mode";
    private Context mCtx;
    private SQLiteDatabase mDb;
    private DatabaseMain mDbHelper;

    public SettingsDB(Context ctx) {
        this.mCtx = ctx;
    }

    /**
     * settingId is written into _id.
     */
    public long addSettings(int settingId, int mapMode, int unitsMode) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(this.idColumn, settingId);
        initialValues.put(this.mapModeColumn, mapMode);
        initialValues.put(this.unitsModeColumn, unitsMode);
        try {
            // _id has no unique constraint, so repeated calls add rows rather than replace one.
            return this.mDb.insertWithOnConflict(this.tableName, null, initialValues, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (SQLException e) {
            return -1;
        }
    }

    public void close() {
        this.mDbHelper.close();
    }

    /**
     * Rebuilds the table empty with the same columns DatabaseMain.onCreate uses.
     */
    public void dropTable() {
        this.mDb.execSQL("DROP TABLE IF EXISTS settings");
        this.mDb.execSQL("create table " + this.tableName + " (" + this.idColumn + " int not null, " + this.mapModeColumn + " int, " + this.unitsModeColumn + " int);");
    }

    /**
     * When the table has no rows, the cursor is closed and null is returned rather than an empty
     * cursor. Callers must null-check, and close any cursor they receive.
     */
    public Cursor fetchAll() {
        Cursor mCursor = this.mDb.query(this.tableName,
                        new String[]{this.mapModeColumn, this.unitsModeColumn},
                        null, null, null, null, null);
        if (mCursor == null) {
            return mCursor;
        }
        mCursor.moveToFirst();
        if (!mCursor.moveToFirst()) {
            mCursor.close();
            return null;
        }
        return mCursor;
    }

    /**
     * Orders by _id descending with a limit of "1", returning the row with the largest id. Because
     * _id is not unique, the query does not fix which row comes back when several rows share that
     * id.
     */
    public Cursor fetchLastRow() {
        Cursor mCursor = this.mDb.query(this.tableName,
                        new String[]{this.mapModeColumn, this.unitsModeColumn}, null, null, null, null,
                        this.idColumn + " DESC", "1");
        if (mCursor == null || mCursor.getCount() <= 0) {
            if (mCursor != null) {
                mCursor.close();
            }
            return null;
        }
        mCursor.moveToFirst();
        return mCursor;
    }

    public SettingsDB open() {
        this.mDbHelper = new DatabaseMain(this.mCtx);
        this.mDb = this.mDbHelper.getWritableDatabase();
        return this;
    }

    /**
     * A null where clause updates every row. The result is the number of rows changed, for example
     * 3 with three rows. An empty table gives 0, since no row is inserted, and an SQLException
     * gives -1.
     */
    public int updateMapMode(int mapMode) {
        ContentValues args = new ContentValues();
        args.put(this.mapModeColumn, mapMode);
        try {
            return this.mDb.updateWithOnConflict(this.tableName, args, null, null, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (SQLException e) {
            return -1;
        }
    }

    /**
     * Follows the same all-rows rule and return values as updateMapMode, but for units_mode.
     */
    public int updateUnitsMode(int unitsMode) {
        ContentValues args = new ContentValues();
        args.put(this.unitsModeColumn, unitsMode);
        try {
            return this.mDb.updateWithOnConflict(this.tableName, args, null, null, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (SQLException e) {
            return -1;
        }
    }
}

/*
 * Wraps the saveditems table. open() must run first, because it creates the helper and the
 * writable database that every other method uses. close() releases them again. Rows are added with
 * addSavedItem, listed newest first by fetchAll, read in full by fetchRow and removed by
 * deleteRow. dropTable empties the table by rebuilding it. Every column except _id is stored as
 * text.
 */
package com.pelbebex.liveearthcamera.DBHelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public class SavedItemsDB {
    final String tableName = "saveditems";
    final String idColumn = "_id";
    final String nameColumn = "name";
    final String dateStringColumn = "date_string";
    final String gsonStringColumn = "gson_string";
    final String imgStringColumn = "img_string";
    final String pathTypeColumn = "path_type";
    final String latColumn = "lat";
    final String lngColumn = "lng";
    final String zoomColumn = "zoom";
    final String tiltColumn = "tilt";
    final String bearingColumn = "bearing";
    /**
     * mDb and mDbHelper stay null until open(), so calling any other method before it throws
     * NullPointerException.
     */
    private Context mCtx;
    private SQLiteDatabase mDb;
    private DatabaseMain mDbHelper;

    public SavedItemsDB(Context ctx) {
        this.mCtx = ctx;
    }

    /**
     * All ten values go into text columns; a null argument is stored as SQL NULL.
     */
    public long addSavedItem(String name, String imgstring, String pathtype, String dateString,
                             String gsonString, String latString, String lngString, String zoomString, String tiltString, String bearingString) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(nameColumn, name);
        initialValues.put(imgStringColumn, imgstring);
        initialValues.put(pathTypeColumn, pathtype);
        initialValues.put(dateStringColumn, dateString);
        initialValues.put(gsonStringColumn, gsonString);
        initialValues.put(latColumn, latString);
        initialValues.put(lngColumn, lngString);
        initialValues.put(zoomColumn, zoomString);
        initialValues.put(tiltColumn, tiltString);
        initialValues.put(bearingColumn, bearingString);
        try {
            // With no _id supplied a new autoincrement row is always added. Returns the new row
            // id, or -1 on failure.
            return this.mDb.insertWithOnConflict(this.tableName, null, initialValues, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (SQLException e) {
            return -1;
        }
    }

    public void close() {
        this.mDbHelper.close();
    }

    /**
     * True only if a row with that id existed. For example, deleting id 7 twice returns true and
     * then false.
     */
    public boolean deleteRow(long rowId) {
        return this.mDb.delete(this.tableName, this.idColumn + "=" + rowId, null) > 0;
    }

    /**
     * The recreated layout must match DatabaseMain.onCreate so that later inserts and queries find
     * the same columns. All saved rows are lost.
     */
    public void dropTable() {
        this.mDb.execSQL("DROP TABLE IF EXISTS saveditems");
        this.mDb.execSQL("create table " + this.tableName + " (" + this.idColumn + " integer primary key autoincrement, " + this.nameColumn + " text, " + this.imgStringColumn + " text, " + this.pathTypeColumn + " text, " + this.dateStringColumn + " text, " + this.gsonStringColumn + " text, " + this.latColumn + " text, " + this.lngColumn + " text, " + this.zoomColumn + " text, " + this.tiltColumn + " text, " + this.bearingColumn + " text);");
    }

    /**
     * Returns only the first six columns, without coordinates, zoom, tilt or bearing. Sorting by
     * _id DESC lists the most recently added rows first. The caller owns the cursor and must close
     * it.
     */
    public Cursor fetchAll() {
        return this.mDb.query(this.tableName,
                new String[]{this.idColumn, this.nameColumn, imgStringColumn, pathTypeColumn, dateStringColumn, gsonStringColumn}, null, null, null, null, this.idColumn + " DESC");
    }

    /**
     * The cursor comes back positioned on the match. If no row has that id, moveToFirst fails and
     * the cursor is empty, so callers should check getCount before reading columns.
     */
    public Cursor fetchRow(long rowId) {
        Cursor mCursor = this.mDb.query(this.tableName,
                new String[]{this.idColumn, nameColumn, imgStringColumn, pathTypeColumn, dateStringColumn, gsonStringColumn, latColumn, lngColumn, zoomColumn, tiltColumn, bearingColumn},
                this.idColumn + '=' + rowId, null, null, null, null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;
    }

    /**
     * Each call builds a new helper. It returns this so construction and opening can be chained in
     * one expression.
     */
    public SavedItemsDB open() {
        this.mDbHelper = new DatabaseMain(this.mCtx);
        this.mDb = this.mDbHelper.getWritableDatabase();
        return this;
    }
}

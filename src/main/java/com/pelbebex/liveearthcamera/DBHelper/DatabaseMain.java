/*
 * Opens the shared SQLite file that SavedItemsDB and SettingsDB both use, each creating its own
 * instance of this helper. On first use it creates four tables: markers, settings, notes and
 * saveditems. If an existing file holds a lower schema version, all four tables are dropped and
 * rebuilt empty.
 */
package com.pelbebex.liveearthcamera.DBHelper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DatabaseMain extends SQLiteOpenHelper {
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs, which erases
     * every stored row.
     */
    private static final int DATABASE_VERSION = 2;
    private static final String DATABASE_NAME = "mapsdistancecalcltr";
    private static String TAG = "parkingAdapter";

    public DatabaseMain(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Runs only when the file has no schema yet. The settings and saveditems layouts here must
     * stay identical to what SettingsDB.dropTable and SavedItemsDB.dropTable recreate.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        String marker_table_create =
                "create table markers (_id integer primary key autoincrement, lat real, lng real, title text, snippet text, date text);";
        db.execSQL(marker_table_create);

        String settings_table_create =
                "create table settings (_id int not null, map_mode int, units_mode int);";
        db.execSQL(settings_table_create);

        String notes_table_create =
                "create table notes (_id integer primary key autoincrement, note_name text, note_body text, note_date text);";
        db.execSQL(notes_table_create);

        String saved_path_table_create =
                "create table saveditems (_id integer primary key autoincrement, name text, img_string text, path_type text, date_string text, gson_string text, lat text, lng text, zoom text, tilt text, bearing text);";
        db.execSQL(saved_path_table_create);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w(TAG, "Upgrading database from version " + oldVersion + " to " + newVersion
                + "which will destroy all data");

        // Nothing is migrated; the drops clear the old layouts so onCreate can build all four
        // tables afresh.
        db.execSQL("DROP TABLE IF EXISTS settings");
        db.execSQL("DROP TABLE IF EXISTS notes");
        db.execSQL("DROP TABLE IF EXISTS markers");
        db.execSQL("DROP TABLE IF EXISTS saveditems");
        onCreate(db);
    }
}

/*
 * Tests SavedItemsDB and SettingsDB against the Robolectric application. Saved items are checked
 * for column order, newest-first listing, deletion by id, and dropTable emptying the list.
 * Settings are checked for a null last row on an empty table and for updates that change every row
 * and return the row count. Each test opens its stores and closes them before it ends.
 */
package com.pelbebex.liveearthcamera.DBHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.pelbebex.liveearthcamera.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The saved-items and settings stores. */
public class StoresTest extends AppTest {

    static SavedItemsDB items() {
        return new SavedItemsDB(RuntimeEnvironment.getApplication()).open();
    }

    static SettingsDB settings() {
        return new SettingsDB(RuntimeEnvironment.getApplication()).open();
    }

    static long save(SavedItemsDB db, String name) {
        // Argument order puts name at column 1, the lat value 48.85 at column 6 and the last value
        // 90 at column 10 of a fetched row.
        return db.addSavedItem(name, "img", "path", "date", "{}", "48.85", "2.35", "12", "0", "90");
    }

    /**
     * Reads the name column of each row, closes the cursor and returns the names joined by single
     * spaces.
     */
    static String names(Cursor cursor) {
        StringBuilder names = new StringBuilder();
        while (cursor.moveToNext()) {
            names.append(cursor.getString(cursor.getColumnIndexOrThrow("name"))).append(' ');
        }
        cursor.close();
        return names.toString().trim();
    }

    @Test
    public void storesKeepSavedItemsAndSettings() {
        SavedItemsDB db = items();
        long home = save(db, "home");
        save(db, "work");
        // fetchRow returns a cursor already on its row, so columns can be read without moving it
        // first.
        Cursor row = db.fetchRow(home);
        assertEquals("home", row.getString(1));
        assertEquals("48.85", row.getString(6));
        assertEquals("90", row.getString(10));
        row.close();
        assertTrue(db.deleteRow(home));
        assertEquals("work", names(db.fetchAll()));
        // After dropTable, fetchAll still works and returns no rows.
        db.dropTable();
        assertEquals("", names(db.fetchAll()));
        db.close();

        SettingsDB settings = settings();
        settings.addSettings(0, 0, 0);
        settings.updateMapMode(2);
        settings.updateUnitsMode(3);
        Cursor last = settings.fetchLastRow();
        assertEquals(2, last.getInt(0));
        assertEquals(3, last.getInt(1));
        last.close();
        settings.close();
    }

    @Test
    public void savedItemsNewestFirstAndUnmatchedDeleteKeepsRest() {
        SavedItemsDB db = items();
        save(db, "a");
        save(db, "b");
        long c = save(db, "c");
        assertEquals("c b a", names(db.fetchAll()));
        // c + 1 is an id no row has yet: the delete reports false and the other rows stay.
        assertFalse(db.deleteRow(c + 1));
        assertEquals("c b a", names(db.fetchAll()));
        Cursor none = db.fetchRow(c + 1);
        assertEquals(0, none.getCount());
        none.close();
        db.close();
    }

    @Test
    public void settingsUpdatesTouchEveryRow() {
        SettingsDB settings = settings();
        // An empty settings table gives a null last row, and an update there changes 0 rows.
        assertNull(settings.fetchLastRow());
        assertEquals(0, settings.updateMapMode(1));
        settings.addSettings(0, 0, 0);
        settings.addSettings(1, 1, 5);
        Cursor last = settings.fetchLastRow();
        // Column 1 holds the third argument of addSettings: 5 here.
        assertEquals(5, last.getInt(1));
        last.close();
        assertEquals(2, settings.updateMapMode(3));
        assertEquals(2, settings.updateUnitsMode(4));
        Cursor all = settings.fetchAll();
        // fetchAll's cursor starts on its first row, so values are checked before moveToNext.
        do {
            assertEquals(3, all.getInt(0));
            assertEquals(4, all.getInt(1));
        } while (all.moveToNext());
        assertEquals(2, all.getCount());
        all.close();
        settings.close();
    }
}

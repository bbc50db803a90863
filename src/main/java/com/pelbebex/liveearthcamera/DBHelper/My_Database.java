/*
 * Saves and reads back one string under a single key in a private SharedPreferences file. Each
 * save overwrites the previous value.
 */
package com.pelbebex.liveearthcamera.DBHelper;

import android.content.Context;
import android.content.SharedPreferences;

public class My_Database {

    public static final String MyPREFERENCES="live_earth_map";
    public static final String LIVEDATA="livedate";


    public static void add_array_list_in_sp(Context context, String str)
    {
        SharedPreferences sharedPreferences = context.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(LIVEDATA,str);
        // apply updates the in-memory copy at once and writes to disk in the background, so a
        // following get_arralist_from_sp already sees the new string.
        editor.apply();
    }
    public static String get_arralist_from_sp(Context context)
    {
        SharedPreferences sharedPreferences = context.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        // Yields null until a value has been saved.
        return sharedPreferences.getString(LIVEDATA,null);
    }
}

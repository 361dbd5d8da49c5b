/*
 * Opens alarms.db through SQLiteOpenHelper, creates the alarms table on first use and overwrites a
 * stored alarm by its id. The table's column order matches the Alarm constructor, and the tests'
 * positional INSERT relies on it.
 */
package com.syroren.checklistt.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.syroren.checklistt.Alarm;

/**
 * The app's store of alarms, one row an alarm.
 */
public class SqliteDatabase extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "alarms.db";
    /**
     * Raising this makes onUpgrade run on existing installs, which throws away every stored alarm.
     */
    private static final int DATABASE_VERSION = 1;
    public static final String TABLE_ALARMS = "alarms";

    public SqliteDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Declaring id as INTEGER PRIMARY KEY makes it the rowid. A positional insert must give
        // all eight values in this order.
        db.execSQL("CREATE TABLE " + TABLE_ALARMS + " (id INTEGER PRIMARY KEY, title TEXT, date TEXT, time TEXT,"
                + " repeat TEXT, report TEXT, alarm_id INTEGER, status INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_ALARMS);
        onCreate(db);
    }

    public void updateAlarm(Alarm alarm) {
        ContentValues values = new ContentValues();
        values.put("title", alarm.getTitle());
        values.put("date", alarm.getDate());
        values.put("time", alarm.getTime());
        values.put("repeat", alarm.getRepeat());
        values.put("report", alarm.getReport());
        values.put("alarm_id", alarm.getAlarm_id());
        values.put("status", alarm.getStatus());
        // Every column but id is overwritten. An id with no row changes nothing and raises no
        // error.
        getWritableDatabase().update(TABLE_ALARMS, values, "id = ?", new String[]{String.valueOf(alarm.getId())});
    }
}

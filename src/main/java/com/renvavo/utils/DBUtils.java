/*
 * Stores flight records in one SQLite table through a single shared helper. newInstances builds
 * the helper lazily, and onCreate makes the table when the file is first opened. insert adds one
 * row per UserDataBean, and queryAll reads every row back as new beans.
 */
package com.renvavo.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.renvavo.activity.MyApplication;
import com.renvavo.mode.UserDataBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The store of flight records: one SQLite table of UserDataBean. One instance for the process,
 * first made in MyApplication.onCreate from MyApplication.context.
 */
public class DBUtils extends SQLiteOpenHelper {
    private static final String DB_NAME = "flydatas.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "flydata";

    /**
     * Set once by newInstances and kept for the life of the process.
     */
    private static DBUtils instance;

    private DBUtils(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * Synchronized so that two threads calling at once cannot build two helpers;
     * MyApplication.context must already be set by the first call.
     */
    public static synchronized DBUtils newInstances() {
        if (instance == null) {
            instance = new DBUtils(MyApplication.context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when flydatas.db has no table yet; SQLite fills id by AUTOINCREMENT, and
        // queryAll sorts on it.
        db.execSQL("CREATE TABLE " + TABLE + " ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "date TEXT, "
                + "time TEXT, "
                + "location TEXT, "
                + "mileage REAL, "
                + "altitude REAL, "
                + "speed REAL, "
                + "duration TEXT)");
    }

    /**
     * Called only when DB_VERSION exceeds the version recorded in the file; at version 1 it does
     * nothing.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public long insert(UserDataBean bean) {
        ContentValues values = new ContentValues();
        values.put("date", bean.getDate());
        values.put("time", bean.getTime());
        values.put("location", bean.getLocation());
        values.put("mileage", bean.getMileage());
        values.put("altitude", bean.getAltitude());
        values.put("speed", bean.getSpeed());
        values.put("duration", bean.getDuration());
        // Returns the new row's id, or -1 when SQLite could not insert the row.
        return getWritableDatabase().insert(TABLE, null, values);
    }

    /**
     * Every stored flight, newest first.
     */
    public List<UserDataBean> queryAll() {
        List<UserDataBean> list = new ArrayList<>();
        // The column array fixes the indices 0 to 6 used below; ids grow with each insert, so "id
        // DESC" puts the latest insert first.
        Cursor cursor = getReadableDatabase().query(TABLE,
                new String[]{"date", "time", "location", "mileage", "altitude", "speed", "duration"},
                null, null, null, null, "id DESC");
        try {
            while (cursor.moveToNext()) {
                list.add(new UserDataBean(cursor.getString(0), cursor.getString(1), cursor.getString(2),
                        cursor.getFloat(3), cursor.getFloat(4), cursor.getFloat(5), cursor.getString(6)));
            }
        } finally {
            // In finally so that the cursor is closed even if building a bean throws.
            cursor.close();
        }
        return list;
    }
}

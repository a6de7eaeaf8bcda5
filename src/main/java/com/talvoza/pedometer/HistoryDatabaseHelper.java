/*
 * Stores step counts in one SQLite table, with a text timestamp on each row, and returns all rows
 * on request. insertCount writes a row stamped with the current local time in "yyyy-MM-dd
 * HH:mm:ss" form. queryHistory returns an unfiltered cursor, which the caller must close. A change
 * of database version drops and re-creates the table, so every stored row is lost.
 */
package com.talvoza.pedometer;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

public class HistoryDatabaseHelper extends SQLiteOpenHelper {
    public HistoryDatabaseHelper(Context context) {
        super(context, "history_chart.db", null, 1);
    }

    public long insertCount(int count){
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("counts", count);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        values.put("created_time", dateFormat.format(new Date()));

        // Returns the new row id, or -1 if the insert fails.
        return db.insert("history_chart_list", null, values);
    }

    public Cursor queryHistory(){
        SQLiteDatabase db = getWritableDatabase();
        String sql = "SELECT * FROM history_chart_list";
        return db.rawQuery(sql,null);
    }
    public void dropTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS " + "history_chart_list");
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE history_chart_list (_id INTEGER PRIMARY KEY, " +
                "counts NUMERIC, " +
                "created_time TIMESTAMP default CURRENT_TIMESTAMP);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        dropTable(db);
        onCreate(db);
    }
    }

/*
 * Opens the SQLite file appsData.db and, when it is first created, builds one appslocat table of
 * app rows with click count, image path, target path, name and show flag.
 */
package com.evlarix.messengermaster.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AppsDbHelper extends SQLiteOpenHelper {

    /**
     * Raising this makes Android call onUpgrade, whose body is empty, so existing tables stay
     * unchanged.
     */
    private static final int VERSION = 1;


    public AppsDbHelper(Context context) {
        super(context, "appsData.db", null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        //建表用execSQL
        //建表
        db.execSQL("CREATE TABLE appslocat(Id INTEGER PRIMARY KEY AUTOINCREMENT,Click INTECER,Photo_path VARCHAR(30),To_path VARCHAR(30),App_name VARCHAR(20),Show INTECER)");

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}

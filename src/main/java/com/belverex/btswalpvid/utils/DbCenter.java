/*
 * Creates and versions the app's local SQLite database: SQLiteOpenHelper runs onCreate for a new
 * file and onUpgrade when the stored version is older. It holds saved wallpaper entries, a one-row
 * setting table and an active-wallpaper table.
 */
package com.belverex.btswalpvid.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbCenter extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "u287093881_vdple.db";
    // Database Version
    private static final int DATABASE_VERSION = 6;

    /**
     * Version 6 is compared with the stored version when the database is first opened.
     */
    public DbCenter(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        //Video Table
        String TABLE_CREATE_WALLPAPER = "CREATE TABLE " + "wallpaper" + "(" +
                "idfav" + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "id" + " TEXT NOT NULL, " +
                "catId" + " TEXT  NOT NULL, " +
                "WallpaperImage" + " TEXT  NOT NULL, " +
                "wallpaperVideo" + " TEXT NOT NULL, " +
                "totalViews" + " TEXT  NOT NULL, " +
                "tags" + " TEXT  NOT NULL" + ");";
        // Rows are keyed by the local idfav counter, and id has no unique constraint, so the same
        // remote item can be stored twice.
        db.execSQL(TABLE_CREATE_WALLPAPER);

        //Setting Table
        String TABLE_CREATE_SETTING = "CREATE TABLE " + "setting" + "(" +
                "id" + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "sound" + " TEXT NOT NULL" +");";
        db.execSQL(TABLE_CREATE_SETTING);

        // Seeds the single settings row with sound stored as the text 'true', so readers find a
        // row before anything is saved.
        db.execSQL("INSERT INTO setting(sound) VALUES ('true');");

        //Wallpaper Table
        String TABLE_CREATE_WALLPAPERACTIVE = "CREATE TABLE " + "wallpaperactive" + "(" +
                "id" + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "imagepath" + " TEXT NOT NULL, " +
                "status" + " TEXT NOT NULL, " +
                "size" + " TXT NOT NULL, " +
                "last" + " TEXT NOT NULL" + ");";
        db.execSQL(TABLE_CREATE_WALLPAPERACTIVE);

    }

    /**
     * oldVersion is ignored: every upgrade drops all three tables, losing saved rows, then
     * rebuilds them with the seed row.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop old table if existed
        db.execSQL("DROP TABLE IF EXISTS " + "wallpaper");
        db.execSQL("DROP TABLE IF EXISTS " + "setting");
        db.execSQL("DROP TABLE IF EXISTS " + "wallpaperactive");

        // Create tables again
        onCreate(db);
    }
}

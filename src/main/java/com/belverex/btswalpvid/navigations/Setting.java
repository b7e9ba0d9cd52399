/*
 * Lets the user toggle wallpaper sound and the active video wallpaper, and clear cached wallpaper
 * files, with the state kept in SQLite through DbCenter. onCreate reads the saved sound and
 * wallpaper states into the two switches before attaching their listeners, shows the cache size
 * and wires up the clear-cache text. The sound switch stores its value in the setting table. The
 * wallpaper switch applies or clears the wallpaper and updates the status of the wallpaperactive
 * row marked last. loadSize and clearCache both skip files whose path contains that row's
 * imagepath.
 */
package com.belverex.btswalpvid.navigations;

import android.app.WallpaperManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.dingmouren.videowallpaper.VideoWallpaper;
import com.belverex.btswalpvid.R;
import com.belverex.btswalpvid.utils.DbCenter;

import java.io.File;
import java.io.IOException;

public class Setting extends AppCompatActivity {


    Cursor cursor;
    DbCenter dbCenter;
    VideoWallpaper videoWallpaper;
    Switch aSwitchSound, aSwitchWallpaper;
    String sound;
    TextView tsize, tcache;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Setting");
        aSwitchSound = findViewById(R.id.switchSound);
        aSwitchWallpaper = findViewById(R.id.switchWallpaper);
        tsize = findViewById(R.id.clearCacheSize);
        tcache = findViewById(R.id.clearCache);
        videoWallpaper = new VideoWallpaper();
        dbCenter = new DbCenter(this);


        // These run before the listeners below are attached, so setting the switches from stored
        // state neither writes back to the database nor calls VideoWallpaper.
        loadSound();

        loadWallpaper();

        // The summed size column is divided by 1024 for display. For example, sizes 512 and 1536
        // sum to 2048, shown as Cache Size : 2.00 MB. When no row is marked last, loadSize returns
        // 0 and 0.00 is shown.
        double cacheSize = loadSize() / 1024;

        tsize.setText("Cache Size : " + String.format("%1.2f", cacheSize) + " MB");


        tcache.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The size is recomputed after clearing so the label reflects the rows left in
                // wallpaperactive.
                clearCache();
                double cacheSize = loadSize() / 1024;

                tsize.setText("Cache Size : " + String.format("%1.2f", cacheSize) + " MB");

            }
        });


        // This writable handle comes from the DbCenter made in onCreate and is shared by both
        // switch listeners, even after later methods replace dbCenter.
        final SQLiteDatabase sd = dbCenter.getWritableDatabase();

        aSwitchSound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    videoWallpaper.setVoiceNormal(Setting.this);
                    // The stored value is the string true or false, which loadSound compares
                    // against when the screen opens.
                    sd.execSQL("UPDATE setting SET sound = 'true' WHERE id = 1");
                } else {
                    videoWallpaper.setVoiceSilence(Setting.this);
                    sd.execSQL("UPDATE setting SET sound = 'false' WHERE id = 1");
                }
            }
        });

        aSwitchWallpaper.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    SQLiteDatabase sqLiteDatabase = dbCenter.getReadableDatabase();
                    cursor = sqLiteDatabase.rawQuery("SELECT * FROM wallpaperactive WHERE last='last'", null);
                    // With no active row, the switch is unchecked again. CompoundButton does not
                    // call this listener again from inside it, so the off branch does not run.
                    if (cursor != null && cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        cursor.moveToPosition(0);
                        // Column 1 of the row marked last is the path handed to setToWallPaper.
                        // Status is set to on first, so loadWallpaper shows the switch as checked
                        // on the next visit.
                        final String imagepath = cursor.getString(1);
                        sd.execSQL("UPDATE wallpaperactive SET status = 'on' WHERE last='last'");
                        new VideoWallpaper().setToWallPaper(Setting.this, imagepath);
                    } else aSwitchWallpaper.setChecked(false);
                    cursor.close();
                } else {
                    WallpaperManager myWallpaperManager
                            = WallpaperManager.getInstance(
                            getApplicationContext());
                    SQLiteDatabase sqLiteDatabase = dbCenter.getReadableDatabase();
                    cursor = sqLiteDatabase.rawQuery("SELECT * FROM wallpaperactive WHERE last='last'", null);
                    cursor.close();
                    try {
                        sd.execSQL("UPDATE wallpaperactive SET status = 'off' WHERE last='last'");
                        // WallpaperManager.clear restores the system default wallpaper and can
                        // throw IOException, which is only logged; by then the status has already
                        // been set to off.
                        myWallpaperManager.clear();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        loadData();

    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }


    public void loadSound() {
        sound = "";


        // Reads column 1 of the first row of setting, so the table must hold at least one row,
        // since getString on an empty cursor throws. Any value other than true leaves the sound
        // switch unchecked.
        SQLiteDatabase sqLiteDatabase = dbCenter.getReadableDatabase();
        cursor = sqLiteDatabase.rawQuery("SELECT * FROM setting", null);
        cursor.moveToFirst();

        cursor.moveToPosition(0);
        sound = cursor.getString(1);
        cursor.close();


        if (sound.equals("true")) {
            aSwitchSound.setChecked(true);
        } else {
            aSwitchSound.setChecked(false);
        }
    }

    public void loadWallpaper() {
        SQLiteDatabase sqLiteDatabase = dbCenter.getReadableDatabase();
        // Column 2 holds the status. Only the value on checks the switch; a missing row or any
        // other value leaves it unchecked.
        cursor = sqLiteDatabase.rawQuery("SELECT * FROM wallpaperactive WHERE last = 'last'", null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            cursor.moveToPosition(0);
            String status = cursor.getString(2);
            if (status.equals("on")) {
                aSwitchWallpaper.setChecked(true);
            } else aSwitchWallpaper.setChecked(false);
        } else aSwitchWallpaper.setChecked(false);
        cursor.close();
    }


    // Sums the sizes of cached files other than the active wallpaper
    private Double loadSize() {
        dbCenter = new DbCenter(this);
        SQLiteDatabase sqLiteDatabase = dbCenter.getReadableDatabase();
        cursor = sqLiteDatabase.rawQuery("SELECT imagepath FROM wallpaperactive WHERE last = 'last'", null);
        int count = cursor.getCount();
        // Returns 0.0 when no row is marked last.
        if (count != 0) {
            cursor.moveToFirst();
            cursor.moveToPosition(0);
            String activePath = cursor.getString(0);
            cursor.close();
            // The LIKE pattern wraps the active path in % signs, so every path that contains it as
            // a substring is left out. DISTINCT counts a size and path pair once even if several
            // rows repeat it.
            cursor = sqLiteDatabase.rawQuery("SELECT DISTINCT size, imagepath FROM wallpaperactive WHERE imagepath NOT LIKE ? ORDER BY imagepath", new String[]{"%" + activePath + "%"});

            int cc = 0;
            double totalSize = 0.0;
            cursor.moveToFirst();
            while (cc < cursor.getCount()) {
                cursor.moveToPosition(cc);
                // Each size value must parse as an int, or NumberFormatException ends the method.
                totalSize += Integer.parseInt(cursor.getString(0));
                cc++;
            }
            cursor.close();

            return totalSize;
        }
        cursor.close();
        return 0.0;

    }


    // Deletes cached files and rows other than the active wallpaper
    private void clearCache() {
        dbCenter = new DbCenter(Setting.this);
        SQLiteDatabase sqLiteDatabase = dbCenter.getReadableDatabase();
        cursor = sqLiteDatabase.rawQuery("SELECT imagepath FROM wallpaperactive WHERE last = 'last'", null);
        int count = cursor.getCount();
        if (count != 0) {
            cursor.moveToFirst();
            cursor.moveToPosition(0);
            String activePath = cursor.getString(0);
            cursor.close();
            // Uses the same exclusion as loadSize, so files whose path contains the active path
            // are kept. File.delete returns false instead of throwing when a file cannot be
            // removed, and that result is ignored.
            cursor = sqLiteDatabase.rawQuery("SELECT DISTINCT imagepath FROM wallpaperactive WHERE imagepath NOT LIKE ?", new String[]{"%" + activePath + "%"});

            int cc = 0;
            cursor.moveToFirst();
            while (cc < cursor.getCount()) {
                cursor.moveToPosition(cc);
                File file = new File(cursor.getString(0));
                file.delete();
                cc++;
            }
            cursor.close();

            // Row removal uses the last column rather than the path test, so every row marked
            // notlast is deleted, one id at a time, through the writable handle.
            cursor = sqLiteDatabase.rawQuery("SELECT id FROM wallpaperactive WHERE last = 'notlast'", null);
            cc = 0;
            cursor.moveToFirst();
            SQLiteDatabase sd = dbCenter.getWritableDatabase();
            while (cc < cursor.getCount()) {
                cursor.moveToPosition(cc);
                sd.execSQL("DELETE FROM wallpaperactive WHERE id = " + cursor.getString(0));
                cc++;
            }

        }
        // Closes the notlast cursor, or the first query's cursor when no row is marked last.
        cursor.close();
    }

    private void loadData() {
        dbCenter = new DbCenter(Setting.this);
        SQLiteDatabase sqLiteDatabase = dbCenter.getReadableDatabase();
        // Logs column 0 of every wallpaperactive row under the tag pesan; nothing on screen
        // changes.
        cursor = sqLiteDatabase.rawQuery("SELECT * FROM wallpaperactive", null);
        int count = cursor.getCount();
        if (count != 0) {
            cursor.moveToFirst();

            int cc = 0;
            while (cc < cursor.getCount()) {
                cursor.moveToPosition(cc);
                Log.i("pesan", cursor.getString(0));

                cc++;
            }
        }
        cursor.close();
    }
}

/*
 * Checks DbCenter's schema handling: a fresh database holds exactly one setting row with sound
 * true, and onUpgrade empties wallpaper and wallpaperactive and puts setting back to its default.
 * group_concat over sound makes a duplicate row visible as "true,true" instead of letting it pass.
 */
package com.belverex.btswalpvid;

import static org.junit.Assert.assertEquals;

import android.database.sqlite.SQLiteDatabase;

import com.belverex.btswalpvid.utils.DbCenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DbCenterTest {

    @Test
    public void freshDatabaseHasTheOneSettingRowAndAnUpgradeRecreatesTheTables() {
        DbCenter dbCenter = new DbCenter(RuntimeEnvironment.getApplication());
        SQLiteDatabase db = dbCenter.getWritableDatabase();
        assertEquals("true", Host.query("SELECT group_concat(sound) FROM setting"));

        db.execSQL("INSERT INTO wallpaper (id, catId, WallpaperImage, wallpaperVideo, totalViews, tags) VALUES ('1', '1', 'i', 'v', '0', 't')");
        db.execSQL("INSERT INTO wallpaperactive (imagepath, status, size, last) VALUES ('/a.mp4', 'on', '1', 'last')");
        db.execSQL("UPDATE setting SET sound = 'false'");
        // Called directly from 6 to 7; only the outcome is asserted: both tables empty and sound
        // back to true after being set false just above.
        dbCenter.onUpgrade(db, 6, 7);

        assertEquals("0", Host.query("SELECT count(*) FROM wallpaper"));
        assertEquals("0", Host.query("SELECT count(*) FROM wallpaperactive"));
        assertEquals("true", Host.query("SELECT group_concat(sound) FROM setting"));
    }
}

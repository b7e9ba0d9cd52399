/*
 * Tests the Setting screen against the app database. The sound switch mirrors setting.sound and
 * VideoWallpaper.sound, the wallpaper switch mirrors the active row in wallpaperactive, and the
 * cache line sizes and deletes cached videos other than the last one. Each test seeds its rows
 * through Host.db before building the activity, because the screen reads its state while it is
 * created.
 */
package com.belverex.btswalpvid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Switch;
import android.widget.TextView;

import com.belverex.btswalpvid.navigations.Setting;
import com.dingmouren.videowallpaper.VideoWallpaper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    @Test
    public void soundSwitchIsRestoredAndStored() {
        // Starts from false so that restoring is observable, since a fresh database holds true.
        Host.db().execSQL("UPDATE setting SET sound = 'false' WHERE id = 1");
        Switch sound = Robolectric.setupActivity(Setting.class).findViewById(R.id.switchSound);
        assertFalse(sound.isChecked());
        // Each toggle writes through at once, both to the table and to the static
        // VideoWallpaper.sound, 1 for on and 0 for off.
        sound.setChecked(true);
        assertEquals("true", Host.query("SELECT sound FROM setting"));
        assertEquals(1, VideoWallpaper.sound);
        sound.setChecked(false);
        assertEquals("false", Host.query("SELECT sound FROM setting"));
        assertEquals(0, VideoWallpaper.sound);
    }

    @Test
    public void wallpaperSwitchWithNoActiveRowTurnsItselfOff() {
        Switch wallpaper = Robolectric.setupActivity(Setting.class).findViewById(R.id.switchWallpaper);
        // With no wallpaperactive row there is nothing to apply, so the screen turns the switch
        // back off.
        wallpaper.setChecked(true);
        assertFalse(wallpaper.isChecked());
    }

    @Test
    public void wallpaperSwitchIsRestoredStoresOffAndResetsTheActiveFile() {
        Host.db().execSQL("INSERT INTO wallpaperactive (imagepath, status, size, last) VALUES ('/v/a.mp4', 'on', '1', 'last')");
        Setting setting = Robolectric.setupActivity(Setting.class);
        Switch wallpaper = setting.findViewById(R.id.switchWallpaper);
        assertTrue(wallpaper.isChecked());
        // Turning it off only updates status; turning it back on stores the row's path in the
        // video_wallpaper preferences and starts the live-wallpaper picker for VideoWallpaper.
        wallpaper.setChecked(false);
        assertEquals("off", Host.query("SELECT status FROM wallpaperactive"));
        wallpaper.setChecked(true);
        assertEquals("on", Host.query("SELECT status FROM wallpaperactive"));
        assertEquals("/v/a.mp4", RuntimeEnvironment.getApplication().getSharedPreferences("video_wallpaper", 0).getString("path", null));
        assertEquals(VideoWallpaper.class.getName(), shadowOf(setting).getNextStartedActivity()
                .<android.content.ComponentName>getParcelableExtra(android.app.WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT).getClassName());
    }

    @Test
    public void cacheSizeCountsTheOtherFilesAndClearCacheDeletesThem() throws Exception {
        File folder = RuntimeEnvironment.getApplication().getCacheDir();
        File active = new File(folder, "a.mp4");
        File old = new File(folder, "b.mp4");
        assertTrue(active.createNewFile() && old.createNewFile());
        // Two rows: the old file with size 1536 and marked notlast, and the active file with size
        // 100 and marked last.
        Host.db().execSQL("INSERT INTO wallpaperactive (imagepath, status, size, last) VALUES (?, 'on', '1536', 'notlast'), (?, 'on', '100', 'last')",
                new Object[]{old.getPath(), active.getPath()});
        Setting setting = Robolectric.setupActivity(Setting.class);
        TextView size = setting.findViewById(R.id.clearCacheSize);
        // Only rows that are not last are counted: 1536 / 1024 = 1.5, shown as 1.50 MB, while the
        // last row's 100 is left out.
        assertEquals("Cache Size : 1.50 MB", size.getText().toString());

        setting.findViewById(R.id.clearCache).performClick();
        // Clearing deletes the non-last file and its row, keeps the last file and row, and
        // recomputes the size as 0.00 MB.
        assertFalse(old.exists());
        assertTrue(active.exists());
        assertEquals(active.getPath() + " last", Host.query("SELECT group_concat(imagepath || ' ' || last) FROM wallpaperactive"));
        assertEquals("Cache Size : 0.00 MB", size.getText().toString());
    }
}

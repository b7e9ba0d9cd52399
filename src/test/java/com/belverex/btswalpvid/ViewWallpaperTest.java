/*
 * Tests the wallpaper viewer against the stub server and emulated external storage. It covers
 * counting a view on the server, playing the remote URL or a local copy, toggling the favourite
 * row, gating the download on the storage permission, downloading and recording the active
 * wallpaper, pacing interstitials, and parsing file names from URLs. open derives all six extras
 * from one id, so wallN.png and wallN.mp4 on the server belong to wallpaper N. setUp mounts
 * external storage so that local copies can be found and written.
 */
package com.belverex.btswalpvid;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.VideoView;

import com.belverex.btswalpvid.features.ViewWallpaper;
import com.belverex.btswalpvid.utils.Constant;
import com.dingmouren.videowallpaper.VideoWallpaper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class ViewWallpaperTest {

    @Before
    public void setUp() throws Exception {
        Host.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    private static ViewWallpaper open(String id) {
        String server = System.getProperty("server.url");
        // The video URL carries a query string, so the local file name depends on
        // getFileNameFromURL dropping it: wall1.mp4?v=1 maps to wall1.mp4.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewWallpaper.class)
                .putExtra("MESSAGE", id).putExtra("MESSAGE2", id)
                .putExtra("MESSAGE3", server + "wall" + id + ".png").putExtra("MESSAGE4", server + "wall" + id + ".mp4?v=1")
                .putExtra("MESSAGE5", "0").putExtra("MESSAGE6", "tags");
        // setup runs create, start and resume, so the view-count request and the choice between
        // URL and local copy both happen here.
        return Robolectric.buildActivity(ViewWallpaper.class, intent).setup().get();
    }

    private static File localCopy(String id) {
        // Where the viewer keeps downloaded videos: the URL's file name in a fixed folder on
        // external storage.
        return new File(Environment.getExternalStorageDirectory() + "/BlackPink/wall" + id + ".mp4");
    }

    /** Asks the server for wallpaper 1, which counts a view too, and answers its views. */
    private static int serverViews() throws Exception {
        try (InputStream in = new URL(System.getProperty("server.url") + "api.php?wallpaper_id=1").openStream()) {
            // total_views of the first entry in the HD_WALLPAPER array.
            return new JSONObject(new String(in.readAllBytes(), "UTF-8")).getJSONArray("HD_WALLPAPER").getJSONObject(0).getInt("total_views");
        }
    }

    @Test
    public void countsTheViewOnTheServerAndPlaysTheUrlOrTheLocalCopy() throws Exception {
        int before = serverViews();
        ViewWallpaper view = open("1");
        int polls = 0;
        int views;
        // Every poll adds one view of its own, so views - polls stays equal to before until the
        // viewer's request lands. For example, with before 5, poll 1 reads 6 and 6 - 1 = 5 keeps
        // waiting, and poll 2, after the viewer counted, reads 8 and 8 - 2 = 6 ends the loop; it
        // gives up after 100 polls.
        do {
            Thread.sleep(50);
            views = serverViews();
            polls++;
        } while (views - polls == before && polls < 100);
        assertEquals(before + 1, views - polls);
        // With no local copy, the video view plays the server URL and the loading panel stays
        // visible.
        assertEquals(System.getProperty("server.url") + "wall1.mp4?v=1", shadowOf((VideoView) view.findViewById(R.id.videoView)).getVideoURIString());
        assertEquals(View.VISIBLE, view.findViewById(R.id.loadingPanel).getVisibility());

        localCopy("1").getParentFile().mkdirs();
        // A one-byte file is enough: the viewer then plays the local path and hides the loading
        // panel.
        Files.write(localCopy("1").toPath(), new byte[]{1});
        view = open("1");
        assertEquals(localCopy("1").getPath(), shadowOf((VideoView) view.findViewById(R.id.videoView)).getVideoURIString());
        assertEquals(View.GONE, view.findViewById(R.id.loadingPanel).getVisibility());
    }

    @Test
    public void favouriteIconMatchesTheTableAndATapAddsThenRemovesTheRow() {
        ViewWallpaper view = open("1");
        MenuItem button = shadowOf(view).getOptionsMenu().findItem(R.id.mybutton);
        // The icon is compared by the resource it was created from; the border icon means the
        // wallpaper is not a favourite.
        assertEquals(R.drawable.ic_favorite_border_white, shadowOf(button.getIcon()).getCreatedFromResId());

        view.onOptionsItemSelected(button);
        // The tap inserts a row built from the extras: id 1, catId 1 and tags.
        assertEquals("1|1|tags", Host.query("SELECT id || '|' || catId || '|' || tags FROM wallpaper"));
        assertEquals(R.drawable.ic_favorite_white, shadowOf(button.getIcon()).getCreatedFromResId());
        // A new viewer for the same id reads the table and starts with the filled icon.
        MenuItem reopened = shadowOf(open("1")).getOptionsMenu().findItem(R.id.mybutton);
        assertEquals(R.drawable.ic_favorite_white, shadowOf(reopened.getIcon()).getCreatedFromResId());

        // A second tap on the original viewer deletes the row and puts the border icon back.
        view.onOptionsItemSelected(button);
        assertEquals("0", Host.query("SELECT count(*) FROM wallpaper"));
        assertEquals(R.drawable.ic_favorite_border_white, shadowOf(button.getIcon()).getCreatedFromResId());
    }

    @Test
    public void permissionDeniedGivesAToastAndNoDownload() throws Exception {
        ViewWallpaper view = open("1");
        view.findViewById(R.id.btnSetWallpaper).performClick();
        // The first tap asks for the permission with request code 1000, and the test replies with
        // that same code to act as the user's answer.
        assertEquals(1000, shadowOf(view).getLastRequestedPermission().requestCode);
        view.onRequestPermissionsResult(1000, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("You need accept this permission to set wallpaper", ShadowToast.getTextOfLatestToast());
        // Half a second of looper time would let a download start if one had been queued; none
        // does, no local file appears and no dialog opens.
        Host.runFor(500);
        assertFalse(localCopy("1").exists());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void aFailedDownloadGivesAToastAndSetsNothing() throws Exception {
        // Granting up front lets the tap go straight to the download without a request; the
        // download for id 3 fails against the stub server.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ViewWallpaper view = open("3");
        view.findViewById(R.id.btnSetWallpaper).performClick();
        Host.runUntil(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("Download failed", ShadowToast.getTextOfLatestToast());
        // The download's progress dialog was shown, yet neither a file nor an active row results.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
        assertFalse(localCopy("3").exists());
        assertEquals("0", Host.query("SELECT count(*) FROM wallpaperactive"));
    }

    /** Runs the set-wallpaper flow up to the sound question and answers it. */
    private static void answerSound(ViewWallpaper view, int button) throws Exception {
        // The sound question appears only after the file is ready, so the looper runs until the
        // latest dialog carries that message.
        Host.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "Sound On ?".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        // Idling runs the work the button posted; either answer finishes the viewer and starts the
        // live-wallpaper chooser, and only the stored sound setting differs.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(view.isFinishing());
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.getAction());
        assertEquals(VideoWallpaper.class.getName(), chooser.<android.content.ComponentName>getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT).getClassName());
    }

    @Test
    public void setAsWallpaperDownloadsOnceAsksForSoundAndKeepsTheNewestRowLast() throws Exception {
        ViewWallpaper view = open("1");
        view.findViewById(R.id.btnSetWallpaper).performClick();
        // Granting through onRequestPermissionsResult resumes the flow that the first tap paused
        // for the permission.
        view.onRequestPermissionsResult(1000, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        answerSound(view, DialogInterface.BUTTON_POSITIVE);
        // The local copy is byte-for-byte the stub server's wall1.mp4.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/data/wall1.mp4")), Files.readAllBytes(localCopy("1").toPath()));
        assertEquals("true", Host.query("SELECT sound FROM setting"));
        assertEquals(1, VideoWallpaper.sound);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Second round: the permission is already granted and a one-byte wall2.mp4 already exists,
        // so nothing is downloaded and the file keeps its single byte.
        Files.write(localCopy("2").toPath(), new byte[]{2});
        // Clears the first round's dialogs so answerSound waits for the new question and not the
        // old one.
        ShadowAlertDialog.reset();
        view = open("2");
        view.findViewById(R.id.btnSetWallpaper).performClick();
        answerSound(view, DialogInterface.BUTTON_NEGATIVE);
        assertArrayEquals(new byte[]{2}, Files.readAllBytes(localCopy("2").toPath()));
        assertEquals("false", Host.query("SELECT sound FROM setting"));
        assertEquals(0, VideoWallpaper.sound);
        // Setting a new wallpaper marks the earlier active row notlast and the new one last: wall1
        // notlast and then wall2 last, joined by group_concat in id order.
        assertEquals(localCopy("1") + " notlast," + localCopy("2") + " last",
                Host.query("SELECT group_concat(imagepath || ' ' || last) FROM wallpaperactive ORDER BY id"));
    }

    @Test
    public void interstitialShowsAtTheLimitAndClosingItFinishes() {
        Constant.INTERSTITAL_STATUS = "true";
        // Trace with limitAdsStart 2 and limitAdsView 1: the first call only counts up to 2, and
        // the second reaches the limit, resets the count to 0 and finishes the viewer.
        Constant.limitAdsStart = 2;
        Constant.limitAdsView = 1;
        ViewWallpaper view = open("1");
        view.showInterstitial();
        assertEquals(2, Constant.limitAdsView);
        assertFalse(view.isFinishing());
        view.showInterstitial();
        assertEquals(0, Constant.limitAdsView);
        assertTrue(view.isFinishing());
    }

    @Test
    public void fileNameFromUrl() {
        // The query and the fragment are stripped, and only the last path segment is kept.
        assertEquals("a.mp4", ViewWallpaper.getFileNameFromURL("http://h.example/v/a.mp4?x=1#top"));
        assertEquals("a.mp4", ViewWallpaper.getFileNameFromURL("http://h.example/v/a.mp4#top"));
        // Null, a URL with no path, and text that is not a URL all give the empty string instead
        // of throwing.
        assertEquals("", ViewWallpaper.getFileNameFromURL(null));
        assertEquals("", ViewWallpaper.getFileNameFromURL("http://h.example"));
        assertEquals("", ViewWallpaper.getFileNameFromURL("not a url"));
    }
}

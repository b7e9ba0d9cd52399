/*
 * Plays a wallpaper video preview, keeps a favorites row for it in a local SQLite database,
 * downloads the video to external storage and hands the saved file to VideoWallpaper. onCreate
 * reads the intent extras and shows a blurred cached preview. It plays the local copy when the
 * download file already exists and streams the URL otherwise. setWallpaper checks the storage
 * permission and then runs DownloadFileFromURL, whose onPostExecute asks about sound, records the
 * file in wallpaperactive and sets the wallpaper. The local path is rebuilt from
 * getFileNameFromURL(videoPath) in each step, so those expressions must stay identical. Back and
 * up navigation pass through showInterstitial, which counts exits in Constant.limitAdsView.
 */
package com.belverex.btswalpvid.features;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.VideoView;

import com.dingmouren.videowallpaper.VideoWallpaper;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.belverex.btswalpvid.R;
import com.belverex.btswalpvid.utils.Common;
import com.belverex.btswalpvid.utils.Constant;
import com.belverex.btswalpvid.utils.DbCenter;
import com.belverex.btswalpvid.utils.LoadAds;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.Header;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import jp.wasabeef.picasso.transformations.BlurTransformation;

import org.json.JSONException;
import org.json.JSONObject;

public class ViewWallpaper extends AppCompatActivity {
    int mCurrentVideoPosition;
    MediaPlayer mMediaPlayer;
    String imagePath;
    DbCenter dbCenter;
    Cursor cursor;
    VideoWallpaper mVideoWallpaper;
    Context context;
    private InterstitialAd mInterstitialAd;
    ImageView iv;
    private MenuItem mMenuItem;
    String idwall, idCat, videoPath, totViews, tags;
    File downloadStorage = null;
    String menu = "menu";

    ProgressDialog pDialog;
    public static String getFileNameFromURL(String url) {
        if (url == null) {
            return "";
        }
        try {
            URL resource = new URL(url);
            String host = resource.getHost();
            if (host.length() > 0 && url.endsWith(host)) {
                // handle ...example.com
                return "";
            }
        }
        catch(MalformedURLException e) {
            return "";
        }

        // The +1 skips the slash itself, so the result starts at the first character of the name.
        int startIndex = url.lastIndexOf('/') + 1;
        int length; // end index of the file name

        // find end index for '?'
        int lastQMPos = url.lastIndexOf('?');
        if (lastQMPos == -1) {
            length = url.length();
        } else {
            length = lastQMPos;
        }

        // find end index for '#'
        int lastHashPos = url.lastIndexOf('#');
        // Taking the minimum lets a '#' that comes before a '?' end the name, e.g. "a.mp4#x?y"
        // gives "a.mp4".
        if (lastHashPos == -1) {
            length = Math.min(length, url.length());
        } else {
            length = Math.min(length, lastHashPos);
        }
        return url.substring(startIndex, length);
    }

    Uri uri;
    VideoView videoBG;
    static final int progress_bar_type = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_wallpaper);
        // The interstitial is requested during startup so it can be loaded by the time the user
        // leaves this screen.
        MobileAds.initialize(getApplicationContext(), Constant.APP_ID);
        mInterstitialAd = new InterstitialAd(ViewWallpaper.this);
        Log.i("interoads", Constant.INTERSTITAL_ID);
        mInterstitialAd.setAdUnitId(Constant.INTERSTITAL_ID);
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        // Closing the interstitial finishes this activity, so the ad stands between this screen
        // and the previous one.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                ViewWallpaper.this.finish();
            }
        });
        Intent in = getIntent();
        // The extras MESSAGE to MESSAGE6 carry id, category, image URL, video URL, view count and
        // tags, and the favorite toggle stores all six as they are.
        idwall = in.getStringExtra("MESSAGE");
        idCat = in.getStringExtra("MESSAGE2");
        imagePath = in.getStringExtra("MESSAGE3");
        videoPath = in.getStringExtra("MESSAGE4");
        totViews = in.getStringExtra("MESSAGE5");
        tags = in.getStringExtra("MESSAGE6");
        // Fires the per-wallpaper request as soon as the id is known.
        addView(idwall);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(Color.TRANSPARENT);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("");
        actionBar.setDisplayHomeAsUpEnabled(true);

        // Changing the status bar color
        Window window = getWindow();
        // Transparent status bar coloring needs API 21 or later, so older devices keep their
        // default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        videoBG = findViewById(R.id.videoView);
        iv = findViewById(R.id.iv);
        // Blurred preview image, taken from cache only
       Picasso.get().load(imagePath)
                .transform(new BlurTransformation(this))
                .networkPolicy(NetworkPolicy.OFFLINE)
                .memoryPolicy(MemoryPolicy.NO_STORE, MemoryPolicy.NO_CACHE)
                .into(iv);
        uri = Uri.parse(videoPath);
        // The download task writes to this same path, so an earlier download is found here and
        // played from disk.
        File videofile = new File(Environment.getExternalStorageDirectory().toString() + "/BlackPink/" + getFileNameFromURL(videoPath));
        if (!videofile.exists()) {
            // Streaming case: the preview and loading panel stay visible until the prepared
            // listener hides them.
            videoBG.setVideoURI(uri);
        } else {
            // The local file needs no buffering, so the preview and loading panel are hidden at
            // once.
            findViewById(R.id.loadingPanel).setVisibility(View.GONE);
            iv.setVisibility(View.GONE);
            videoBG.setVideoURI(Uri.parse(Environment.getExternalStorageDirectory().toString() + "/BlackPink/" + getFileNameFromURL(videoPath)));
        }

        videoBG.start();
        // Once the video can play, this hides the preview and spinner and keeps the player
        // reference so looping and seeking act on it.
        videoBG.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                iv.setVisibility(View.GONE);
                findViewById(R.id.loadingPanel).setVisibility(View.GONE);
                mMediaPlayer = mediaPlayer;
                // We want our video to play over and over so we set looping to true.
                mMediaPlayer.setLooping(true);
                // We then seek to the current posistion if it has been set and play the video.
                if (mCurrentVideoPosition != 0) {
                    mMediaPlayer.seekTo(mCurrentVideoPosition);
                    mMediaPlayer.start();
                }

            }
        });
        mVideoWallpaper = new VideoWallpaper();
        loadBaner();
    }

    public class Utils {
        /**
         * Holds the same directory name that the literal path segment uses elsewhere in this
         * class.
         */
        public static final String downloadDirectory = "BlackPink";

    }

    public class CheckForSDCard {
        //Check If SD Card is present or not method
        public boolean isSDCardPresent() {
            // Counts external storage as present only in the MEDIA_MOUNTED state; read-only or
            // removed states return false.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                return true;
            }
            return false;
        }
    }

    public void loadBaner(){
        // The banner is built in code and added to the adView frame only when the flag string
        // equals "true", so any other value leaves the frame empty.
        if (Constant.BANNER_ID_STATUS.equals("true")){
            AdView adViewBanner = new AdView(ViewWallpaper.this);
            adViewBanner.setAdSize(AdSize.SMART_BANNER);
            adViewBanner.setAdUnitId(Constant.BANNER_ID);
            FrameLayout adContainer = findViewById(R.id.adView);
            adContainer.addView(adViewBanner);
            adViewBanner.loadAd(new AdRequest.Builder().build());
        }
    }
    public void showInterstitial(){
        // Counts exits until limitAdsView reaches limitAdsStart. For example, with a start of 3
        // and a view count of 2, the count becomes 3 and no ad shows; on the next exit the ad
        // shows if loaded and the count resets to 0. Otherwise the activity finishes directly.
        if (Constant.limitAdsView == Constant.limitAdsStart){
            if (Constant.INTERSTITAL_STATUS.equals("true")) {
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                    Constant.limitAdsView = 0;
                } else {
                    finish();
                }
            } else{
                finish();
            }
        } else{
            Constant.limitAdsView = Constant.limitAdsView + 1;
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.my_menu, menu);
        // Keeps the favorite item so setMenuItemEnabled can reach it later.
        mMenuItem = menu.findItem(R.id.mybutton);
        dbCenter = new DbCenter(ViewWallpaper.this);
        // String.valueOf turns a null id into the text "null", so the lookup never gets a null
        // argument.
        cursor = dbCenter.getReadableDatabase().rawQuery("SELECT id FROM wallpaper WHERE  id = ?", new String[]{String.valueOf(idwall)});
        // The icon shows a filled heart when a row with this id exists and an outline when it does
        // not.
        if (cursor.getCount() == 0) {
            mMenuItem.setIcon(R.drawable.ic_favorite_border_white);
        } else {
            mMenuItem.setIcon(R.drawable.ic_favorite_white);
        }
        cursor.close();
        dbCenter.close();


        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int clickedId = item.getItemId();
        // Toggles the favorite. The read query decides whether to insert all six extras or delete
        // the row, and the icon then shows the new state.
        if (clickedId == R.id.mybutton) {

            dbCenter = new DbCenter(ViewWallpaper.this);
            cursor = dbCenter.getReadableDatabase().rawQuery("SELECT id FROM wallpaper WHERE  id = ?", new String[]{String.valueOf(idwall)});
            SQLiteDatabase db = dbCenter.getWritableDatabase();
            if (cursor.getCount() == 0) {

                // Each value passes through String.valueOf, so a missing extra is stored as the
                // text "null".
                db.execSQL("INSERT INTO wallpaper (id, catId, WallpaperImage, wallpaperVideo, totalViews , tags)" +
                        " VALUES(?,?,?,?,?,?)", new Object[]{String.valueOf(idwall), String.valueOf(idCat), String.valueOf(imagePath),
                        String.valueOf(videoPath), String.valueOf(totViews), String.valueOf(tags)});
                item.setIcon(R.drawable.ic_favorite_white);

            } else {

                db.execSQL("DELETE FROM wallpaper WHERE id = ?", new Object[]{String.valueOf(idwall)});
                item.setIcon(R.drawable.ic_favorite_border_white);

            }
            cursor.close();
            dbCenter.close();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Depends on onCreateOptionsMenu having run, since mMenuItem is set only there.
     */
    private void setMenuItemEnabled(boolean enabled) {
        mMenuItem.setEnabled(enabled);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Runs the ad counter before the default back handling. When an ad shows, its close
        // listener finishes the activity as well.
        new LoadAds().initAds();
        showInterstitial();
        super.onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        new LoadAds().initAds();
        showInterstitial();
        super.onBackPressed();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case Common.PERMISSION_REQUEST_CODE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    new DownloadFileFromURL().execute(videoPath);
                    Toast.makeText(this, "Permission Granted", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "You need accept this permission to set wallpaper", Toast.LENGTH_SHORT).show();
                }

            }
        }
    }

    /* Requests the wallpaper with the given id from the server */
    public void addView(String wallId) {
        // The response is only probed for an "HD_WALLPAPER" array and then dropped, and failures
        // are ignored, so nothing on screen depends on this call.
        AsyncHttpClient client = new AsyncHttpClient();
        String url = Constant.URL_WALLPAPER + wallId;

        client.get(url, new JsonHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable t) {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    response.getJSONArray("HD_WALLPAPER");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


        });
    }

    public void setWallpaper(View v) {
        // Without write permission the runtime request is made only on API 23 or later; with
        // permission the download starts at once.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= 23) requestPermissions(new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            }, Common.PERMISSION_REQUEST_CODE);
        } else {
            new DownloadFileFromURL().execute(videoPath);
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            // showDialog(progress_bar_type) in the download task opens this dialog. The max of 100
            // matches the published percentage.
            case progress_bar_type: // we set this to 0
                pDialog = new ProgressDialog(this);
                pDialog.setMessage("Downloading file. Please Wait");
                pDialog.setIndeterminate(false);
                pDialog.setMax(100);
                pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                // Cancelable lets the user dismiss the dialog with back; any id other than
                // progress_bar_type gets no dialog.
                pDialog.setCancelable(true);
                pDialog.show();
                return pDialog;
            default:
                return null;
        }
    }

    /**
     * Downloads the video given as the first parameter. It publishes percentages as strings and
     * returns the URL on success or null on failure, which onPostExecute uses to choose between
     * setting the wallpaper and a failure toast.
     */
    class DownloadFileFromURL extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog must exist before the first onProgressUpdate, because that method writes
            // to pDialog.
            showDialog(progress_bar_type);

        }

        @Override
        protected String doInBackground(String... urls) {
            try {
                if (new CheckForSDCard().isSDCardPresent()) {
                    downloadStorage = new File(
                            Environment.getExternalStorageDirectory() + "/"
                                    + Utils.downloadDirectory);
                } else
                    Toast.makeText(context, "Oops!! There is no SD Card.", Toast.LENGTH_SHORT).show();
                // mkdir creates only the last directory level, which is enough because the storage
                // root already exists.
                if (!downloadStorage.exists()) {
                    downloadStorage.mkdir();
                }
                File videofile = new File(Environment.getExternalStorageDirectory().toString() + "/BlackPink/" + getFileNameFromURL(videoPath));
                // An existing file skips the network. The URL is still returned, so onPostExecute
                // goes on to set that file.
                if (!videofile.exists()) {
                    URL url = new URL(urls[0]);
                    URLConnection conexion = url.openConnection();
                    conexion.connect();
                    // this will be useful so that you can show a tipical 0-100% progress bar
                    int lenghtOfFile = conexion.getContentLength();

                    // download the file
                    InputStream input = new BufferedInputStream(url.openStream(), 8192);

                    // Output stream
                    OutputStream output = new FileOutputStream(Environment.getExternalStorageDirectory() + "/BlackPink/" + getFileNameFromURL(videoPath));

                    // Reads in 1 KB chunks into the count field until read returns -1.
                    byte data[] = new byte[1024];

                    long total = 0;

                    while ((count = input.read(data)) != -1) {
                        total += count;
                        // publishing the progress when the size is known
                        if (lenghtOfFile > 0) {
                            // total is a long, so total*100 cannot overflow before the division.
                            // For example, 512000 of 1024000 bytes gives 50.
                            publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                        }
                        output.write(data, 0, count);
                    }

                    // flushing output
                    output.flush();

                    // closing streams
                    output.close();
                    input.close();
                } else {
                    dismissDialog(progress_bar_type);

                }
                // Returning the URL marks success for onPostExecute.
                return urls[0];
            } catch (Exception e) {
                Log.e("Error : ", e.getMessage());
                // A partial file would later pass for a finished download.
                new File(Environment.getExternalStorageDirectory() + "/BlackPink/" + getFileNameFromURL(videoPath)).delete();
            }

            // Null tells onPostExecute to show "Download failed".
            return null;
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            // setting progress percentage
            pDialog.setProgress(Integer.parseInt(progress[0]));

        }

        @Override
        protected void onPostExecute(String file_url) {
            dismissDialog(progress_bar_type);
            if (file_url == null) {
                Toast.makeText(ViewWallpaper.this, "Download failed", Toast.LENGTH_SHORT).show();
                return;
            }
            // Rebuilt with the same expression as in doInBackground, so it names the file just
            // written or found.
            final String filePath = Environment.getExternalStorageDirectory().toString() + "/BlackPink/" + getFileNameFromURL(videoPath);
            File file = new File(filePath);
            // Integer division gives whole kilobytes, e.g. 1536000 bytes gives 1500.
            final int file_size = (int) (file.length() / 1024);
            dbCenter = new DbCenter(ViewWallpaper.this);
            final SQLiteDatabase db = dbCenter.getWritableDatabase();
            final SQLiteDatabase db1 = dbCenter.getReadableDatabase();
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ViewWallpaper.this);
            // Both buttons record the file the same way and differ only in the sound flag and the
            // stored setting.
            alertDialogBuilder.setMessage("Sound On ?");
            alertDialogBuilder.setPositiveButton("yes",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Sets the static sound flag for VideoWallpaper and persists it in
                            // setting row 1.
                            VideoWallpaper.sound = 1;
                            db.execSQL("UPDATE setting SET sound = 'true' WHERE id = 1");
                            cursor = db1.rawQuery("SELECT * FROM wallpaperactive", null);
                            Log.i(menu, String.valueOf(file_size));
                            // With no earlier entries, the new row is inserted as 'last'.
                            if (cursor.getCount() == 0) {
                                cursor.close();

                                db.execSQL("INSERT INTO wallpaperactive(imagepath, status, size, last)" +
                                        " VALUES (?, 'on', ?, 'last')", new Object[]{filePath, String.valueOf(file_size)});

                            } else {

                                cursor.close();
                                // Otherwise the highest id is found and set to 'notlast' first, so
                                // the row about to be inserted is the one marked 'last'.
                                cursor = db1.rawQuery("SELECT id FROM wallpaperactive order by id DESC limit 1", null);
                                cursor.moveToFirst();
                                cursor.moveToPosition(0);
                                String id = cursor.getString(0);
                                cursor.close();
                                Log.i(menu, id);

                                db.execSQL("UPDATE wallpaperactive SET last = 'notlast' WHERE id='" + id + "'");

                                db.execSQL("INSERT INTO wallpaperactive(imagepath, status, size, last)" +
                                        " VALUES (?, 'on', ?, 'last')", new Object[]{filePath, String.valueOf(file_size)});
                            }

                            // Hands the saved file to VideoWallpaper, then closes this screen.
                            mVideoWallpaper.setToWallPaper(ViewWallpaper.this, filePath);
                            finish();
                        }
                    });

            alertDialogBuilder.setNegativeButton("No",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Same recording steps as the yes button, with sound 0 and 'false'.
                            VideoWallpaper.sound = 0;
                            db.execSQL("UPDATE setting SET sound = 'false' WHERE id = 1");
                            Log.i(menu, String.valueOf(file_size));
                            cursor = db1.rawQuery("SELECT * FROM wallpaperactive", null);
                            if (cursor.getCount() == 0) {
                                cursor.close();

                                db.execSQL("INSERT INTO wallpaperactive(imagepath, status, size, last)" +
                                        " VALUES (?, 'on', ?, 'last')", new Object[]{filePath, String.valueOf(file_size)});

                            } else {
                                cursor.close();
                                cursor = db1.rawQuery("SELECT id FROM wallpaperactive order by id DESC limit 1", null);
                                cursor.moveToFirst();
                                cursor.moveToPosition(0);
                                String id = cursor.getString(0);
                                cursor.close();
                                Log.i(menu, id);

                                db.execSQL("UPDATE wallpaperactive SET last = 'notlast' WHERE id ='" + id + "'");

                                db.execSQL("INSERT INTO wallpaperactive(imagepath, status, size, last)" +
                                        " VALUES (?, 'on', ?, 'last')", new Object[]{filePath, String.valueOf(file_size)});
                            }

                            mVideoWallpaper.setToWallPaper(ViewWallpaper.this, filePath);
                            finish();
                        }
                    });
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        }

    /**
     * Byte count of the latest read in doInBackground, kept as a field of the task.
     */
    int count;
    }

}

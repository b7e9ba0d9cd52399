/*
 * Lists wallpapers saved in the local wallpaper table as a grid and shows ads when the user leaves
 * the screen. onCreate preloads an interstitial, builds the grid, fills it through loadFavorites,
 * wires pull-to-refresh to reload it, then adds an optional banner. Both back and the up arrow go
 * through showInterstitial. It decides whether to show the interstitial from a counter kept in
 * Constant, so the count persists across visits to this screen.
 */
package com.belverex.btswalpvid.navigations;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Menu;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.belverex.btswalpvid.R;
import com.belverex.btswalpvid.adapters.WallpaperAdapter;
import com.belverex.btswalpvid.items.WallpaperItem;
import com.belverex.btswalpvid.utils.Constant;
import com.belverex.btswalpvid.utils.DbCenter;
import com.belverex.btswalpvid.utils.LoadAds;

import java.util.ArrayList;
import java.util.List;

public class Favorite extends AppCompatActivity {




    private Menu menu;
    GridLayoutManager gridLayoutManager;
    SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView.Adapter adapter;
    private RecyclerView recyclerView;
    private List<WallpaperItem> wallpaperItems = new ArrayList<>();

    Cursor cursor;
    DbCenter dbCenter;
    String[] daftar;
    private InterstitialAd mInterstitialAd;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper);

        swipeRefreshLayout=findViewById(R.id.swipeRefresh);
        recyclerView =findViewById(R.id.lastest_list);
        MobileAds.initialize(getApplicationContext(), Constant.APP_ID);
        mInterstitialAd = new InterstitialAd(this);
        Log.i("interoads",Constant.INTERSTITAL_ID);
        mInterstitialAd.setAdUnitId(Constant.INTERSTITAL_ID);
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
        // Closing the interstitial finishes the activity, so the user leaves the screen once the
        // ad is dismissed.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                Favorite.this.finish();
            }
        });
        recyclerView.setHasFixedSize(true);
        // Constant.NUM_OF_COLUMNS sets how many wallpapers share one grid row.
        gridLayoutManager = new GridLayoutManager(this,Constant.NUM_OF_COLUMNS);
        recyclerView.setLayoutManager(gridLayoutManager);
        loadFavorites();



        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){
            @Override
            public void onRefresh(){
                // The Handler is made on the UI thread, so after the 2000 ms delay the reload and
                // the stopping of the spinner also run there.
                new Handler().postDelayed(new Runnable(){
                    @Override
                    public void run() {
                        loadFavorites();
                        swipeRefreshLayout.setRefreshing(false);
                    }
                },2000);
            }
        });

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Favorite");
        loadBaner();
    }

    public void loadBaner() {
        // The banner is added only when the flag is exactly the string true; otherwise the adView
        // frame stays empty.
        if (Constant.BANNER_ID_STATUS.equals("true")) {
            MobileAds.initialize(getApplicationContext(), Constant.APP_ID);
            AdView mAdView = new AdView(this);
            mAdView.setAdSize(AdSize.SMART_BANNER);
            mAdView.setAdUnitId(Constant.BANNER_ID);
            FrameLayout mainLayout = findViewById(R.id.adView);
            mainLayout.addView(mAdView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }
    }


    @Override
    public boolean onSupportNavigateUp(){
        new LoadAds().initAds();
        showInterstitial();
        // Calls the superclass back handler directly rather than this class's onBackPressed, so
        // the ad counter advances only once per up press.
        super.onBackPressed();
        return true;
    }


    @Override
    public void onBackPressed(){
        new LoadAds().initAds();
        showInterstitial();
        super.onBackPressed();
    }

    public void showInterstitial() {
        // Each back press either advances the shared counter or, once it equals
        // Constant.limitAdsStart, tries the ad. For example, with limitAdsStart at 2 and the
        // counter at 0, two presses raise it to 2, and the third shows a loaded ad and resets the
        // counter to 0. If ads are off or none is loaded, the activity just finishes and the
        // counter stays at the limit.
        if (Constant.limitAdsFav ==Constant.limitAdsStart){
            if (Constant.INTERSTITAL_STATUS.equals("true")){
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                    Constant.limitAdsFav =0;
                }  else  finish();
            }else finish();
        } else {Constant.limitAdsFav++;  }
    }




    public void loadFavorites() {
        // Clearing first stops a refresh from adding each row a second time.
        wallpaperItems.clear();
        dbCenter =new DbCenter(this);
        SQLiteDatabase database = dbCenter.getReadableDatabase();
        cursor = database.rawQuery("SELECT * FROM wallpaper", null);
            daftar = new String[cursor.getCount()];
            cursor.moveToFirst();
        // Reads columns 1 to 6 of each row in that order, so the table layout must match the
        // WallpaperItem constructor; column 0 is not read. An empty table leaves an empty grid.
        for (int cc = 0; cc < cursor.getCount(); cc++) {
            cursor.moveToPosition(cc);
            String wallpaper_id = cursor.getString(1);
            String category_id = cursor.getString(2);
            String wallpaper_image = cursor.getString(3);
            String wallpaper_video = cursor.getString(4);
            String total_views = cursor.getString(5);
            String tags = cursor.getString(6);
            WallpaperItem wallpaperItem = new WallpaperItem(wallpaper_id, category_id, wallpaper_image, wallpaper_video, total_views, tags);
            wallpaperItems.add(wallpaperItem);

        }
        cursor.close();
        dbCenter.close();
            // A new adapter is set on every load, so the grid reflects the list just built.
            adapter = new WallpaperAdapter(wallpaperItems, this);
            recyclerView.setAdapter(adapter);

        }
}

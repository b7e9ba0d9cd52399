/*
 * Launcher screen that sets its layout, starts loading the ad settings from the server, and wires
 * three buttons so each tap opens one screen. openOnClick looks each button up in the inflated
 * layout, so it must run after setContentView.
 */
package com.belverex.btswalpvid;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.belverex.btswalpvid.navigations.About;
import com.belverex.btswalpvid.navigations.Favorite;
import com.belverex.btswalpvid.navigations.Setting;
import com.belverex.btswalpvid.utils.LoadAds;

/**
 * Launcher: loads the ad settings and opens the Favorite, Setting and About screens.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Two separate LoadAds objects fetch the ad fields and the per-screen ad limits
        // independently; StartTest waits for both results before asserting.
        new LoadAds().initAds();
        new LoadAds().initAdsLimit();
        openOnClick(R.id.btnFavorite, Favorite.class);
        openOnClick(R.id.btnSetting, Setting.class);
        openOnClick(R.id.btnAbout, About.class);
    }

    /**
     * screen is final so the anonymous listener can capture it, and each tap builds a new explicit
     * Intent from this activity to that class.
     */
    private void openOnClick(int buttonId, final Class<?> screen) {
        findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, screen));
            }
        });
    }
}

/*
 * Tests the Favorite screen against rows written straight into the app's database. The list shows
 * each wallpaper row, a tap forwards the row's six fields to ViewWallpaper, pull-to-refresh
 * rereads the table, and interstitial pacing counts through Constant.limitAdsFav. ROW is static
 * and shared by every test; setUp rewrites its image column because the server's address is known
 * only after Host.start.
 */
package com.belverex.btswalpvid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.belverex.btswalpvid.features.ViewWallpaper;
import com.belverex.btswalpvid.navigations.Favorite;
import com.belverex.btswalpvid.utils.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class FavoriteTest {
    /**
     * The order matches both the INSERT columns and the MESSAGE extras, so ROW[i] is the expected
     * value of the i-th extra.
     */
    private static final String[] ROW = {"7", "3", "wall1.png", "wall1.mp4", "12", "green calm"};

    @Before
    public void setUp() throws Exception {
        Host.start();
        // server.url ends in a slash, so the file name is appended directly and Picasso can fetch
        // the image from the stub server.
        ROW[2] = System.getProperty("server.url") + "wall1.png";
    }

    private static void addRow() {
        // Bound arguments in column order; the row goes into the same database file that Favorite
        // reads while it is created, so it must be added before setupActivity.
        Host.db().execSQL("INSERT INTO wallpaper (id, catId, WallpaperImage, wallpaperVideo, totalViews, tags) VALUES (?,?,?,?,?,?)", ROW);
    }

    @Test
    public void showsEveryRowWithItsImageAndATapOpensViewWallpaperWithTheSixExtras() throws Exception {
        addRow();
        Favorite favorite = Robolectric.setupActivity(Favorite.class);
        RecyclerView list = favorite.findViewById(R.id.lastest_list);
        // The item count is right as soon as setup returns, but the child views and the loaded
        // image come later on the looper, hence the two waits.
        assertEquals(1, list.getAdapter().getItemCount());
        Host.runUntil(() -> list.getChildCount() > 0);
        // The row's root view is cast straight to ImageView, so the test relies on wallpaper_item
        // being a bare ImageView.
        ImageView image = (ImageView) list.getChildAt(0);
        Host.runUntil(() -> image.getDrawable() != null);
        assertNotNull(image.getDrawable());

        image.performClick();
        Intent opened = shadowOf(favorite).getNextStartedActivity();
        assertEquals(ViewWallpaper.class.getName(), opened.getComponent().getClassName());
        String[] names = {"MESSAGE", "MESSAGE2", "MESSAGE3", "MESSAGE4", "MESSAGE5", "MESSAGE6"};
        for (int i = 0; i < names.length; i++) {
            assertEquals(ROW[i], opened.getStringExtra(names[i]));
        }
    }

    @Test
    public void emptyTableGivesAnEmptyListAndPullToRefreshShowsANewRow() throws Exception {
        Favorite favorite = Robolectric.setupActivity(Favorite.class);
        RecyclerView list = favorite.findViewById(R.id.lastest_list);
        assertEquals(0, list.getAdapter().getItemCount());

        addRow();
        SwipeRefreshLayout swipe = favorite.findViewById(R.id.swipeRefresh);
        // SwipeRefreshLayout has no getter for its listener, so reflection reads the private
        // mListener field and calls onRefresh directly, as a pull gesture would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // Refreshing is switched on first, so the final assertFalse shows that the screen turns it
        // off after reloading.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        Host.runUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(1, list.getAdapter().getItemCount());
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void bannerAndInterstitialPacing() throws Exception {
        // Pacing trace with limitAdsStart 2 and limitAdsFav 1: the first showInterstitial only
        // counts up to 2 and keeps the screen open, and the second reaches the limit, resets the
        // count to 0 and finishes the activity.
        Constant.BANNER_ID_STATUS = "true";
        Constant.INTERSTITAL_STATUS = "true";
        Constant.limitAdsStart = 2;
        Constant.limitAdsFav = 1;
        Favorite favorite = Robolectric.setupActivity(Favorite.class);
        // With banners enabled, exactly one ad view is added to the adView frame.
        assertEquals(1, ((FrameLayout) favorite.findViewById(R.id.adView)).getChildCount());
        favorite.showInterstitial();
        assertEquals(2, Constant.limitAdsFav);
        assertFalse(favorite.isFinishing());

        favorite.showInterstitial();
        assertEquals(0, Constant.limitAdsFav);
        assertTrue(favorite.isFinishing());

        // With interstitials off, back finishes the screen at once and leaves the counter
        // untouched at 2.
        Constant.INTERSTITAL_STATUS = "false";
        Constant.limitAdsFav = 2;
        favorite = Robolectric.setupActivity(Favorite.class);
        favorite.onBackPressed();
        assertEquals(2, Constant.limitAdsFav);
        assertTrue(favorite.isFinishing());
    }
}

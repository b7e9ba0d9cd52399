/*
 * Checks the launcher end to end against the stub server. The manifest's launch Intent builds
 * MainActivity, whose LoadAds calls replace the blanked APP_ID and the preset limit, and each of
 * the three buttons starts its own screen. Buttons and screens are paired by array index, so both
 * arrays must stay in the same order.
 */
package com.belverex.btswalpvid;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.belverex.btswalpvid.navigations.About;
import com.belverex.btswalpvid.navigations.Favorite;
import com.belverex.btswalpvid.navigations.Setting;
import com.belverex.btswalpvid.utils.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    @Test
    public void launcherLoadsTheAdSettingsAndOpensEachScreen() throws Exception {
        Constant.APP_ID = "";
        // 3 differs from the server's value of 2, so the wait ends only once the limit request has
        // actually answered.
        Constant.limitAdsStart = 3;
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.belverex.btswalpvid");
        Activity launcher = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        Host.runUntil(() -> !Constant.APP_ID.isEmpty() && Constant.limitAdsStart == 2);
        assertEquals("ca-app-pub-0000000000000000~0000000000", Constant.APP_ID);
        assertEquals(2, Constant.limitAdsStart);

        int[] buttons = {R.id.btnFavorite, R.id.btnSetting, R.id.btnAbout};
        Class<?>[] screens = {Favorite.class, Setting.class, About.class};
        for (int i = 0; i < buttons.length; i++) {
            launcher.findViewById(buttons[i]).performClick();
            // getNextStartedActivity removes the Intent it returns, so each iteration sees only
            // the Intent from its own tap.
            assertEquals(screens[i].getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        }
    }
}

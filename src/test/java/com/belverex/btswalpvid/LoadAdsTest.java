/*
 * Checks that LoadAds fills every ad field and every screen's ad limit from the stub server. The
 * fields are blanked and the limits set to 9 first, so values left over from other tests can't
 * satisfy the assertions and the wait can tell when the answers have landed.
 */
package com.belverex.btswalpvid;

import static org.junit.Assert.assertArrayEquals;

import com.belverex.btswalpvid.utils.Constant;
import com.belverex.btswalpvid.utils.LoadAds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoadAdsTest {

    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    @Test
    public void fillsTheAdFieldsAndEveryLimitFromTheServer() throws Exception {
        Constant.APP_ID = Constant.INTERSTITAL_STATUS = Constant.INTERSTITAL_ID = Constant.BANNER_ID_STATUS = "";
        Constant.BANNER_ID = Constant.STARTAPP_STATUS = Constant.STARTAPP_ID = "";
        Constant.limitAdsStart = Constant.limitAdsView = Constant.limitAdsCategory = Constant.limitAdsSearch = Constant.limitAdsFav = 9;
        new LoadAds().initAds();
        new LoadAds().initAdsLimit();
        // One field from each request is the marker, because initAds and initAdsLimit answer
        // independently and either can arrive first.
        Host.runUntil(() -> !Constant.STARTAPP_ID.isEmpty() && Constant.limitAdsStart != 9);

        assertArrayEquals(new String[]{"ca-app-pub-0000000000000000~0000000000", "true", "ca-app-pub-0000000000000000/0000000001",
                        "true", "ca-app-pub-0000000000000000/0000000002", "false", "000000000"},
                new String[]{Constant.APP_ID, Constant.INTERSTITAL_STATUS, Constant.INTERSTITAL_ID,
                        Constant.BANNER_ID_STATUS, Constant.BANNER_ID, Constant.STARTAPP_STATUS, Constant.STARTAPP_ID});
        // All five limits come back as 2 from the server's answer, replacing the 9 set above.
        assertArrayEquals(new int[]{2, 2, 2, 2, 2}, new int[]{Constant.limitAdsStart, Constant.limitAdsView,
                Constant.limitAdsCategory, Constant.limitAdsSearch, Constant.limitAdsFav});
    }
}

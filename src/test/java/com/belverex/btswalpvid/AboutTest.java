/*
 * Checks the About screen against the stub server. With the server running, the version and logo
 * fill in asynchronously next to the layout's texts; with it stopped, the layout's placeholder
 * texts stay. setUp starts the server for each test, and the server-down case restarts it in
 * finally so later tests still find it running.
 */
package com.belverex.btswalpvid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.ImageView;
import android.widget.TextView;

import com.belverex.btswalpvid.navigations.About;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    @Test
    public void showsTheServersAppNameVersionLogoAndDescription() throws Exception {
        About about = Robolectric.setupActivity(About.class);
        TextView version = about.findViewById(R.id.tvVersi);
        ImageView logo = about.findViewById(R.id.imLogo);
        // The version text and the logo arrive only after the request completes on the main
        // looper, so the looper is pumped until both appear or 10 s pass.
        Host.runUntil(() -> version.getText().equals("1.0") && logo.getDrawable() != null);

        assertEquals("Video Wallpaper", ((TextView) about.findViewById(R.id.tvAppName)).getText().toString());
        assertEquals("1.0", version.getText().toString());
        assertEquals("Live video wallpapers, with or without sound.", ((TextView) about.findViewById(R.id.tvDescription)).getText().toString().trim());
        assertNotNull(logo.getDrawable());
    }

    @Test
    public void serverDownKeepsTheLayoutTexts() throws Exception {
        Host.stopServer();
        try {
            About about = Robolectric.setupActivity(About.class);
            // A failed request gives no signal to wait on, so the looper simply runs for one
            // second before the placeholder "-" and the empty description are read.
            Host.runFor(1000);
            assertEquals("-", ((TextView) about.findViewById(R.id.tvVersi)).getText().toString());
            assertEquals("", ((TextView) about.findViewById(R.id.tvDescription)).getText().toString());
        } finally {
            Host.start();
        }
    }
}

/*
 * Stand-in for Google Mobile Ads, which is not served here: only the members the app calls. It
 * serves no ads.
 */
package com.google.android.gms.ads;

public class AdListener {
    public void onAdClosed() {
    }
}

// Stand-in for the Google Mobile Ads SDK (not served): only the members the app calls; no ad ever fills.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private final NoFill noFill = new NoFill();

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        noFill.listener = listener;
    }

    public void loadAd(AdRequest adRequest) {
        noFill.load();
    }

    /**
     * Always false, unlike the real one after a successful load.
     */
    public boolean isLoaded() {
        return false;
    }

    /**
     * Nothing has loaded, so nothing shows.
     */
    public void show() {
    }
}

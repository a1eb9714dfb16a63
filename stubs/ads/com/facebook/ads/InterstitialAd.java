// Stand-in for the Facebook Audience Network SDK (not served): only the members the app calls; no ad ever fills.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    private final String placementId;
    private final NoFill noFill = new NoFill(this);

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public String getPlacementId() {
        return placementId;
    }

    public void setAdListener(InterstitialAdListener listener) {
        noFill.listener = listener;
    }

    public void loadAd() {
        noFill.load();
    }

    public boolean isAdLoaded() {
        // Always false, unlike the real SDK once an ad has loaded.
        return false;
    }

    /**
     * Nothing has loaded, so nothing shows.
     */
    public boolean show() {
        return false;
    }
}

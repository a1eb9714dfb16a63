// Stand-in for the Google Mobile Ads SDK (not served): only the members the app calls; no ad ever fills.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    private final NoFill noFill = new NoFill();

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        noFill.listener = listener;
    }

    /**
     * Always fails with no fill, unlike the real SDK.
     */
    public void loadAd(AdRequest adRequest) {
        noFill.load();
    }
}

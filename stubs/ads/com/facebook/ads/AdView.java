// Stand-in for the Facebook Audience Network SDK (not served): only the members the app calls; no ad ever fills.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View implements Ad {
    private final String placementId;
    private final NoFill noFill = new NoFill(this);

    /**
     * adSize is ignored here, while the SDK sizes the banner by it.
     */
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
    }

    public String getPlacementId() {
        return placementId;
    }

    public void setAdListener(AdListener listener) {
        noFill.listener = listener;
    }

    public void loadAd() {
        noFill.load();
    }
}

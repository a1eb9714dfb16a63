// Stand-in for the Facebook Audience Network SDK (not served): only the members the app calls; no ad ever fills.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

/**
 * The load of one ad: its answer comes later on the main thread, to the listener set by then.
 */
class NoFill {
    private final Ad ad;
    AdListener listener;

    NoFill(Ad ad) {
        this.ad = ad;
    }

    void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (listener != null) {
                    // Every load ends in onError, where the real SDK can also deliver a loaded ad.
                    listener.onError(ad, new AdError());
                }
            }
        });
    }
}

// Stand-in for the Google Mobile Ads SDK (not served): only the members the app calls; no ad ever fills.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

/**
 * The load of one ad: its answer comes later on the main thread, to the listener set by then.
 */
class NoFill {
    AdListener listener;

    void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (listener != null) {
                    // Always reports no fill; the real SDK can load ads.
                    listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }
}

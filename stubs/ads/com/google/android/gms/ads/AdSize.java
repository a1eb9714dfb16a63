// Stand-in for the Google Mobile Ads SDK (not served): only the members the app calls; no ad ever fills.
package com.google.android.gms.ads;

public enum AdSize {
    SMART_BANNER
}

// Stand-in for the Facebook Audience Network SDK (not served): only the members the app calls; no ad ever fills.
package com.facebook.ads;

public class AdSettings {
    /**
     * Empty here; the SDK registers the hash so that device gets test ads.
     */
    public static void addTestDevice(String deviceIdHash) {
    }
}

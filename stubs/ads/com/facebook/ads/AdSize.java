// Stand-in for the Facebook Audience Network SDK (not served): only the members the app calls; no ad ever fills.
package com.facebook.ads;

public enum AdSize {
    BANNER_HEIGHT_50
}

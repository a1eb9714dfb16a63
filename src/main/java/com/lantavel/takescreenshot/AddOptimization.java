package com.lantavel.takescreenshot;

import android.content.Context;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Holds the ad unit IDs and the two interstitials in static fields. The constructor must run
 * first, because both loaders build their ads from mContext.
 */
public class AddOptimization {
    static Context mContext;
    public static String AM_BANNER_ON_HOME ="YOUR_ADMOB_BANNER_AD_UNIT_ID";
    public static String AM_INTERTITIAL ="YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID";

    public static String FB_Native_KEY ="YOUR_FB_NATIVE_PLACEMENT_ID";
    public static String FB_Bannr_KEY ="YOUR_FB_BANNER_PLACEMENT_ID";
    public static String FB_Intertitial_KEY ="YOUR_FB_INTERSTITIAL_PLACEMENT_ID";

    public static String TestDeviceID = "";
    public static String TestDeviceFB = "";
    /**
     * Alternates between requests. When false, the next call starts a load. When true, the next
     * call shows a ready ad and resets the flag.
     */
    public static boolean AddLoadedFlag = false;
    public AddOptimization(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * The first call only loads the AdMob ad. A later call shows it once it is loaded. Until then,
     * or while a Facebook-first request has no AdMob ad yet, the flag stays true, so calls keep
     * waiting and never reload.
     */
    static public void loadAM() {
        if(AddLoadedFlag){
            if (interstitial != null && interstitial.isLoaded()) {
                interstitial.show();
                AddLoadedFlag=false;
            }
        }else{
            AddLoadedFlag=true;
            displayAdMobInAd();
        }
    }

    /**
     * Tries Facebook first and falls back to AdMob. Any exception from either is ignored, and the
     * flag then stays true.
     */
    public static void loadADAudiounce() {
        if(AddLoadedFlag){
            try {
                if (interstitialAd.isAdLoaded()) {
                    interstitialAd.show();
                    AddLoadedFlag=false;
                }else{
                    if (interstitial.isLoaded()) {
                        interstitial.show();
                        AddLoadedFlag= false;
                    }
                }
            }catch (Exception e){

            }

        }else{
            AddLoadedFlag=true;
            loadInterstitialAd();
        }

    }

    private static com.facebook.ads.InterstitialAd interstitialAd;

    // Load the interstitial ad
    public static void loadInterstitialAd() {
        // Each call replaces the previous Facebook ad object.
        interstitialAd = new com.facebook.ads.InterstitialAd(mContext, FB_Intertitial_KEY);

        // Set a listener to get notified on changes or when the user interact with the ad.
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                AddLoadedFlag =false;
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Log.e("FB", "Add Error");
                // On a Facebook error, loads AdMob so the fallback branch has an ad to show.
                displayAdMobInAd();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                Log.e("FB", "Add Loaded");
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }

        });

        interstitialAd.loadAd();
    }



    private static InterstitialAd interstitial;

    public static void displayAdMobInAd() {
        try {
            interstitial = new InterstitialAd(mContext);
            interstitial.setAdUnitId(AM_INTERTITIAL);
        } catch (NullPointerException e) {
            e.printStackTrace();

        } catch (Exception e) {
            e.printStackTrace();
        }
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(TestDeviceID)
                .build();
        interstitial.loadAd(adRequest);

        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();

            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                Log.e("AM", "Add Error");
                // A failed AdMob load resets the flag, so the next request loads again instead of
                // waiting.
                AddLoadedFlag =false;
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.e("AM", "Add Loaded");
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });
    }

    /**
     * Shows only when loaded and leaves AddLoadedFlag unchanged.
     */
    public static void displayInterstitial() {
        // If Interstitial Ad is loaded, then show the ad here, otherwise show nothing here.
        try {
            if (interstitial.isLoaded()) {
                interstitial.show();
            }
        } catch (Exception e) {

        }
    }

}

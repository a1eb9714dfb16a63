/*
 * Runs a screen of toggles. Each toggle flips a boolean field and the matching key in the default
 * SharedPreferences (capture, floating, shake, swap, hideOnOff, sound), and a format dialog stores
 * png. The capture toggle asks MediaProjectionManager for screen capture consent under request
 * code 1. onActivityResult then either starts AssistiveTouchService with the consent extras or
 * turns capture back off. On creation the screen requests read access to external storage, creates
 * two folders there, and loads a banner and an interstitial ad; each falls back from the
 * com.facebook.ads SDK to AdMob when its first load fails.
 */
package com.lantavel.takescreenshot;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.lantavel.screenshot_take.R;

import java.io.File;

@SuppressLint("NewApi")
public class MainActivity extends Activity {
    ToggleButton startCapture, shake, swap, hideImage, sound, floating;


    private MediaProjectionManager mediaProjectionManager;

    public static MediaProjection meProjection;


    SharedPreferences prefs;
    SharedPreferences.Editor edit;

    /**
     * Each field mirrors its stored preference and decides which way the next click flips it. It
     * is read from the preference only in onCreate; CAPTURE is also reset in onActivityResult.
     */
    boolean CAPTURE, FLOATING, SHAKE, SWAP, HIDE, SOUND;
    LinearLayout choose;
    /**
     * pos receives the index of the checked radio button in the format dialog.
     */
    int pos, pos1;


    /**
     * Static, and replaced by a new instance on each loadInterstitialAd call.
     */
    private static InterstitialAd interstitialAd;
    TextView setFormate;

    /**
     * Reads png with a default of false, so the label shows .JPEG until PNG has been chosen. It is
     * called after each format change so the label follows the stored value.
     */
    public void Settext() {

        if (prefs.getBoolean("png", false)) {
            setFormate.setText(".PNG");
        } else {
            setFormate.setText(".JPEG");
        }

    }


    /**
     * Loads a com.facebook.ads banner into adViewContainer. If that fails, it loads an AdMob smart
     * banner and swaps it in once loaded. Exceptions on either path are swallowed, so an ad
     * failure cannot stop onCreate.
     */
    private void BannerAdd() {
        try {

            final RelativeLayout RL_BannerAd = findViewById(R.id.adViewContainer);

            // BANNER_HEIGHT_50 requests the banner size that is 50 dp high.
            final AdView adView = new AdView(this, AddOptimization.FB_Bannr_KEY, AdSize.BANNER_HEIGHT_50);

            adView.setAdListener(new AdListener() {

                @Override
                public void onError(Ad ad, AdError adError) {

                    // The placement id is compared as a string with the banner key, so only this
                    // banner's own error starts the fallback.
                    if (ad.getPlacementId().equals("" + AddOptimization.FB_Bannr_KEY)) {
                        try {
                            final com.google.android.gms.ads.AdView adView =
                                    new com.google.android.gms.ads.AdView(MainActivity.this);
                            adView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
                            adView.setAdUnitId(AddOptimization.AM_BANNER_ON_HOME);
                            // addTestDevice marks requests from the device with that id as test
                            // requests.
                            AdRequest adRequest = new AdRequest.Builder()
                                    .addTestDevice(AddOptimization.TestDeviceID)
                                    .build();
                            adView.loadAd(adRequest);
                            adView.setAdListener(new com.google.android.gms.ads.AdListener() {
                                @Override
                                public void onAdLoaded() {
                                    super.onAdLoaded();
                                    try {
                                        // Clearing the container first leaves the AdMob banner as
                                        // its only child.
                                        RL_BannerAd.removeAllViews();
                                        RL_BannerAd.addView(adView);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });

                        } catch (Exception ignore2) {

                        }
                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {


                    // The banner is added only after it loads, so a failed load leaves the
                    // container empty.
                    RL_BannerAd.addView(adView);


                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            });


            adView.loadAd();
        } catch (Exception ignore) {


        }
    }

    /**
     * Builds a fresh interstitial on each call and shows it as soon as it loads; on a load error
     * the AdMob interstitial is tried instead. It is called from onCreate and again on each click
     * of the My Images button.
     */
    public void loadInterstitialAd() {
        // Instantiate an InterstitialAd object.
        interstitialAd = new InterstitialAd(this, AddOptimization.FB_Intertitial_KEY);

        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {


            @Override
            public void onAdLoaded(Ad ad) {

                interstitialAd.show();
                Log.e("FB", "Add Loaded");

            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
            }


            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("FB", "Add Error");
                displayAdMobInAd();


            }

            @Override
            public void onAdClicked(Ad ad) {
                // An ad was clicked.
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Called when an impression is recorded for an ad.
            }
        };

        interstitialAd.setAdListener(interstitialAdListener);

        interstitialAd.loadAd();

    }


    private com.google.android.gms.ads.InterstitialAd interstitial;

    /**
     * Loads an AdMob interstitial and shows it from the onAdLoaded callback through
     * displayInterstitial. A failed load is only logged.
     */
    public void displayAdMobInAd() {

        try {
            interstitial = new com.google.android.gms.ads.InterstitialAd(this);
            interstitial.setAdUnitId(AddOptimization.AM_INTERTITIAL);
        } catch (NullPointerException npe) {
            npe.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        AdRequest adRequest = new AdRequest.Builder().addTestDevice(AddOptimization.TestDeviceID).build();
        interstitial.loadAd(adRequest);
        interstitial.setAdListener(new com.google.android.gms.ads.AdListener() {

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                Log.e("AM", "Add Error");
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.e("AM", "Add Loaded");
                displayInterstitial();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

        });
    }


    /**
     * isLoaded guards show(). Any exception, including one from an interstitial that was never
     * created, is ignored.
     */
    public void displayInterstitial() {
        try {
            if (interstitial.isLoaded()) {
                interstitial.show();
            }
        } catch (Exception ignore) {

        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // On API 23 and above, read access is requested with code 2, and the answer arrives in
        // onRequestPermissionsResult. Below 23 the permission is granted at install.
        if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, 2);
            }

        }

        // Runs before BannerAdd and loadInterstitialAd, so the test device is registered ahead of
        // the first ad requests.
        AdSettings.addTestDevice(AddOptimization.TestDeviceFB);
        BannerAdd();
        loadInterstitialAd();

        // One shared editor serves every listener below. Each change is saved with commit, which
        // writes synchronously before the next line runs.
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        edit = prefs.edit();


        // mkdirs also creates any missing parent folders. Each folder is made only when it does
        // not exist yet.
        File root = Environment.getExternalStorageDirectory();
        File hiddenDirPath = new File(root.getAbsolutePath() + "/Android/data/.screenCapture/");
        if (!hiddenDirPath.exists()) {
            hiddenDirPath.mkdirs();
        }
        File screenCaptureDirPath = new File(root.getAbsolutePath() + "/ScreenCapture/");
        if (!screenCaptureDirPath.exists()) {
            screenCaptureDirPath.mkdirs();
        }
        // Kept for the capture toggle, which uses it to build the consent Intent.
        mediaProjectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);


        setFormate = findViewById(R.id.setFormate);

        if (prefs.getBoolean("png", false)) {
            setFormate.setText(".PNG");
        } else {

            setFormate.setText(".JPEG");
        }


        startCapture = findViewById(R.id.start);
        // Turning on stores true and sets CAPTURE before the user answers the consent prompt. The
        // service itself starts only in onActivityResult on RESULT_OK; a refusal turns capture
        // back off there. Turning off stops the projection held by the service, ignoring any
        // error, then stops the service.
        CAPTURE = prefs.getBoolean("capture", false);
        startCapture.setChecked(CAPTURE);
        startCapture.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {

                    if (CAPTURE) {
                        edit.putBoolean("capture", false);
                        edit.commit();
                        try {
                            CAPTURE = false;
                            AssistiveTouchService.sMediaProjection.stop();


                        } catch (Exception e) {

                        }
                        stopService(new Intent(getApplicationContext(), AssistiveTouchService.class));
                    } else {
                        edit.putBoolean("capture", true);
                        edit.commit();
                        CAPTURE = true;
                        // The system consent prompt answers through onActivityResult, where
                        // request code 1 identifies it.
                        Intent captureIntent = mediaProjectionManager.createScreenCaptureIntent();
                        startActivityForResult(captureIntent, 1);

                    }
                } catch (Exception e) {

                }

            }
        });

        ImageView feddback = findViewById(R.id.feddback);
        feddback.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Opens a full-screen translucent dialog with a store-rating link and a share
                // action.
                final Dialog dialog = new Dialog(MainActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View v1 = inflater.inflate(R.layout.feddback, null);
                LinearLayout feddBack = v1.findViewById(R.id.feddBack);
                LinearLayout share = v1.findViewById(R.id.share);
                feddBack.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // The market: scheme opens the store app; when no app handles it,
                        // ActivityNotFoundException falls back to the store's web page. NO_HISTORY
                        // drops the store page once the user leaves it, and NEW_DOCUMENT with
                        // MULTIPLE_TASK opens it in a task of its own.
                        Uri uri = Uri.parse("market://details?id=" + getPackageName());
                        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

                        try {
                            startActivity(goToMarket);
                        } catch (ActivityNotFoundException e) {
                            startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                        }
                    }
                });

                share.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        String shareBody = "https://play.google.com/store/apps/details?id=" + "";
                        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                        sharingIntent.setType("text/plain");
                        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "APP NAME (Open it in Google Play Store to Download the Application)");
                        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                        startActivity(Intent.createChooser(sharingIntent, "Share via"));
                    }
                });


                dialog.setContentView(v1);
                dialog.show();

            }
        });


        floating = findViewById(R.id.floating);
        // Defaults to true when never stored, as sound does; the other toggles default to false.
        FLOATING = prefs.getBoolean("floating", true);
        floating.setChecked(FLOATING);
        floating.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (FLOATING) {
                    edit.putBoolean("floating", false);
                    edit.commit();
                    FLOATING = false;
                    // The preference is committed before setFunction is called, so a read of it
                    // during that call sees the new value. The shake, swap, hideImage and sound
                    // toggles follow the same order.
                    AssistiveTouchService.setFunction();


                } else {
                    edit.putBoolean("floating", true);
                    edit.commit();
                    FLOATING = true;

                    AssistiveTouchService.setFunction();


                }
            }
        });


        // Uses the same store link and web fallback as the feedback dialog's rating option.
        ImageView rate = findViewById(R.id.rate);
        rate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {


                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                }
            }
        });

        shake = findViewById(R.id.shake);
        SHAKE = prefs.getBoolean("shake", false);
        shake.setChecked(SHAKE);
        shake.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (SHAKE) {
                    edit.putBoolean("shake", false);
                    edit.commit();
                    SHAKE = false;
                    AssistiveTouchService.setFunction();
                } else {
                    edit.putBoolean("shake", true);
                    edit.commit();
                    SHAKE = true;
                    AssistiveTouchService.setFunction();
                }
            }
        });


        swap = findViewById(R.id.swap);
        SWAP = prefs.getBoolean("swap", false);
        swap.setChecked(SWAP);
        swap.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (SWAP) {
                    edit.putBoolean("swap", false);
                    edit.commit();
                    SWAP = false;
                    AssistiveTouchService.setFunction();
                } else {
                    edit.putBoolean("swap", true);
                    edit.commit();
                    SWAP = true;
                    AssistiveTouchService.setFunction();
                }
            }
        });






        // Shows a dialog with PNG and JPEG choices, pre-checked from the png preference.
        choose = findViewById(R.id.choose);
        choose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                final Dialog dialog = new Dialog(MainActivity.this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                final View v1 = inflater.inflate(R.layout.no_of_tap, null);
                final RadioGroup radioGroup = v1.findViewById(R.id.radioGroup1);
                RadioButton pngRadio = v1.findViewById(R.id.radio0);
                RadioButton jpegRadio = v1.findViewById(R.id.radio1);

                dialog.setContentView(v1);
                dialog.show();

                radioGroup.getCheckedRadioButtonId();
                // The initial checks are set before the change listener is attached below, so
                // opening the dialog writes nothing.
                if (prefs.getBoolean("png", false)) {

                    jpegRadio.setChecked(false);
                    pngRadio.setChecked(true);

                } else {

                    jpegRadio.setChecked(true);
                    pngRadio.setChecked(false);
                }

                radioGroup.setOnCheckedChangeListener(
                        new RadioGroup.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(RadioGroup group, int checkedId) {
                                // indexOfChild counts every child of the group, so the mapping
                                // depends on the layout order of the buttons, not their ids. The
                                // child at index 0 stores png=true and Settext shows .PNG, and
                                // index 1 stores false and shows .JPEG. Any other index writes
                                // nothing and shows a toast.
                                pos = radioGroup.indexOfChild(v1.findViewById(checkedId));
                                switch (pos) {
                                    case 0:
                                        edit.putBoolean("png", true);
                                        edit.commit();
                                        Settext();
                                        break;
                                    case 1:
                                        edit.putBoolean("png", false);
                                        edit.commit();
                                        Settext();
                                        break;
                                    default:
                                        Toast.makeText(getBaseContext(),
                                                "No Item Math", Toast.LENGTH_SHORT).show();
                                }

                            }
                        });


                // Cancel only closes the dialog; any choice was already committed when it was
                // checked.
                v1.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {

                        dialog.dismiss();
                    }
                });

            }
        });


        hideImage = findViewById(R.id.hideImage);
        // Stored under the key hideOnOff.
        HIDE = prefs.getBoolean("hideOnOff", false);
        hideImage.setChecked(HIDE);
        hideImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (HIDE) {
                    edit.putBoolean("hideOnOff", false);
                    edit.commit();
                    HIDE = false;
                    AssistiveTouchService.setFunction();

                } else {
                    edit.putBoolean("hideOnOff", true);
                    edit.commit();
                    HIDE = true;
                    AssistiveTouchService.setFunction();
                }

            }
        });

        sound = findViewById(R.id.sound);
        SOUND = prefs.getBoolean("sound", true);
        sound.setChecked(SOUND);
        sound.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (SOUND) {
                    edit.putBoolean("sound", false);
                    edit.commit();
                    SOUND = false;
                    AssistiveTouchService.setFunction();

                } else {
                    edit.putBoolean("sound", true);
                    edit.commit();
                    SOUND = true;
                    AssistiveTouchService.setFunction();
                }

            }
        });


        ImageView myImage = findViewById(R.id.myImage);
        myImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Starts a new interstitial load and opens MyImagesActivity without waiting for
                // it. The ad shows whenever its load completes.
                loadInterstitialAd();

                Intent intent = new Intent(getApplicationContext(), MyImagesActivity.class);
                startActivity(intent);

            }
        });


    }



    /**
     * Request code 1 is the consent prompt from the capture toggle. On approval the result Intent
     * goes to the service. On refusal or cancel, the preference, the field and the toggle are all
     * set back to off, so the switch matches the stored state.
     */
    @SuppressLint("NewApi")
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {

                StartService(resultData);

            } else {
                edit.putBoolean("capture", false);
                edit.commit();
                CAPTURE = false;
                startCapture.setChecked(false);
            }
        }
    }

    public void StartService(Intent resultData) {
        // putExtras copies the consent result's extras into the service Intent; this activity
        // keeps nothing from the result.
        startService(new Intent(getApplicationContext(), AssistiveTouchService.class).putExtras(resultData));
    }


    @Override
    public void onBackPressed() {
        // finishAffinity closes this activity and those below it in the task that share its
        // affinity, so Back leaves the app instead of returning to an earlier screen.
        finishAffinity();
    }

    @SuppressLint({"NewApi", "Override"})
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // On denial, code 2 re-asks with code 5. Code 5 keeps re-asking on each further denial
        // while the permission is still missing, unless the user chose not to be asked again.
        // Empty grantResults, as when the request is interrupted, does nothing.
        switch (requestCode) {
            case 2: {

                if (grantResults.length > 0 && (grantResults[0] != PackageManager.PERMISSION_GRANTED)) {

                    if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, 5);
                    }

                }
                return;
            }
            case 5: {

                if (grantResults.length > 0 && (grantResults[0] != PackageManager.PERMISSION_GRANTED)) {

                    if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                            && shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        requestPermissions(new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, 5);
                    }

                }

                return;
            }

        }

    }
}

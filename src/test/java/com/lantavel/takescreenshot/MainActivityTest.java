/*
 * Covers MainActivity's own behavior apart from the capture service: showing stored settings,
 * creating the two shot folders, asking for storage access, storing toggles, the format dialog,
 * the rate button and the feedback share. Each test builds the activity to resumed with setup,
 * clicks views by id, then reads default shared preferences, the shadow's records of started
 * activities and permission requests, or the latest dialog. Values the screen must show on start
 * are stored before setup.
 */
package com.lantavel.takescreenshot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.lantavel.screenshot_take.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void mainScreenShowsStoredSettingsAndAsksForStorage() {
        // Stored before setup so the format label and the shake toggle show them when the screen
        // is built.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("png", true).putBoolean("shake", true).commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals(".PNG", ((TextView) activity.findViewById(R.id.setFormate)).getText().toString());
        assertTrue(((ToggleButton) activity.findViewById(R.id.shake)).isChecked());
        File storage = Environment.getExternalStorageDirectory();
        // Both folders exist after setup alone, before any shot is taken.
        assertTrue(new File(storage, "ScreenCapture").isDirectory());
        assertTrue(new File(storage, "Android/data/.screenCapture").isDirectory());

        // The first storage request uses code 2; answering it with a denial makes the activity ask
        // again with code 5.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(2, request.requestCode);
        // Only the request code and the DENIED result drive the outcome; the permission names are
        // passed back as requested.
        activity.onRequestPermissionsResult(2, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        ShadowActivity.PermissionsRequest again = shadowOf(activity).getLastRequestedPermission();
        assertEquals(5, again.requestCode);
        // Denied with "don't ask again": no further request.
        activity.onRequestPermissionsResult(5, again.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertSame(again, shadowOf(activity).getLastRequestedPermission());

        // Back finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void toggleBeforeCaptureEverStartedIsStored() {
        // With prefs null, as when the service never ran, a toggle must still be written to
        // default preferences.
        AssistiveTouchService.prefs = null;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.shake).performClick();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("shake", false));
    }

    @Test
    public void formatDialogStoresPngOrJpegAndCancelCloses() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView label = (TextView) activity.findViewById(R.id.setFormate);
        activity.findViewById(R.id.choose).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // With nothing stored, the dialog opens with radio1, the JPEG choice, checked.
        assertTrue(((RadioButton) dialog.findViewById(R.id.radio1)).isChecked());

        // Each radio click stores png and updates the label at once: radio0 gives true and .PNG,
        // radio1 false and .JPEG.
        dialog.findViewById(R.id.radio0).performClick();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("png", false));
        assertEquals(".PNG", label.getText().toString());
        dialog.findViewById(R.id.radio1).performClick();
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("png", true));
        assertEquals(".JPEG", label.getText().toString());

        // Cancel dismisses the dialog.
        dialog.findViewById(R.id.cancel).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void rateOpensTheStoreOrElseTheWebPage() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // checkActivities(true) makes startActivity fail for an intent nothing resolves, so which
        // URI starts depends on the handlers added below.
        shadowOf(app).checkActivities(true);
        Uri web = Uri.parse("http://play.google.com/store/apps/details?id=" + app.getPackageName());
        Uri market = Uri.parse("market://details?id=" + app.getPackageName());
        // Only the web URL resolves, so the rate button falls back to the web page.
        handles(new Intent(Intent.ACTION_VIEW, web));
        activity.findViewById(R.id.rate).performClick();
        assertEquals(web, shadowOf(activity).getNextStartedActivity().getData());

        handles(new Intent(Intent.ACTION_VIEW, market));
        activity.findViewById(R.id.rate).performClick();
        assertEquals(market, shadowOf(activity).getNextStartedActivity().getData());
    }

    void handles(Intent intent) {
        // Registers a resolve entry for the intent; package and class names come from the scheme
        // only to keep them distinct, giving http.Viewer and market.Viewer.
        ResolveInfo handler = new ResolveInfo();
        handler.activityInfo = new ActivityInfo();
        handler.activityInfo.packageName = intent.getScheme();
        handler.activityInfo.name = intent.getScheme() + ".Viewer";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(intent, handler);
    }

    @Test
    public void feedbackDialogSharesTheApp() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.feddback).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.share).performClick();

        // Share wraps a text/plain send intent in a chooser; the inner intent is read back from
        // EXTRA_INTENT and its text starts with the store page URL.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("https://play.google.com/store/apps/details"));
    }
}

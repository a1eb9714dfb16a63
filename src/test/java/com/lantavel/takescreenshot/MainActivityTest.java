package com.lantavel.takescreenshot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.lantavel.screenshot_take.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void mainScreenShowsStoredSettingsAndAsksForStorage() {
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("png", true).putBoolean("shake", true).commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals(".PNG", ((TextView) activity.findViewById(R.id.setFormate)).getText().toString());
        assertTrue(((ToggleButton) activity.findViewById(R.id.shake)).isChecked());
        File storage = Environment.getExternalStorageDirectory();
        assertTrue(new File(storage, "ScreenCapture").isDirectory());
        assertTrue(new File(storage, "Android/data/.screenCapture").isDirectory());

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(2, request.requestCode);
        activity.onRequestPermissionsResult(2, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(5, shadowOf(activity).getLastRequestedPermission().requestCode);

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}

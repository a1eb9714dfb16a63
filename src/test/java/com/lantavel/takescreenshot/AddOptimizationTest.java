package com.lantavel.takescreenshot;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AddOptimizationTest {

    @Test
    public void aRequestLoadsAndAFailedLoadLetsTheNextRequestLoadAgain() {
        new AddOptimization(RuntimeEnvironment.getApplication());
        AddOptimization.AddLoadedFlag = false;

        AddOptimization.loadAM();
        assertTrue(AddOptimization.AddLoadedFlag);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AddOptimization.AddLoadedFlag);

        // Facebook fails first, then its AdMob fallback fails too.
        AddOptimization.loadADAudiounce();
        assertTrue(AddOptimization.AddLoadedFlag);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AddOptimization.AddLoadedFlag);
    }
}

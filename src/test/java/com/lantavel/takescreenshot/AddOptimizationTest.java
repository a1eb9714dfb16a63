/*
 * Checks AddOptimization's static AddLoadedFlag, which goes true as a load starts and back to
 * false only after a failed load and its fallback have both run on the main looper.
 */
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
        // The instance is dropped; the call is made only for what the constructor sets up. The
        // flag is then cleared so a value left by an earlier test cannot stand in for a load.
        new AddOptimization(RuntimeEnvironment.getApplication());
        AddOptimization.AddLoadedFlag = false;

        // Facebook first; an AdMob-only request made while it loads waits for it.
        AddOptimization.loadADAudiounce();
        assertTrue(AddOptimization.AddLoadedFlag);
        AddOptimization.loadAM();
        assertTrue(AddOptimization.AddLoadedFlag);
        // Facebook fails, then its AdMob fallback fails too.
        shadowOf(Looper.getMainLooper()).idle();
        // False only after idle, since both failure callbacks are posted rather than run inside
        // the load calls.
        assertFalse(AddOptimization.AddLoadedFlag);

        // With the flag false again, a fresh request starts a new load instead of waiting on one
        // in progress.
        AddOptimization.loadAM();
        assertTrue(AddOptimization.AddLoadedFlag);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AddOptimization.AddLoadedFlag);
    }
}

/*
 * Drives the capture service in Robolectric through the main screen: startCapture turns capture
 * on, answers the consent request with ShadowProjection's result and builds the service from the
 * intent the activity started. The service keeps its views, layout params, projection and setting
 * flags in static fields, so tests read and set those directly. Posted work runs only when the
 * main looper is idled, and idleFor moves its clock. Settings are written to default shared
 * preferences before startCapture so the service reads them on start, and saved shots are counted
 * by listing the two folders on external storage.
 */
package com.lantavel.takescreenshot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.projection.MediaProjectionManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ToggleButton;

import com.lantavel.screenshot_take.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.SensorEventBuilder;

import java.io.File;
import java.time.Duration;

import screendevice.ShadowProjection;

@RunWith(RobolectricTestRunner.class)
public class AssistiveTouchServiceTest {
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Same application's sensor manager; its shadow holds the added accelerometer and delivers
     * events to whatever listener the service registered.
     */
    final SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
    MainActivity activity;

    /** Turns capture on in the main screen, allows it, and starts the service it asked for. */
    ServiceController<AssistiveTouchService> startCapture() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.start).performClick();
        // The tap asks for consent with startActivityForResult; feeding this same intent back with
        // RESULT_OK makes the result match the pending request.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, ShadowProjection.consent());
        // On an accepted result the activity starts the service, so this intent carries what
        // onStartCommand receives from the activity.
        Intent started = shadowOf(app).getNextStartedService();
        // create runs before startCommand, as the system orders them; the arguments are flags 0
        // and start id 1.
        return Robolectric.buildService(AssistiveTouchService.class, started).create().startCommand(0, 1);
    }

    void store(String key, boolean value) {
        // commit writes synchronously, so the value is there when the activity or service reads it
        // next.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(key, value).commit();
    }

    File[] shots(String folder) {
        File[] files = new File(Environment.getExternalStorageDirectory(), folder).listFiles();
        // A folder that was never created lists as null; the empty array lets tests assert a count
        // of zero.
        return files == null ? new File[0] : files;
    }

    /** The device's accelerometer, there before the service looks for it. */
    Sensor accelerometer() {
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        return accelerometer;
    }

    void tilt(Sensor accelerometer, float x, float y) {
        // z is always 0 here, so only x and y vary between events.
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(accelerometer, new float[]{x, y, 0}).build());
    }

    static MotionEvent touch(int action, float x, float y) {
        // Down time and event time are both now; the trailing 0 is the meta state.
        return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
    }

    /** A finger at (rawX, rawY) on the screen, at (40, 40) inside the floating button. */
    static MotionEvent finger(int action, float rawX, float rawY) {
        MotionEvent event = touch(action, rawX, rawY);
        // offsetLocation moves only the local coordinates, so getRawX and getRawY keep the screen
        // point; for rawX 130 the offset is -90 and the local x becomes 40.
        event.offsetLocation(40 - rawX, 40 - rawY);
        return event;
    }

    @Test
    public void captureOnStartsTheServiceAndOffStopsProjectionAndService() {
        // A refused consent turns capture back off, so the next tap asks again.
        MainActivity refused = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A refused consent is answered with RESULT_CANCELED and no data.
        refused.findViewById(R.id.start).performClick();
        Intent asked = shadowOf(refused).getNextStartedActivityForResult().intent;
        shadowOf(refused).receiveResult(asked, Activity.RESULT_CANCELED, null);
        assertFalse(((ToggleButton) refused.findViewById(R.id.start)).isChecked());
        // The default of true means false can only come from a value the activity stored.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("capture", true));
        assertNull(shadowOf(app).getNextStartedService());

        startCapture();
        assertNotNull(AssistiveTouchService.sMediaProjection);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("capture", false));

        // The second tap turns capture off; idle runs whatever it posted before the projection and
        // stopped service are checked.
        activity.findViewById(R.id.start).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(AssistiveTouchService.sMediaProjection);
        assertEquals(AssistiveTouchService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void floatingButtonTapSavesJpegOfTheScreenWithSoundAndHidesForTwoSeconds() {
        // A one-slot array lets the lambda hand out the shadow of the player the service creates
        // for the sound.
        final ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player[0] = shadow);
        startCapture();
        // The file exists as soon as performClick returns, with no idling, so the shot is taken
        // synchronously.
        AssistiveTouchService.mMouseView.performClick();

        File[] files = shots("ScreenCapture");
        assertEquals(1, files.length);
        // IMG_, eight digits, an underscore, six digits, then .jpg, since JPEG is used while png
        // is not stored.
        assertTrue(files[0].getName().matches("IMG_\\d{8}_\\d{6}\\.jpg"));
        Bitmap saved = BitmapFactory.decodeFile(files[0].getPath());
        // The saved size equals the display metrics size, the one ScreenUtils.getScreenSize
        // returns.
        assertEquals(app.getResources().getDisplayMetrics().widthPixels, saved.getWidth());
        assertEquals(app.getResources().getDisplayMetrics().heightPixels, saved.getHeight());
        assertEquals(ShadowMediaPlayer.State.STARTED, player[0].getState());

        assertEquals(View.GONE, AssistiveTouchService.mMouseView.getVisibility());
        // The button is GONE right after the shot and VISIBLE again once two seconds of looper
        // time pass.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, AssistiveTouchService.mMouseView.getVisibility());

        // Once the system stops the projection no frame comes; a tap saves nothing and the
        // button comes back.
        AssistiveTouchService.sMediaProjection.stop();
        shadowOf(Looper.getMainLooper()).idle();
        // Deleting the first shot means any file counted below could only come from the next tap.
        files[0].delete();
        AssistiveTouchService.mMouseView.performClick();
        assertEquals(0, shots("ScreenCapture").length);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, AssistiveTouchService.mMouseView.getVisibility());
    }

    @Test
    public void restartWithoutConsentStopsItself() {
        // A null intent gives the service no consent result, and it must then stop itself rather
        // than keep running.
        AssistiveTouchService service = Robolectric.buildService(AssistiveTouchService.class, null)
                .create().startCommand(0, 1).get();
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void dragMovesTheFloatingButtonWindowWithoutAShot() {
        startCapture();
        // mParams is the floating window's layout params; its x and y are compared after the move.
        int x = AssistiveTouchService.mParams.x;
        int y = AssistiveTouchService.mParams.y;
        AssistiveTouchService.mMouseView.dispatchTouchEvent(finger(MotionEvent.ACTION_DOWN, 100, 200));
        // The finger moves by (+30, -10), from (100, 200) to (130, 190), and the window moves by
        // the same amount, read from the raw coordinates.
        AssistiveTouchService.mMouseView.dispatchTouchEvent(finger(MotionEvent.ACTION_MOVE, 130, 190));
        assertEquals(x + 30, AssistiveTouchService.mParams.x);
        assertEquals(y - 10, AssistiveTouchService.mParams.y);
        // Lifting after a move counts as a drag, not a tap, so no file appears even after posted
        // work runs.
        AssistiveTouchService.mMouseView.dispatchTouchEvent(finger(MotionEvent.ACTION_UP, 130, 190));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, shots("ScreenCapture").length);
    }

    @Test
    public void pngChosenWhileRunningAndHideSavePngInTheHiddenFolder() {
        store("hideOnOff", true);
        startCapture();
        // radio0 picks PNG while the service is running; the tap right after shows the service
        // uses the new format and hideOnOff's hidden folder at once.
        activity.findViewById(R.id.choose).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.radio0).performClick();
        AssistiveTouchService.mMouseView.performClick();
        assertEquals(0, shots("ScreenCapture").length);
        File[] files = shots("Android/data/.screenCapture");
        assertEquals(1, files.length);
        assertTrue(files[0].getName().endsWith(".png"));
    }

    @Test
    public void shakeSavesOnlyPastBothThresholds() {
        store("shake", true);
        Sensor accelerometer = accelerometer();
        startCapture();
        // With x at 8, a y of 4 stays under the thresholds and 5 passes them; the shot is written
        // within the sensor callback, with no idling.
        tilt(accelerometer, 8, 4);
        assertEquals(0, shots("ScreenCapture").length);
        tilt(accelerometer, 8, 5);
        assertEquals(1, shots("ScreenCapture").length);
    }

    @Test
    public void overlayTouchSavesOnceOnlyRightOfTheLine() {
        // swap shows the touch overlay and floating off hides the button, which is checked again
        // after the two-second restore delay.
        store("swap", true);
        store("floating", false);
        startCapture();
        // A touch at x 231 saves nothing and one at 232 saves a shot, so the line lies between
        // them; events go straight to the overlay view.
        AssistiveTouchService.imageView.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 231, 50));
        assertEquals(0, shots("ScreenCapture").length);
        AssistiveTouchService.imageView.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 232, 50));
        assertEquals(1, shots("ScreenCapture").length);

        // The rest of the same swipe takes no more shots, and the turned-off button stays hidden.
        shots("ScreenCapture")[0].delete();
        // MOVE and UP of the same gesture must not save again, so only the DOWN that crossed the
        // line counts.
        AssistiveTouchService.imageView.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 300, 50));
        AssistiveTouchService.imageView.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 300, 50));
        assertEquals(0, shots("ScreenCapture").length);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The two-second delay that normally brings the button back leaves it GONE while floating
        // is off.
        assertEquals(View.GONE, AssistiveTouchService.mMouseView.getVisibility());
    }

    @Test
    public void screenCaptureDelegateReturnsTheScreen() {
        // The delegate is built straight from the app and the consent intent, without the service.
        Intent consent = ShadowProjection.consent();
        MediaProjectionManager manager = (MediaProjectionManager) app.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        assertNotNull(manager.getMediaProjection(Activity.RESULT_OK, consent));
        ScreenCaptureDelegate delegate = new ScreenCaptureDelegate(app, consent);
        Bitmap screen = delegate.takeScreenCapture();
        // The delegate's frame has DisplayUtil's real size, unlike captureScreenBitmap, which
        // matches the display metrics size.
        assertEquals(DisplayUtil.getRealDisplaySize(app).x, screen.getWidth());
        assertEquals(DisplayUtil.getRealDisplaySize(app).y, screen.getHeight());
        assertEquals(Color.WHITE, screen.getPixel(0, 0));
        delegate.release();
    }

    @Test
    public void togglesAreStoredAndPushedToTheRunningService() {
        startCapture();
        // Each toggle is both stored and set on the running service's static fields: hideImage
        // turns Hide on, sound turns SOUND off from its default on, and floating hides the button.
        activity.findViewById(R.id.hideImage).performClick();
        activity.findViewById(R.id.sound).performClick();
        activity.findViewById(R.id.floating).performClick();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("hideOnOff", false));
        assertTrue(AssistiveTouchService.Hide);
        assertFalse(AssistiveTouchService.SOUND);
        assertEquals(View.GONE, AssistiveTouchService.mMouseView.getVisibility());
    }

    @Test
    public void firstRunShakeToggleKeepsFloatingButtonAndSound() {
        // With nothing stored, turning shake on must leave the other settings at their defaults:
        // the button stays visible and SOUND stays true.
        startCapture();
        activity.findViewById(R.id.shake).performClick();
        assertTrue(AssistiveTouchService.SHAKE);
        assertEquals(View.VISIBLE, AssistiveTouchService.mMouseView.getVisibility());
        assertTrue(AssistiveTouchService.SOUND);
    }

    @Test
    public void startAppliesStoredFloatingAndSwap() {
        // floating false stored before start hides the button at once; swap has no stored value,
        // so the overlay starts GONE.
        store("floating", false);
        startCapture();
        assertEquals(View.GONE, AssistiveTouchService.mMouseView.getVisibility());
        assertEquals(View.GONE, AssistiveTouchService.imageView.getVisibility());
        // Turning floating on shows the button with its background set.
        activity.findViewById(R.id.floating).performClick();
        assertEquals(View.VISIBLE, AssistiveTouchService.mMouseView.getVisibility());
        assertNotNull(AssistiveTouchService.mMouseView.getBackground());
    }

    @Test
    public void swapShowsAndHidesTheOverlayThatTakesTouches() {
        startCapture();
        // Each swap tap flips the overlay between VISIBLE and GONE.
        activity.findViewById(R.id.swap).performClick();
        assertEquals(View.VISIBLE, AssistiveTouchService.imageView.getVisibility());
        activity.findViewById(R.id.swap).performClick();
        assertEquals(View.GONE, AssistiveTouchService.imageView.getVisibility());
    }

    @Test
    public void destroyReleasesOverlayShakeListenerDisplayAndProjection() {
        // The shake saves a shot and leaves its posted work pending, then onDestroy is called
        // directly before any of it runs.
        store("shake", true);
        Sensor accelerometer = accelerometer();
        ServiceController<AssistiveTouchService> service = startCapture();
        tilt(accelerometer, 8, 5);
        // As the system calls it, before anything posted runs.
        service.get().onDestroy();
        // virtualDisplay is cleared inside onDestroy itself, before any idling.
        assertNull(service.get().virtualDisplay);
        // Three seconds passes the two-second button delay, so the pending work runs and must not
        // bring back the overlay, the listener or the projection.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // mWindowManager is static, so its shadow still shows which views remain added after
        // destroy.
        ShadowWindowManagerImpl windows = Shadow.extract(AssistiveTouchService.mWindowManager);
        assertFalse(windows.getViews().contains(AssistiveTouchService.imageView));
        assertFalse(shadowOf(sensors).hasListener(service.get().accelListener));
        assertNull(AssistiveTouchService.sMediaProjection);
    }

    @Test
    public void captureScreenBitmapReturnsTheWholeScreen() {
        // Called directly on the started service; width and height equal the display metrics size.
        Bitmap screen = startCapture().get().captureScreenBitmap();
        assertEquals(ScreenUtils.getScreenSize(app).x, screen.getWidth());
        assertEquals(ScreenUtils.getScreenSize(app).y, screen.getHeight());
    }
}

/*
 * Puts two overlay windows on screen, a draggable floating button and a transparent hidden view,
 * and saves screenshots taken from a MediaProjection. onCreate reads the preferences, registers
 * the accelerometer listener and adds both overlays. onStartCommand turns the intent it receives
 * into a projection that mirrors the screen into an ImageReader. takeScreenShot then takes the
 * latest frame from that reader and writes it as PNG or JPEG under external storage; it runs after
 * a tap on the button, a touch on the hidden view, or a shake when shake capture is on. Static
 * fields share the preferences, views and flags so that setFunction can reapply settings from
 * outside, which works only once onCreate has run.
 */
package com.lantavel.takescreenshot;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Service;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.PointF;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.MediaPlayer;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lantavel.screenshot_take.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@SuppressLint("ResourceAsColor")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class AssistiveTouchService extends Service implements View.OnTouchListener {
    public static  String TAG = AssistiveTouchService.class.getSimpleName();
    private WindowManager windowManager;
    Context context;
    private WindowManager.LayoutParams view_Params;
    /**
     * Static, so the value stored by setProjection is shared by every instance; capture itself
     * uses sMediaProjection.
     */
    private static MediaProjection projection;
    /**
     * Assigned only by getInstance, not by onCreate.
     */
    static AssistiveTouchService instance;
    private Bitmap createBitmap;
    private Bitmap createBitmap2;
    /**
     * Floating button, its window manager and its layout params, all created in createFloatView
     * and static so that remove and setFunction can reach them.
     */
    public static ImageView mMouseView;
    public static WindowManager mWindowManager;
    public static WindowManager.LayoutParams mParams;
    /**
     * Whether the floating button is shown: the "floating" preference, default true, read in
     * onCreate and setFunction.
     */
    static boolean  floating;
    SharedPreferences settings;
    /**
     * Hide picks the dot-named folder, SOUND plays the click, and SWAP shows the hidden view;
     * their defaults are false, true and false.
     */
    static   boolean  Hide,SOUND,SWAP;

    /**
     * Transparent overlay whose touches go to onTouch; showHiddenView also stores it in imageView.
     */
    private static ImageView hidden_View;
    public static ImageView  imageView;
    private GestureDetector touchDetector;
    GestureDetector gestureDetector;
    FileOutputStream output ;
    Bitmap bitmap;

    Image image;
    ImageReader imageReader;
    /**
     * Enables shake capture; read with default false.
     */
    static boolean  SHAKE;
    /**
     * Projection built in onStartCommand; the callback sets it to null when it stops, and
     * onDestroy stops it if it is still set.
     */
    public static MediaProjection sMediaProjection;
    MediaProjection mediProjection;
    private MediaProjectionManager mProjectionManager;
    private Handler mHandler;
    public static View view;
    private DisplayMetrics mMetrics;
    RelativeLayout relativeLayout;
    private LinearLayout linearLayout;
    private LayoutInflater layoutInflater;
    /**
     * Read again from preferences on each takeScreenShot.
     */
    boolean png;
    int heightnew,widthnew;
    float height1,width1;
    /**
     * Set during a drag once movement passes the touch slop, cleared on ACTION_DOWN and read on
     * ACTION_UP.
     */
    private boolean isMoving;
    private boolean isViewVisible = false;

    SensorManager sensorManager;
    Sensor sensor;
    static SharedPreferences prefs;
    SharedPreferences.Editor edit;
    /**
     * Set true in onCreate; volatile, so other threads see the write.
     */
    public static volatile boolean is_Enabled;
    private WindowManager overlayWindowManager;
    /**
     * This app's package followed by every home-screen package, from getExclusionsList.
     */
    private List<String> currentExclusionsList;
    MainActivity mainActivity;

    private WindowManager floatingWindowManager;
    TextView tv;
    float dX;
    float dY;

    PointF start = new PointF();
    PointF mid = new PointF();
    private float newRot = 0f;
    float[] lastEvent = null;
    float d = 0f;
    PointF startPoint = new PointF();
    PointF midPoint = new PointF();
    private DevicePolicyManager mgr = null;
    private ComponentName cn = null;
    String DEBUG_TAG = "sds";

    /**
     * Lazily builds one object with the plain constructor and caches it; the field is set nowhere
     * else in this class.
     */
    public static AssistiveTouchService getInstance() {
        if (instance == null) {
            instance = new AssistiveTouchService();
        }
        return instance;
    }

    /**
     * Writes the static field through this, so the value is shared by every instance.
     */
    public void setProjection(MediaProjection mediaProjection) {
        this.projection = mediaProjection;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Kept in the static prefs so setFunction can read it later; setFunction returns early
        // while it is null.
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        edit = prefs.edit();
        // createFloatView assigns a new Handler over this one, and that later Handler is the one
        // used by the shots, the shake pause, the color timer and onDestroy.
        mHandler = new Handler();
        floating = prefs.getBoolean("floating",true);
        png = prefs.getBoolean("png",false);
        Hide = prefs.getBoolean("hideOnOff",false);

        // Registered for the life of the service; onDestroy unregisters it, and each shake pauses
        // it for three seconds.
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        // Get the default sensor for accellerometer, use TYPE_GYROSCOPE for Gyroscope
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

        //Register sensor listener
        sensorManager.registerListener(accelListener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        // setFunction at the end of onCreate reads these keys again and also applies the view
        // visibility.
        SHAKE= prefs.getBoolean("shake", false);
        SOUND = prefs.getBoolean("sound",true);
        SWAP = prefs.getBoolean("swap",false);

        mProjectionManager = (MediaProjectionManager) getSystemService(Context.MEDIA_PROJECTION_SERVICE);

        // Must run before showHiddenView, which adds its view through the mWindowManager that
        // createFloatView assigns, and before setFunction, which needs mMouseView.
        createFloatView();
        overlayWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        is_Enabled = true;
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        currentExclusionsList = getExclusionsList();


        // Touches on this view go to this service's onTouch; showHiddenView sets the same listener
        // again.
        hidden_View = new HiddenTouchView(this);
        hidden_View.setOnTouchListener(this);
        showHiddenView();
        // Runs after both views exist, since it sets their visibility.
        setFunction();

    }

    /**
     * Adds the hidden view at the top-left corner, sized to its content. FLAG_NOT_FOCUSABLE keeps
     * key input with the app below it, and FLAG_NOT_TOUCH_MODAL lets touches outside the view
     * reach the windows behind it.
     */
    private void showHiddenView() {
        AssistiveTouchService.imageView = hidden_View;
        AssistiveTouchService.imageView.setBackgroundResource(R.drawable.tarsperant);
        AssistiveTouchService.imageView.setOnTouchListener(this);
        view_Params = new WindowManager.LayoutParams();
        view_Params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        view_Params.format = PixelFormat.RGBA_8888;
        view_Params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        view_Params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        view_Params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        view_Params.gravity = Gravity.TOP | Gravity.LEFT;
        mWindowManager.addView(imageView, view_Params);
    }

    /**
     * Transparent image view used as the hidden touch target.
     */
    class HiddenTouchView extends ImageView{



        HiddenTouchView(Context context) {
            super(context);
        }


        /**
         * onTouch returns true for every event, so while that listener is attached and the view is
         * enabled, Android does not call this method.
         */
        @SuppressLint({"ClickableViewAccessibility"})
        public boolean onTouchEvent(MotionEvent motionEvent) {


            return false;
        }


    }

    /**
     * Lists this package first, then the package of each activity that answers the MAIN action
     * with the HOME category, so a package with several such activities appears more than once.
     */
    private List<String> getExclusionsList() {
        ArrayList<String> arrayList = new ArrayList<String>();
        arrayList.add(getPackageName());
        Intent intent = new Intent("android.intent.action.MAIN");
        intent.addCategory("android.intent.category.HOME");
        List<ResolveInfo> queryIntentActivities = getPackageManager().queryIntentActivities(intent, 0);
        for (int i=0;i < queryIntentActivities.size();i+=1) {
            arrayList.add(queryIntentActivities.get(i).activityInfo.packageName);
         }
        return arrayList;
    }

    /**
     * Left empty; the overridden onStartCommand does not call it.
     */
    public void onStart(Intent intent, int startId) {
    }

    @SuppressWarnings("deprecation")
    boolean previewing = false;
    @SuppressLint("NewApi")
    private void stopScreenSharing() {
        try {
            if (virtualDisplay == null) {
                return;
            }
            virtualDisplay.release();
            virtualDisplay = null;
        } catch (Exception e) {
        }
    }

    /**
     * Created in onStartCommand and released by stopScreenSharing.
     */
    VirtualDisplay virtualDisplay;
    /**
     * Display metrics from onStartCommand; takeScreenShot sizes its bitmap from them, so a shot
     * taken before onStartCommand fails and is caught there.
     */
    DisplayMetrics metrics;

    @SuppressLint("NewApi")
    @SuppressWarnings("deprecation")
    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        try {

            mProjectionManager = (MediaProjectionManager)
                    getSystemService(Context.MEDIA_PROJECTION_SERVICE);

            sMediaProjection = mProjectionManager.getMediaProjection(Activity.RESULT_OK, intent);
            // The callback runs on mHandler and releases the display when the projection stops.
            sMediaProjection.registerCallback(new MediaProjectionCallback(), mHandler);
            metrics = getResources().getDisplayMetrics();
            int densityDpi = ScreenUtils.getScreenDensity(getApplicationContext());
            Point screenSize = ScreenUtils.getScreenSize(getApplicationContext());
            // Saved for captureScreenBitmap, which crops to this size.
            this.width = screenSize.x;
            this.height = screenSize.y;

            // Buffers at most two frames, and acquireLatestImage discards older ones. The reader
            // is sized from the display metrics, and ScreenUtils' size, used by the virtual
            // display below and by captureScreenBitmap, is that same size.
            imageReader= ImageReader.newInstance(metrics.widthPixels,metrics.heightPixels,PixelFormat.RGBA_8888, 2);
            // Auto-mirror shows the default display's content on this display, so each frame drawn
            // lands in the reader's surface.
            virtualDisplay = sMediaProjection.createVirtualDisplay("ScreenCaptureShorcut",
                    screenSize.x, screenSize.y, densityDpi, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, imageReader.getSurface(), null, null);

        } catch (Exception e) {
            // No projection to capture from (a sticky restart brings no consent, or it was
            // refused), so the service stops instead of running without frames.
            stopSelf();
        }
        // Asks the system to recreate the service after it is killed; such a restart delivers a
        // null intent.
        return START_STICKY;
    }

    @SuppressLint("NewApi")
    private class MediaProjectionCallback  extends MediaProjection.Callback{
        @Override
        public void onStop() {
            try {
                stopScreenSharing();
                sMediaProjection.unregisterCallback(MediaProjectionCallback.this);
                sMediaProjection = null;
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onDestroy() {
        // Removes both overlay windows, stops listening for shakes, drops the pending runnables
        // and releases the virtual display and the projection.
        if (mWindowManager != null && mMouseView!=null) {
            // Both removals sit under one check on mMouseView, so imageView is removed whenever
            // the floating button is.
            mWindowManager.removeView(mMouseView);
            mWindowManager.removeView(imageView);
        }
        sensorManager.unregisterListener(accelListener);
        mHandler.removeCallbacksAndMessages(null);
        stopScreenSharing();
        if (sMediaProjection != null) {
            sMediaProjection.stop();
        }
    }

    /**
     * Builds wrap-content overlay params laid out over the whole screen with a transparent format.
     * gravityIndex picks one of four corners; index 1 selects the second entry, START|TOP, which
     * is the top-left corner in a left-to-right layout.
     */
    public static WindowManager.LayoutParams createOverlayParams() {
        int gravityIndex = 1;
        WindowManager.LayoutParams  layoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                        WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                        WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                        WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                        WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR,
                PixelFormat.TRANSPARENT);
        try{
            // Replaces the TYPE_SYSTEM_ERROR given to the constructor with the application-overlay
            // type.
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }
        catch(Exception e){
            e.printStackTrace();
        }
        layoutParams.gravity = new int[]{
                Gravity.END | Gravity.TOP,
                Gravity.START | Gravity.TOP,
                Gravity.END | Gravity.BOTTOM,
                Gravity.START | Gravity.BOTTOM}[gravityIndex];

        return layoutParams;
    }

    /**
     * Hides the optional view and shows the floating button. It assumes mMouseView exists whenever
     * mWindowManager does, which holds because createFloatView sets mMouseView first.
     */
    public static void remove(){
        if(mWindowManager != null) {
            if (view != null) {
                view.setVisibility(View.GONE);
                mMouseView.setVisibility(View.VISIBLE);

            }
            if(view == null){
                mMouseView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Creates the 80 by 80 pixel floating button, lets the user drag it and takes a shot on a tap,
     * then adds it through the application's window manager.
     */
    private void createFloatView() {
        mMouseView = new ImageView(getApplicationContext());

        mHandler = new Handler();
        mWindowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        //Specify the view position
        mParams = new WindowManager.LayoutParams();
        mParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        mParams.format = PixelFormat.RGBA_8888;
        mParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        mParams.width=80;
        mParams.height=80;
        // Returns false for every event, so the view's own handling still runs and turns a tap
        // into the click below.
        mMouseView.setOnTouchListener(new View.OnTouchListener() {
            int lastX, lastY;
            int paramX, paramY;

            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        isMoving = false;
                        lastX = (int) event.getRawX();
                        lastY = (int) event.getRawY();
                        // The window position at touch down; each move adds the raw finger delta
                        // to it. For example, paramX 100, a down at rawX 300 and a move to 350
                        // give x 150.
                        paramX = mParams.x;
                        paramY = mParams.y;
                        if(floating){
                            mMouseView.setBackgroundResource(R.drawable.floting_button);
                        }

                        break;
                    case MotionEvent.ACTION_MOVE:
                        int dx = (int) event.getRawX() - lastX;
                        int dy = (int) event.getRawY() - lastY;
                        // Past the touch slop the gesture is a drag, not a tap.
                        int slop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
                        if (Math.abs(dx) > slop || Math.abs(dy) > slop) {
                            isMoving = true;
                        }
                        mParams.x = paramX + dx;
                        mParams.y = paramY + dy;
                        // Moves the window on every move event, even within the slop.
                        mWindowManager.updateViewLayout(mMouseView, mParams);
                        break;
                    case MotionEvent.ACTION_UP:
                        if (isMoving) {
                            // The view takes the end of a drag as a cancel, so only a tap
                            // clicks.
                            event.setAction(MotionEvent.ACTION_CANCEL);
                        }
                        break;
                }
                return false;
            }
        });
        // A tap reaches here only when ACTION_UP was not turned into a cancel.
        mMouseView.setOnClickListener(new View.OnClickListener() {

            @Override
            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            public void onClick(View v) {
                takeScreenShot();
            }
        });
        //Add the view to the window
        mWindowManager.addView(mMouseView, mParams);
        // Sets the drawable and schedules mRunnable after 2000 ms, which sets the same drawable
        // again and schedules nothing more; both happen only while floating is true.
        setMouseColor(true);
        //change mouse color on timer
    }
    /**
     * Static, and relies on onCreate having set prefs, mMouseView and hidden_View. Before the
     * service has started, the stored values are read by onCreate instead.
     */
    public static void setFunction(){
        if (prefs == null) {
            return;
        }
        floating = prefs.getBoolean("floating",true);

        // With floating off the button is GONE, so it takes no touches and no taps reach
        // takeScreenShot from it.
        if (floating){
            mMouseView.setBackgroundResource(R.drawable.floting_button);
            mMouseView.setVisibility(View.VISIBLE);

        }else{
            mMouseView.setVisibility(View.GONE);

        }
        SHAKE= prefs.getBoolean("shake", false);

        Hide = prefs.getBoolean("hideOnOff",false);

        SOUND = prefs.getBoolean("sound",true);

        SWAP = prefs.getBoolean("swap",false);
        // SWAP toggles the hidden touch view in the same way.
        if (SWAP) {
            hidden_View.setVisibility(View.VISIBLE);
        } else {
             hidden_View.setVisibility(View.GONE);

        }


    }

    @SuppressLint("NewApi")
    public void takeScreenShot(){
        // Hidden first; the delayed runnable at the end shows it again after DELAY_MILLIS if
        // floating is still on.
        mMouseView.setVisibility(View.GONE);
        try{
            if(SOUND) {
                // Each shot makes its own player, which releases itself when the click finishes.
                final MediaPlayer mp = MediaPlayer.create(getApplicationContext(), R.raw.button);
                mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    public void onCompletion(MediaPlayer player) {
                        player.release();
                    }
                });
                mp.start();
            }
            image=imageReader.acquireLatestImage();
            Image.Plane[] planes = image.getPlanes();
            ByteBuffer buffer = planes[0].getBuffer();
            int pixelStride = planes[0].getPixelStride();
            int rowStride = planes[0].getRowStride();
            // Bytes at the end of each row that are not pixels. For example, width 1080,
            // pixelStride 4 and rowStride 4352 give rowPadding 32, so the bitmap is 1080 + 8 =
            // 1088 pixels wide; this method keeps those extra columns, unlike captureScreenBitmap.
            int rowPadding = rowStride - pixelStride * metrics.widthPixels;
            bitmap= Bitmap.createBitmap(metrics.widthPixels + rowPadding / pixelStride, metrics.heightPixels, Bitmap.Config.ARGB_8888);

            bitmap.copyPixelsFromBuffer(buffer);
            // Names have one-second resolution, so two shots in the same second share a name and
            // FileOutputStream overwrites the first file.
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            File filepath;
            File dir;
            File file;
            // Hide selects a dot-named folder under Android/data; otherwise a ScreenCapture folder
            // at the storage root is used. Either one is created when it is missing.
            if(Hide){
                filepath = Environment.getExternalStorageDirectory();
                dir = new File(filepath.getAbsolutePath()
                        + "/Android/data/" + ".screenCapture" + "/");
                if(!dir.exists()) {
                    dir.mkdirs();
                }
            }else{
                filepath = Environment.getExternalStorageDirectory();
                dir = new File(filepath.getAbsolutePath()
                        + "/ScreenCapture" + "/");
                if (!dir.exists()) {
                    dir.mkdirs();
                }
            }
            // Read here, so a format chosen while the service runs applies to the next shot.
            png = prefs.getBoolean("png",false);
            if(png) {
                file = new File(dir.getPath() + File.separator
                        + "IMG_" + timeStamp + ".png");


                try {
                    // The stream is kept in a field so the finally block can close it; PNG is
                    // lossless, so the quality argument of 100 only matters in the JPEG branch.
                    output = new FileOutputStream(file);

                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }else{

                file = new File(dir.getPath() + File.separator
                        + "IMG_" + timeStamp + ".jpg");

                try {
                    output = new FileOutputStream(file);

                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }


            if(image!=null){
                image.close();
            }
        }catch(Exception e){
            // No frame (none new, or the projection has stopped): nothing is saved.
            e.printStackTrace();
        }finally{
            // Runs whether or not saving worked: it closes the stream, recycles the bitmap and
            // closes the image.
            if(output!=null){
                try{
                    output.close();
                }catch(IOException iOe){
                    iOe.printStackTrace();
                }
            }
            if(bitmap!=null){
                bitmap.recycle();
            }
            if(image!=null){
                image.close();
            }

        }
        // Posted on mHandler, so onDestroy's removeCallbacksAndMessages drops it if the service
        // ends first.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (floating) {
                    mMouseView.setVisibility(View.VISIBLE);
                }
            }
        }, DELAY_MILLIS);
    }
    /**
     * Two seconds before the floating button returns after a shot.
     */
    private static final long DELAY_MILLIS = 2*1000L;

    SensorEventListener accelListener =
            new SensorEventListener() {

                public void onAccuracyChanged(Sensor sensor, int acc) {
                }

                public void onSensorChanged(SensorEvent event) {
                    // Accelerometer readings in m/s², gravity included, along the device's x and y
                    // axes.
                    float x = event.values[0];
                    float y = event.values[1];
                    // y>=1 always holds when y>4, so a shot needs x above 7 and y above 4 with
                    // SHAKE on. For example, x 8.2 and y 5.0 fire, while x 8.0 and y 3.0 do not.
                    if (x>7 && y>4 && y>=1 && SHAKE) {
                        Toast.makeText(getApplicationContext(), "Scess", 2000).show();
                        takeScreenShot();
                        // Stops listening for 3000 ms so that one shake gives one shot.
                        sensorManager.unregisterListener(accelListener);
                        mHandler.postDelayed(new Runnable() {
                            public void run() {
                                sensorManager.registerListener(accelListener, sensor, SensorManager.SENSOR_DELAY_NORMAL);
                            }
                        }, 3000);
                    }
                }
            };

    /**
     * On focus loss, looks up the status bar service, finds StatusBarManager.collapse by
     * reflection and invokes it; any failure, such as a missing method, is swallowed.
     */
    public void onWindowFocusChanged(boolean hasFocus) {
        if (!hasFocus) {
            try {
                @SuppressLint("WrongConstant") Object systemService = getSystemService("statusbar");
                Class cls = Class.forName("android.app.StatusBarManager");
                Method method = cls.getMethod("collapse");
                method.setAccessible(true);
                method.invoke(systemService);
            }catch (Exception e){

            }
        }
    }

    Matrix matrix = new Matrix();
    Matrix savedMatrix = new Matrix();

    /**
     * Distance between the first two pointers; points (0,0) and (3,4) give 5. The event must hold
     * at least two pointers.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Writes the midpoint of the first two pointers into point; (0,0) and (4,6) give (2,3).
     */
    private void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    /**
     * Angle in degrees, from -180 to 180, of the line from pointer 1 to pointer 0; a delta of
     * (1,1) gives 45.
     */
    private float rotation(MotionEvent event) {
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

    static final int NONE = 5;
    static final int DRAG = 6;
    static final int ZOOM = 7;
    /**
     * Gesture mode values; mode starts at DRAG.
     */
    int mode = DRAG;

    private float oldDist = 1f;
    /**
     * Screen size from ScreenUtils, set in onStartCommand; both are zero until then.
     */
    private int width;
    private int height;
    /**
     * Uses the ScreenUtils size saved in onStartCommand, and crops the row padding off.
     */
    public Bitmap captureScreenBitmap(){
        // With no new frame, acquireLatestImage returns null and getPlanes throws to the caller,
        // since nothing here catches it.
        Image image=imageReader.acquireLatestImage();
        Image.Plane[] planes = image.getPlanes();
        ByteBuffer buffer = planes[0].getBuffer();
        // Rewinds so the copy starts at the first byte of the plane even if the buffer was read
        // before.
        buffer.rewind();
        int pixelStride = planes[0].getPixelStride();
        int rowStride = planes[0].getRowStride();
        // Same padding rule as in takeScreenShot, but using the saved width.
        int rowPadding = rowStride - pixelStride * width;
        createBitmap = Bitmap.createBitmap(width + rowPadding / pixelStride, height, Bitmap.Config.ARGB_8888);

        createBitmap.copyPixelsFromBuffer(buffer);
        // Crops the padding columns away: with width 1080 and a 1088-wide bitmap, the result is
        // 1080 wide. The heights are equal, so the min keeps the full height.
        int scrShotWidth = Math.min(width, createBitmap.getWidth());
        int scrShotHeight = Math.min(height, createBitmap.getHeight());
        createBitmap2 = Bitmap.createBitmap(createBitmap,0,0,scrShotWidth,scrShotHeight);

        createBitmap=createBitmap2;
        // Closed before returning so the reader can hand out the next frame.
        image.close();
        return createBitmap;
    }

    /**
     * A touch that goes down with x over 231 triggers one shot; the rest of its gesture takes
     * none. Returning true consumes the event.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {

        int x = (int) motionEvent.getX();
        // getX is relative to the view. For example, a down at x 240 takes a shot, while a down at
        // x 200, or any move or up, does not.
        if(x>231 && motionEvent.getAction() == MotionEvent.ACTION_DOWN){
            takeScreenShot();

        }

        // Consuming every event also keeps HiddenTouchView.onTouchEvent from being called.
        return true;

    }

    /**
     * With scheduleNext, the drawable is set and mRunnable is posted after 2000 ms; without it,
     * only the drawable is set. Nothing happens while floating is false.
     */
    private void setMouseColor(boolean scheduleNext) {
        if (floating) {
            if (scheduleNext) {
                mMouseView.setBackgroundResource(R.drawable.floting_button);
                mHandler.postDelayed(mRunnable, 2000);
                return;
            }
            mMouseView.setBackgroundResource(R.drawable.floting_button);
        }
    }

    /**
     * Runs once from the delay set in createFloatView and calls setMouseColor(false), so the timer
     * does not repeat.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            setMouseColor(false);
        }
    };
}

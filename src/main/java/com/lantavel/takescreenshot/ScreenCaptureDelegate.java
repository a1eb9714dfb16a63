/*
 * Captures the screen as a Bitmap on Lollipop and later by mirroring the real display into an
 * ImageReader through a MediaProjection. The constructor needs the result Intent from the user's
 * screen-capture consent and sizes the reader and virtual display to the full physical display.
 * takeScreenCapture then reads the newest mirrored frame, and release must be called when done to
 * stop mirroring.
 */
package com.lantavel.takescreenshot;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;

import java.nio.ByteBuffer;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class ScreenCaptureDelegate {
    private static final String DISPLAY_NAME = "ScreenCaptureShortcut";
    MediaProjection mediaProjection;
    ImageReader imageReader;
    VirtualDisplay virtualDisplay;
    int screenWidth;
    int screenHeight;

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ScreenCaptureDelegate(Context context, Intent resultData) {
        MediaProjectionManager projectionManager = (MediaProjectionManager) context.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        // -1 is Activity.RESULT_OK, the result code that goes with the granted consent Intent.
        mediaProjection = projectionManager.getMediaProjection(-1, resultData);
        Point displaySize = DisplayUtil.getRealDisplaySize(context);
        screenWidth = displaySize.x;
        screenHeight = displaySize.y;
        int densityDpi = DisplayUtil.getDensityDpi(context);
        // RGBA_8888 frames share the byte layout of an ARGB_8888 Bitmap, which lets the buffer be
        // copied in one call; the reader holds up to two frames.
        imageReader = ImageReader.newInstance(screenWidth, screenHeight, PixelFormat.RGBA_8888, 2);
        virtualDisplay = mediaProjection.createVirtualDisplay(DISPLAY_NAME
                , screenWidth, screenHeight, densityDpi
                , DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, imageReader.getSurface(), null, null);

    }


    public void release() {
        mediaProjection.stop();
        imageReader.close();
        virtualDisplay.release();
    }

    public Bitmap takeScreenCapture() {
        // Skips any older queued frame and returns the newest one.
        Image image = imageReader.acquireLatestImage();
        Image.Plane[] planes = image.getPlanes();
        ByteBuffer buffer = planes[0].getBuffer();
        int pixelStride = planes[0].getPixelStride();
        int rowBytes = pixelStride * screenWidth;
        // Example: width 1080 and pixel stride 4 give 4320 bytes of pixels per row; a row stride
        // of 4352 leaves 32 padding bytes, so the temporary bitmap is 1080 + 32/4 = 1088 pixels
        // wide before being cropped back to 1080.
        int rowPadding = planes[0].getRowStride() - rowBytes;
        // Row padding makes the buffer wider than the screen; it is cropped off below
        Bitmap bitmap = Bitmap.createBitmap(screenWidth + rowPadding / pixelStride, screenHeight, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(buffer);
        int width = Math.min(screenWidth, bitmap.getWidth());
        int height = Math.min(screenHeight, bitmap.getHeight());
        if ((bitmap.getWidth() != width) || (bitmap.getHeight() != height)) {
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height);
        }
        // Closing the frame returns it to the reader, which can hold only two at once.
        image.close();
        return bitmap;
    }
    
}

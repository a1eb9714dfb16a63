// Stand-in for the screen-capture device, which Robolectric lacks: the consent answer and the
// projection that its token opens. Registered for every Robolectric run in robolectric.properties.
package screendevice;

import android.content.Context;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.projection.IMediaProjection;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.view.Surface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

@Implements(MediaProjection.class)
public class ShadowProjection {
    /** Surfaces that a running projection mirrors the screen into. */
    private static final Set<Surface> mirrored = Collections.newSetFromMap(new WeakHashMap<Surface, Boolean>());

    private final Map<MediaProjection.Callback, Handler> callbacks = new LinkedHashMap<>();
    private final List<Surface> surfaces = new ArrayList<>();
    private Context context;

    /**
     * The system's answer when the user allows a screen-capture request: it carries the token
     * that MediaProjectionManager.getMediaProjection opens.
     */
    public static Intent consent() {
        Bundle extras = new Bundle();
        extras.putBinder(MediaProjectionManager.EXTRA_MEDIA_PROJECTION, new Binder());
        return new Intent().putExtras(extras);
    }

    static boolean mirrors(Surface surface) {
        return mirrored.contains(surface);
    }

    @Implementation
    protected void __constructor__(Context context, IMediaProjection impl, DisplayManager displayManager) {
        // The impl and displayManager arguments are ignored; the projection keeps only the
        // context.
        this.context = context;
    }

    @Implementation
    protected void registerCallback(MediaProjection.Callback callback, Handler handler) {
        callbacks.put(callback, handler != null ? handler : new Handler(context.getMainLooper()));
    }

    @Implementation
    protected void unregisterCallback(MediaProjection.Callback callback) {
        callbacks.remove(callback);
    }

    /**
     * A projection's virtual display mirrors the screen into its surface until the projection
     * stops.
     */
    @Implementation
    protected VirtualDisplay createVirtualDisplay(String name, int width, int height, int dpi, int flags,
            Surface surface, VirtualDisplay.Callback callback, Handler handler) {
        if (surface != null) {
            surfaces.add(surface);
            mirrored.add(surface);
        }
        return context.getSystemService(DisplayManager.class)
                .createVirtualDisplay(name, width, height, dpi, surface, flags, callback, handler);
    }

    /**
     * As the system does, tells each registered callback on its handler.
     */
    @Implementation
    protected void stop() {
        // Only the mirroring ends: the virtual displays are neither released nor told through
        // their callbacks, as the system does when a real projection stops.
        mirrored.removeAll(surfaces);
        for (final Map.Entry<MediaProjection.Callback, Handler> entry : callbacks.entrySet()) {
            entry.getValue().post(new Runnable() {
                public void run() {
                    entry.getKey().onStop();
                }
            });
        }
    }
}

// Stand-in for the screen-capture device, which Robolectric lacks: frames of the screen in an
// ImageReader that a projection's virtual display feeds. Registered in robolectric.properties.
package screendevice;

import android.graphics.PixelFormat;
import android.media.Image;
import android.media.ImageReader;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowImageReader;

import java.nio.ByteBuffer;
import java.util.Arrays;

@Implements(ImageReader.class)
public class ShadowScreenImageReader extends ShadowImageReader {
    /** The screen as the stand-in shows it: every pixel opaque white. */
    private static final byte SCREEN_BYTE = (byte) 0xFF;

    @RealObject
    private ImageReader reader;

    /**
     * A fresh frame of the reader's size while a projection mirrors into its surface, else none.
     */
    @Implementation
    protected Image acquireLatestImage() {
        if (!ShadowProjection.mirrors(reader.getSurface())) {
            return null;
        }
        // Every call gives a new frame with no cap of maxImages, whereas a real ImageReader
        // returns null when no new frame has arrived and throws once maxImages are held.
        return new Frame(reader.getWidth(), reader.getHeight());
    }

    /** One RGBA_8888 plane, pixelStride 4, rows packed with no padding. */
    static class Frame extends Image {
        private final int width;
        private final int height;
        private final long timestamp = SystemClock.elapsedRealtimeNanos();
        private final ByteBuffer pixels;

        Frame(int width, int height) {
            this.width = width;
            this.height = height;
            byte[] bytes = new byte[width * height * 4];
            Arrays.fill(bytes, SCREEN_BYTE);
            pixels = ByteBuffer.wrap(bytes);
        }

        public int getFormat() {
            return PixelFormat.RGBA_8888;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public int getTransform() {
            return 0;
        }

        public int getScalingMode() {
            return 0;
        }

        public Plane[] getPlanes() {
            return new Plane[]{new Plane() {
                public int getRowStride() {
                    return width * 4;
                }

                public int getPixelStride() {
                    return 4;
                }

                public ByteBuffer getBuffer() {
                    return pixels;
                }
            }};
        }

        /**
         * Closing releases nothing and the frame stays readable, unlike a real Image, which throws
         * on use after close.
         */
        public void close() {
        }
    }
}

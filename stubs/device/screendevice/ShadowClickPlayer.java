// Stand-in for the media behind the click sound, which Robolectric's player lacks: a player made
// from a raw WAV resource knows that sound's length. Registered in robolectric.properties.
package screendevice;

import android.media.MediaPlayer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

@Implements(MediaPlayer.class)
public class ShadowClickPlayer extends ShadowMediaPlayer {

    @Override
    public void doSetDataSource(DataSource dataSource) {
        if (getMediaInfo(dataSource) == null && getSourceResId() != 0) {
            addMediaInfo(dataSource, new MediaInfo(wavMillis(getSourceResId()), 0));
        }
        super.doSetDataSource(dataSource);
    }

    /** Length of a canonical WAV: the data after its 44-byte header over the byte rate. */
    private static int wavMillis(int resId) {
        try (InputStream in = RuntimeEnvironment.getApplication().getResources().openRawResource(resId)) {
            byte[] wav = in.readAllBytes();
            int byteRate = ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN).getInt(28);
            // Assumes a 44-byte header, where a real MediaPlayer reads the length from the file;
            // 88,244 bytes at rate 88,200 give 1000 ms.
            return (int) ((wav.length - 44) * 1000L / byteRate);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}

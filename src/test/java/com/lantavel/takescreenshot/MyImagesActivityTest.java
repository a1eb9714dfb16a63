/*
 * Checks the saved-images screen against files created under external storage: which files the
 * grid lists and in what order, how a tap hands the list to PageViewer, and what a row's delete
 * and share controls do. shot makes empty files, which is enough for listing by name; the share
 * test writes bytes so the shared content can be read back. Rows come straight from the grid
 * adapter's getView, so their child views are reached without a layout pass.
 */
package com.lantavel.takescreenshot;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.lantavel.screenshot_take.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MyImagesActivityTest {

    static File shot(String folder, String name) throws IOException {
        // mkdirs creates a missing folder; createNewFile makes a zero-length file, or leaves an
        // existing one as it is.
        File file = new File(Environment.getExternalStorageDirectory(), folder + "/" + name);
        file.getParentFile().mkdirs();
        file.createNewFile();
        return file;
    }

    static GridView grid(MyImagesActivity activity) {
        return (GridView) activity.findViewById(R.id.gridView);
    }

    static View row(MyImagesActivity activity, int position) {
        GridView grid = grid(activity);
        // A null convertView makes the adapter build a fresh row each call, not one the grid is
        // showing, though its click handlers still act.
        return grid.getAdapter().getView(position, null, grid);
    }

    @Test
    public void listsTheShotsOfBothFoldersByName() throws IOException {
        // Built before any file is written, so the grid starts empty.
        assertEquals(0, grid(Robolectric.buildActivity(MyImagesActivity.class).setup().get()).getCount());

        // notes.txt checks the extension filter, and the .png in the hidden folder shows the
        // second folder is read too.
        shot("ScreenCapture", "IMG_20260101_120000.jpg");
        shot("Android/data/.screenCapture", "IMG_20260101_120001.png");
        shot("ScreenCapture", "notes.txt");
        // The image screen is opened through the main screen's myImage button and built from the
        // intent that button started.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.myImage).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        MyImagesActivity activity = Robolectric.buildActivity(MyImagesActivity.class, opened).setup().get();
        assertEquals(MyImagesActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(2, grid(activity).getCount());
        // Row 0 is the ScreenCapture file and row 1 the hidden-folder file, because ScreenCapture
        // is read first; textView1 shows the bare file name.
        assertEquals("IMG_20260101_120000.jpg", ((TextView) row(activity, 0).findViewById(R.id.textView1)).getText());
        assertEquals("IMG_20260101_120001.png", ((TextView) row(activity, 1).findViewById(R.id.textView1)).getText());
    }

    @Test
    public void tapOpensPageViewerOnThatPageAndBackClosesIt() throws IOException {
        shot("ScreenCapture", "IMG_20260101_120000.jpg");
        shot("ScreenCapture", "IMG_20260101_120001.jpg");
        MyImagesActivity activity = Robolectric.buildActivity(MyImagesActivity.class).setup().get();
        ListAdapter adapter = grid(activity).getAdapter();
        // performItemClick at position 1 runs the activity's item listener as a tap on the second
        // cell would.
        grid(activity).performItemClick(row(activity, 1), 1, 1);

        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(PageViewer.class.getName(), opened.getComponent().getClassName());
        // util's fields are static, so the test reads what the listener set: the path at the
        // tapped position.
        assertEquals(adapter.getItem(1), util.f1.get(util.position));
        PageViewer viewer = Robolectric.buildActivity(PageViewer.class, opened).setup().get();
        // PageViewer pages the whole list of two files and opens on index 1.
        assertEquals(2, ((ViewPager) viewer.findViewById(R.id.pager)).getAdapter().getCount());
        assertEquals(1, ((ViewPager) viewer.findViewById(R.id.pager)).getCurrentItem());
        // The back button finishes the viewer.
        viewer.findViewById(R.id.back).performClick();
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void deleteRemovesTheFileAndGoesBackToMain() throws IOException {
        File file = shot("ScreenCapture", "IMG_20260101_120000.jpg");
        MyImagesActivity activity = Robolectric.buildActivity(MyImagesActivity.class).setup().get();
        // The row's view with id 0 is the one clicked here; the checks below show it deletes the
        // file.
        row(activity, 0).findViewById(0).performClick();

        assertFalse(file.exists());
        // The first recorded broadcast is a media scan whose data is the deleted file's URI.
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(file), scan.getData());
        // After deleting, the screen starts MainActivity and finishes itself.
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void shareSendsAChooserWithTheImagesMediaRecord() throws IOException {
        File file = shot("ScreenCapture", "IMG_20260101_120000.jpg");
        // Three known bytes give content to compare with what the shared URI opens.
        Files.write(file.toPath(), new byte[]{1, 2, 3});
        MyImagesActivity activity = Robolectric.buildActivity(MyImagesActivity.class).setup().get();
        row(activity, 0).findViewById(R.id.share).performClick();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // EXTRA_STREAM is a MediaStore images content URI, not a file URI, and reading it through
        // the resolver returns the same three bytes.
        assertTrue(stream.toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));
        assertArrayEquals(new byte[]{1, 2, 3}, activity.getContentResolver().openInputStream(stream).readAllBytes());
    }
}

/*
 * Builds one list of .jpg and .png paths from two folders under external storage and shows it in a
 * grid. The first folder's files come first, then the second's, each in whatever order listFiles
 * returns, and grid positions index straight into that list. A tap hands the whole list and the
 * tapped index to PageViewer through static fields of util, then starts it.
 */
package com.lantavel.takescreenshot;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.lantavel.screenshot_take.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists the saved screenshots of both folders that takeScreenShot writes. A tap opens PageViewer
 * on the tapped image.
 */
public class MyImagesActivity extends Activity {

    /**
     * Filled only in onCreate; the grid adapter and the click listener share this same list, so a
     * clicked position is a valid index here.
     */
    ArrayList<String> images = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_images);

        File root = Environment.getExternalStorageDirectory();
        addImages(new File(root.getAbsolutePath() + "/ScreenCapture/"));
        addImages(new File(root.getAbsolutePath() + "/Android/data/.screenCapture/"));

        GridView gridView = findViewById(R.id.gridView);
        gridView.setAdapter(new LoadViedeoAdapter(this, images));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // util's fields are static and PageViewer reads them after it starts, so both must
                // be set before startActivity runs.
                util.f1 = images;
                util.position = position;
                startActivity(new Intent(getApplicationContext(), PageViewer.class));
            }
        });
    }

    /**
     * A missing folder lists nothing.
     */
    private void addImages(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName();
            // The suffix check is case-sensitive, so a name ending in .JPG or .PNG is not listed.
            if (name.endsWith(".jpg") || name.endsWith(".png")) {
                images.add(file.getAbsolutePath());
            }
        }
    }
}

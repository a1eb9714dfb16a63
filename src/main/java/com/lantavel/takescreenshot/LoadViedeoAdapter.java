/*
 * Backs a list or grid of saved image files, one row per path in imagePaths, showing each file's
 * name in a custom font and a Glide-loaded thumbnail. Each row has two actions. Delete removes the
 * file, asks the media scanner to rescan its path and restarts MainActivity. Share copies the file
 * into a new MediaStore image record and opens a chooser for that record's content Uri. The
 * context passed in must be an Activity, because delete casts it in order to finish it.
 */
package com.lantavel.takescreenshot;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lantavel.screenshot_take.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class LoadViedeoAdapter extends BaseAdapter {

    /**
     * The constructor replaces this with the caller's own list, not a copy, so getCount and
     * getView read the caller's current contents.
     */
    ArrayList<String> imagePaths = new ArrayList<String>();
    Context context;
    Typeface face;

    public LoadViedeoAdapter(Context ctx, ArrayList<String> imagePaths) {

        context = ctx;
        this.imagePaths = imagePaths;

        mInflater = (LayoutInflater) ctx.getSystemService(
                Activity.LAYOUT_INFLATER_SERVICE);
        // Loaded once per adapter from the app assets and reused for every row's name.
        face = Typeface.createFromAsset(ctx.getAssets(), "fonts/AvenirLTStd-Medium.otf");
    }

    public int getCount() {
        return imagePaths.size();
    }

    public Object getItem(int position) {
        return imagePaths.get(position);
    }

    public long getItemId(int position) {
        return position;
    }


    private LayoutInflater mInflater;


    /**
     * Inflates a new row on every call instead of reusing convertView, which is why the ViewHolder
     * lint warning is suppressed. A row scrolled back into view is rebuilt and its thumbnail is
     * loaded again.
     */
    @SuppressLint("ViewHolder")
    public View getView(int position, View convertView, ViewGroup parent) {


        convertView = mInflater.inflate(R.layout.mail_layout, null);

        ImageView imageview = convertView.findViewById(R.id.grid_item);

        TextView name = convertView.findViewById(R.id.textView1);
        LinearLayout delete = convertView.findViewById(R.id.delete);
        LinearLayout share = convertView.findViewById(R.id.share);


        // The delete view's id becomes the row position, so deleteId holds the same number as
        // position for the share listener.
        delete.setId(position);
        final int deleteId = delete.getId();

        delete.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                File f = new File(imagePaths.get(position));
                // A missing file does nothing. Otherwise the scan broadcast lets the media index
                // drop the deleted path. MainActivity is launched before the hosting Activity
                // finishes, which rebuilds the screen rather than updating this list.
                if (f.exists()) {
                    f.delete();
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri contentUri = Uri.fromFile(f);
                    intent.setData(contentUri);
                    context.sendBroadcast(intent);
                    Intent i = new Intent(context, MainActivity.class);
                    context.startActivity(i);
                    ((Activity) context).finish();
                }
            }
        });
        share.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (deleteId == position) {
                    share(Uri.fromFile(new File(imagePaths.get(deleteId))));
                }

            }
        });

        String path = imagePaths.get(position);
        File f = new File(path);

        String filename = f.getName();


        name.setText(filename);
        name.setTypeface(face);
        // thumbnail(.1f) shows a copy at one tenth of the full size first. mask_3 fills the cell
        // while loading and stays there if the load fails.
        Glide.with(context).load(path).placeholder(R.drawable.mask_3).thumbnail(.1f).dontAnimate().centerCrop().error(R.drawable.mask_3).into(imageview);
        return convertView;

    }


    /**
     * Any exception while opening or copying prints the trace and returns before the chooser, so
     * nothing is shared. The copy moves up to 8192 bytes at a time and stops when read returns 0
     * or -1.
     */
    private void share(Uri imgUri) {

        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/*");
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, "title");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        Uri uri = context.getContentResolver().insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // The record gets the image's bytes, and its content Uri is what receiving apps can open.
        try (InputStream in = new FileInputStream(imgUri.getPath());
             OutputStream out = context.getContentResolver().openOutputStream(uri)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        share.putExtra(Intent.EXTRA_STREAM, uri);
        context.startActivity(Intent.createChooser(share, "Share Image"));
    }

}

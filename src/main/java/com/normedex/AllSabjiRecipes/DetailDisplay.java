/*
 * Shows one of the drawables g1 to g186 at full size, with a thumbnail grid below, and lets the
 * user step through them, save the shown image as a JPEG, or share it. The start index comes from
 * the "i" intent extra. currentPosition is the shared state that the previous and next buttons,
 * grid taps, save and share all read. On API 23 and later, save and share check storage permission
 * first. If it is missing they request it with codes 2909 and 2908, and onRequestPermissionsResult
 * then repeats the save, or the save and share. Each successful save records its path in filepath,
 * which share uses to attach the image.
 */
package com.normedex.AllSabjiRecipes;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class DetailDisplay extends AppCompatActivity {
    /**
     * The large image, plus four image views used as the previous, next, save and share buttons.
     */
    ImageView imageView, previous, next, save, share;
    /**
     * Index into imageIds of the image on screen; the previous and next handlers clamp it to
     * 0..imageIds.size() - 1.
     */
    int currentPosition;
    /**
     * Drawable ids for g1..g186 in order, so index k holds g(k+1); used for the large image and
     * for saves.
     */
    ArrayList<Integer> imageIds;
    GridView gridView;
    /**
     * Built the same way as imageIds; the grid adapter counts imageIds but loads from this list,
     * so both must keep the same size and order.
     */
    ArrayList<Integer> gridIds;
    /**
     * Path of the most recent save that was written; null until one is, or after a share's save
     * fails.
     */
    String filepath = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_display);

        imageView = (ImageView) findViewById(R.id.imageView);
        gridView = (GridView) findViewById(R.id.icongrid);
        previous = (ImageView) findViewById(R.id.m1);
        next = (ImageView) findViewById(R.id.m2);
        save = (ImageView) findViewById(R.id.m3);
        share = (ImageView) findViewById(R.id.m4);

        // Start index from the launching intent; it defaults to 0 when the "i" extra is absent.
        currentPosition = getIntent().getExtras().getInt("i", 0);
        gridView.setSelection(currentPosition);
        imageIds = new ArrayList<>();
        for (int i = 1; i <= 186; i++) {
            // Looks up each drawable id by name; getIdentifier returns 0 when no resource has that
            // name.
            int imageID = getResources().getIdentifier("g" + String.valueOf(i), "drawable", getPackageName());
            imageIds.add(imageID);
        }
        imageView.setImageResource(imageIds.get(currentPosition));
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps forward and clamps at the end: with 186 entries, index 185 becomes 186 and
                // is pulled back to 185, so the last image stays shown.
                currentPosition = currentPosition + 1;
                if (currentPosition >= imageIds.size()) {
                    currentPosition = imageIds.size() - 1;
                }
                imageView.setImageResource(imageIds.get(currentPosition));
                // Moves the grid's selection to match the large image.
                gridView.setSelection(currentPosition);
            }
        });

        previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps back and clamps at 0, so tapping previous on the first image shows it
                // again.
                currentPosition = currentPosition - 1;
                if (currentPosition < 0) {
                    currentPosition = 0;
                }
                imageView.setImageResource(imageIds.get(currentPosition));
                gridView.setSelection(currentPosition);
            }
        });

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runtime permission checks apply only from API 23; older versions have storage
                // access from install and save directly.
                if (Build.VERSION.SDK_INT >= 23) {
                    boolean permission = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
                    // Without write permission the save is deferred: the request uses code 2909,
                    // and onRequestPermissionsResult performs the save if access is granted.
                    if (!permission) {
                        String[] permission1 = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
                        requestPermissions(permission1, 2909);
                    } else {
                        // Decodes the current drawable and writes it as JPEG at quality 95 to a
                        // new file at the path from Tools.getFileName().
                        Bitmap bm = BitmapFactory.decodeResource(getResources(), imageIds.get(currentPosition));
                        File file = new File(Tools.getFileName());
                        try {
                            FileOutputStream out = new FileOutputStream(file);
                            bm.compress(Bitmap.CompressFormat.JPEG, 95, out);
                            out.close();
                            // Set only after the image is written; on IOException, filepath keeps
                            // its earlier value.
                            filepath = file.getAbsolutePath();
                            Toast.makeText(DetailDisplay.this, "Save Image In Gallery ", Toast.LENGTH_SHORT).show();

                        } catch (IOException e) {
                            // On failure the exception message is shown and filepath keeps its
                            // earlier value.
                            Toast.makeText(DetailDisplay.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    // Same save as the granted branch above, for versions that need no runtime
                    // check.
                    Bitmap bm = BitmapFactory.decodeResource(getResources(), imageIds.get(currentPosition));
                    File file = new File(Tools.getFileName());
                    try {
                        FileOutputStream out = new FileOutputStream(file);
                        bm.compress(Bitmap.CompressFormat.JPEG, 95, out);
                        out.close();
                        filepath = file.getAbsolutePath();
                        Toast.makeText(DetailDisplay.this, "Save Image In Gallery ", Toast.LENGTH_SHORT).show();

                    } catch (IOException e) {
                        Toast.makeText(DetailDisplay.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= 23) {
                    boolean permission = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
                    // Missing permission defers the whole save-and-share to
                    // onRequestPermissionsResult under code 2908.
                    if (!permission) {
                        String[] permission1 = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
                        requestPermissions(permission1, 2908);
                    } else {
                        Bitmap bm = BitmapFactory.decodeResource(getResources(), imageIds.get(currentPosition));
                        File file = new File(Tools.getFileName());
                        try {
                            FileOutputStream out = new FileOutputStream(file);
                            bm.compress(Bitmap.CompressFormat.JPEG, 95, out);
                            out.close();
                            filepath = file.getAbsolutePath();
                            Toast.makeText(DetailDisplay.this, "Save Image In Gallery ", Toast.LENGTH_SHORT).show();
                        } catch (IOException e) {
                            // Clearing the path stops the share below from attaching an older
                            // saved file.
                            filepath = null;
                            Toast.makeText(DetailDisplay.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                        // The chooser opens even when the save failed; the intent then carries
                        // only the text extra.
                        Intent shareintent = new Intent();
                        shareintent.setAction(Intent.ACTION_SEND);
                        shareintent.setType("image/*");
                        if (filepath != null) {
                            // The authority must match a FileProvider declared for the app, and
                            // getUriForFile throws for a file outside that provider's configured
                            // paths.
                            shareintent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(DetailDisplay.this, getPackageName() + ".fileprovider", new File(filepath)));
                        }
                        shareintent.putExtra(Intent.EXTRA_TEXT, "Good Morning");
                        startActivity(Intent.createChooser(shareintent, "Share"));
                    }
                } else {
                    // Before API 23: the same save, then share, as above, with no permission
                    // check.
                    Bitmap bm = BitmapFactory.decodeResource(getResources(), imageIds.get(currentPosition));
                    File file = new File(Tools.getFileName());
                    try {
                        FileOutputStream out = new FileOutputStream(file);
                        bm.compress(Bitmap.CompressFormat.JPEG, 95, out);
                        out.close();
                        filepath = file.getAbsolutePath();
                        Toast.makeText(DetailDisplay.this, "Save Image In Gallery ", Toast.LENGTH_SHORT).show();
                    } catch (IOException e) {
                        filepath = null;
                        Toast.makeText(DetailDisplay.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    Intent shareintent = new Intent();
                    shareintent.setAction(Intent.ACTION_SEND);
                    shareintent.setType("image/*");
                    if (filepath != null) {
                        shareintent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(DetailDisplay.this, getPackageName() + ".fileprovider", new File(filepath)));
                    }
                    shareintent.putExtra(Intent.EXTRA_TEXT, "Good Morning");
                    startActivity(Intent.createChooser(shareintent, "Share"));
                }
            }
        });
        gridIds = new ArrayList<>();

        // Fills gridIds in the same order as imageIds, so grid position k shows the image at
        // imageIds index k.
        for (int i = 1; i <= 186; i++) {
            int imageid = getResources().getIdentifier("g" + String.valueOf(i), "drawable", getPackageName());
            gridIds.add(imageid);
        }
        GridAdapter gridAdapter = new GridAdapter();
        gridView.setAdapter(gridAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // A tap updates currentPosition as well as the image, so next, previous, save and
                // share continue from the tapped item.
                currentPosition = position;
                imageView.setImageResource(imageIds.get(currentPosition));
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Dispatches on the code passed to requestPermissions: 2908 came from share, 2909 from
        // save.
        switch (requestCode) {
            case 2908: {
                // Only the first result, the write permission, is checked; if it is denied, or the
                // result array is empty because the request was interrupted, nothing happens and
                // the user must tap again.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Repeats the share handler's save, then share, for the image at
                    // currentPosition.
                    Bitmap bm = BitmapFactory.decodeResource(getResources(), imageIds.get(currentPosition));
                    File file = new File(Tools.getFileName());
                    try {
                        FileOutputStream out = new FileOutputStream(file);
                        bm.compress(Bitmap.CompressFormat.JPEG, 95, out);
                        out.close();
                        filepath = file.getAbsolutePath();
                        Toast.makeText(DetailDisplay.this, "Save Image In Gallery ", Toast.LENGTH_SHORT).show();
                    } catch (IOException e) {
                        filepath = null;
                        Toast.makeText(DetailDisplay.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.setType("image/*");
                    if (filepath != null) {
                        shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(DetailDisplay.this, getPackageName() + ".fileprovider", new File(filepath)));
                    }
                    shareIntent.putExtra(Intent.EXTRA_TEXT, "Good Morning");
                    startActivity(Intent.createChooser(shareIntent, "Share"));
                }
            }
            break;
            case 2909: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Repeats the save handler's save; here an IOException leaves filepath as it
                    // was, as in the save buttons.
                    Bitmap bm = BitmapFactory.decodeResource(getResources(), imageIds.get(currentPosition));
                    File file = new File(Tools.getFileName());
                    try {
                        FileOutputStream out = new FileOutputStream(file);
                        bm.compress(Bitmap.CompressFormat.JPEG, 95, out);
                        out.close();
                        filepath = file.getAbsolutePath();
                        Toast.makeText(DetailDisplay.this, "Save Image In Gallery ", Toast.LENGTH_SHORT).show();

                    } catch (IOException e) {
                        Toast.makeText(DetailDisplay.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }

            }
            break;
        }
    }

    /**
     * Feeds the thumbnail grid: the count comes from imageIds, the images from gridIds, loaded
     * through Glide into recycled row views.
     */
    class GridAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public GridAdapter() {
            inflater = (LayoutInflater) DetailDisplay.this.getSystemService(LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return imageIds.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder holder;
            // Inflates a row only when no recycled view is passed in; the holder stored in the
            // view's tag spares a findViewById on each reuse.
            if (view == null) {
                holder = new ViewHolder();
                view = inflater.inflate(R.layout.detail_grid_row_layout, null);
                holder.imageView = (ImageView) view.findViewById(R.id.img);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // Glide first shows a half-size thumbnail, then the full image, fading between them,
            // and caches both the source and resized versions on disk. Loading into a reused
            // ImageView replaces any load still pending for it.
            Glide.with(DetailDisplay.this).load(gridIds.get(position)).thumbnail(0.5f).crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).into(holder.imageView);
            return view;

        }

        class ViewHolder {
            ImageView imageView;
        }
    }
}

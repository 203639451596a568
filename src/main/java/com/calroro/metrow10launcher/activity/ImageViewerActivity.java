/*
 * Shows a picture in a swipeable pager together with the other pictures in its folder. The files
 * beside the picture are sorted by path, filtered with Util.isPicture, and handed to
 * ImagePagerAdapter, and the pager opens on the given picture's index. With no extra the pager is
 * left empty.
 */
package com.calroro.metrow10launcher.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.calroro.metrow10launcher.R;
import com.calroro.metrow10launcher.adapters.ImagePagerAdapter;
import com.calroro.metrow10launcher.util.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Shows the picture named by the "image_path" extra; swiping pages through the other pictures of
 * its folder, in name order.
 */
public class ImageViewerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_viewer_layout);

        String imagePath = getIntent().getStringExtra("image_path");
        ArrayList<String> imagePaths = new ArrayList<String>();
        int current = 0;
        if (imagePath != null) {
            File image = new File(imagePath);
            // getParentFile is null for a bare name, and listFiles is null when the folder can't
            // be read, so either case skips the scan.
            File[] siblings = image.getParentFile() != null ? image.getParentFile().listFiles() : null;
            if (siblings != null) {
                Arrays.sort(siblings);
                for (File file : siblings) {
                    if (file.isFile() && Util.isPicture(file)) {
                        if (file.equals(image))
                            current = imagePaths.size();
                        imagePaths.add(file.getAbsolutePath());
                    }
                }
            }
            // When nothing matched, the picture is still shown on its own, at index 0.
            if (imagePaths.isEmpty())
                imagePaths.add(imagePath);
        }

        ViewPager viewPager = (ViewPager) findViewById(R.id.image_pager);
        viewPager.setAdapter(new ImagePagerAdapter(this, imagePaths));
        // This comes after setAdapter, since the pager can only move to a page its adapter
        // provides.
        viewPager.setCurrentItem(current);
    }
}

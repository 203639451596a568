/*
 * Lets the user pick one of the bundled background drawables from a grid and returns that pick to
 * the caller. onCreate turns the "backgrounds" typed array into resource ids once. The grid
 * adapter and the click listener both index that same int array by position, so a grid position
 * maps straight to a drawable id. The tapped id goes back through setResult, and the activity then
 * finishes.
 */
package com.calroro.metrow10launcher.background;

import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.calroro.metrow10launcher.R;

/**
 * Grid of the bundled backgrounds (array "backgrounds"). A pick returns RESULT_OK with the
 * drawable's id in the "resId" extra.
 */
public class BackgroundSelection extends Activity {

    /**
     * The caller reads the picked drawable id from the result Intent under this key.
     */
    public static final String EXTRA_RES_ID = "resId";

    /**
     * Filled in onCreate before the adapter is set. getView and onItemClick both read it by grid
     * position.
     */
    private int[] backgrounds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.background_selection_layout);

        // An entry that is not a resource reference yields 0 from getResourceId. The TypedArray is
        // recycled as soon as the ids are copied out, so it must not be read after that.
        TypedArray array = getResources().obtainTypedArray(R.array.backgrounds);
        backgrounds = new int[array.length()];
        for (int i = 0; i < backgrounds.length; i++) {
            backgrounds[i] = array.getResourceId(i, 0);
        }
        array.recycle();

        GridView grid = (GridView) findViewById(R.id.grid_backgrounds);
        // One fixed thumbnail height, in pixels, for every cell. The width comes from the grid
        // column.
        final int height = getResources().getDimensionPixelSize(R.dimen.background_thumb_height);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return backgrounds.length;
            }

            @Override
            public Object getItem(int i) {
                return backgrounds[i];
            }

            @Override
            public long getItemId(int i) {
                return i;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView imageView = (ImageView) convertView;
                // Only a new view gets layout params and a scale type. A recycled view keeps the
                // ones it was given, so it only needs its image swapped.
                if (imageView == null) {
                    imageView = new ImageView(BackgroundSelection.this);
                    // A GridView child needs AbsListView.LayoutParams, not the generic ViewGroup
                    // type.
                    imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
                imageView.setImageResource(backgrounds[position]);
                return imageView;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping position 2 returns backgrounds[2], the drawable id itself, not the
                // position.
                setResult(RESULT_OK, new Intent().putExtra(EXTRA_RES_ID, backgrounds[position]));
                finish();
            }
        });
    }
}

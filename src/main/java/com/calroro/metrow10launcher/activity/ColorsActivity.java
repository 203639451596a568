package com.calroro.metrow10launcher.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import com.calroro.metrow10launcher.adapters.ColorsAdapter;
import com.metro.desktop.ui.launcher.R;

/**
 * Lists the tile colours. The extras pkg, label and colorPos name the desktop item being coloured
 * (all absent for the global colour); ColorsAdapter returns the pick as this activity's result.
 */
public class ColorsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_colors);

        String pkg = getIntent().getStringExtra("pkg");
        String label = getIntent().getStringExtra("label");
        // -1 marks no colour chosen yet.
        int colorPos = getIntent().getIntExtra("colorPos", -1);

        ListView lv_colors = (ListView) findViewById(R.id.lv_colors);
        lv_colors.setAdapter(new ColorsAdapter(this, getResources().getStringArray(R.array.tile_colors),
                pkg, label, colorPos));
    }
}

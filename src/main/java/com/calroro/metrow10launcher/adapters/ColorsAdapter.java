/*
 * Grid adapter for a color picker: each item is a swatch from an array of hex strings, with a
 * check mark on the selected one. With no package and no label it edits the global start-menu
 * color, reading and saving the position in default shared preferences. Otherwise it works for one
 * tile, using the position the caller passed. A click always returns the choice to the hosting
 * activity as a result and finishes it.
 */
package com.calroro.metrow10launcher.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.calroro.metrow10launcher.activity.ColorsActivity;
import com.metro.desktop.ui.launcher.R;

public class ColorsAdapter extends BaseAdapter {

    private Context mcontext;
    /**
     * Hex color strings without the leading #, for example FF0000; parseColor throws on any value
     * that is not a valid color.
     */
    private String[] colors;
    private String pkg, label;
    private int colorPos;

    /**
     * A colorPos of -1 with pkg and label both null means no preset, so the saved preference
     * decides which row gets the check mark.
     */
    public ColorsAdapter(Activity mcontext, String[] colors, String pkg, String label, int colorPos) {
        this.mcontext = mcontext;
        this.colors = colors;
        this.pkg = pkg;
        this.label = label;
        this.colorPos = colorPos;
    }

    @Override
    public int getCount() {
        return colors.length;
    }

    @Override
    public Object getItem(int i) {
        return colors[i];
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mcontext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.color_list_items, parent, false);
            holder = new ViewHolder();
            holder.iv_color = (ImageView) convertView.findViewById(R.id.iv_color);
            holder.iv_selected_color = (ImageView) convertView.findViewById(R.id.iv_selected_color);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final SharedPreferences manager = PreferenceManager.getDefaultSharedPreferences(mcontext);
        final SharedPreferences.Editor editor = manager.edit();

        holder.iv_color.setBackgroundColor(Color.parseColor("#"+colors[position]));

        int pos = -1;
        // Example: with pkg and label null, colorPos -1 and color_pos saved as 3, pos becomes 3
        // and only row 3 shows its check mark. For a tile, colorPos is used even when it is -1,
        // and then no row is marked.
        if(pkg == null && label == null && colorPos == -1) {
            pos = manager.getInt("color_pos", -1);
        } else {
            pos = colorPos;
        }
        if(pos != -1 && pos == position) {
            holder.iv_selected_color.setVisibility(View.VISIBLE);
        } else {
            holder.iv_selected_color.setVisibility(View.GONE);
        }

        // The handler casts the context to ColorsActivity, so this adapter must be hosted by one.
        // The result carries pkg, label and the tapped position as tile_clr_pos.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only the global choice is saved, and startmenu_color is cleared along with it; a
                // tile's choice leaves preferences untouched and travels only in the result
                // extras.
                if(pkg==null && label==null) {
                    editor.putInt("color_pos", position);
                    editor.putString("startmenu_color", "");
                    editor.apply();
                }

                ((ColorsActivity)mcontext).setResult(Activity.RESULT_OK, new Intent().putExtra("pkg", pkg).putExtra("label", label).putExtra("tile_clr_pos", position));
                ((ColorsActivity)mcontext).finish();

            }
        });

        return convertView;
    }

    private static class ViewHolder {
        ImageView iv_color, iv_selected_color;
    }
}

/*
 * Grid adapter that shows the drawables of the folder_imgs resource array as cells with an icon
 * only. It reuses the recent-apps grid item layout and hides that layout's name text.
 */
package com.calroro.metrow10launcher.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.metro.desktop.ui.launcher.R;

public class FolderImagesAdapter extends BaseAdapter {
    private Activity mcontext;
    private TypedArray folder_images;

    public FolderImagesAdapter(Activity mcontext) {
        this.mcontext = mcontext;
        // Obtained once and indexed by position for the adapter's lifetime; its length is the item
        // count.
        folder_images = mcontext.getResources().obtainTypedArray(R.array.folder_imgs);

    }

    @Override
    public int getCount() {
        return folder_images.length();
    }

    @Override
    public Object getItem(int i) {
        // Returns a Drawable read from the array at index i, not a resource id.
        return folder_images.getDrawable(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mcontext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.recent_apps_grid_items, parent, false);
            holder = new ViewHolder();
            holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.iv_icon.setImageDrawable(folder_images.getDrawable(position));
        // The shared layout's label gets no text here, so it is hidden to leave only the image.
        holder.tv_name.setVisibility(View.GONE);

        return convertView;
    }

    private static class ViewHolder {
        ImageView iv_icon;
        TextView tv_name;
    }
}

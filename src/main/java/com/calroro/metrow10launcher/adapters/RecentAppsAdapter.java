/*
 * Grid adapter that shows cells with an icon only, one for each ChangeAppIcon entry. Each entry's
 * resId is resolved against this app's own package through DesktopUtil, converted to a bitmap and
 * set on the cell. The name text of the shared layout is hidden.
 */
package com.calroro.metrow10launcher.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calroro.metrow10launcher.model.ChangeAppIcon;
import com.calroro.metrow10launcher.util.Util;
import com.metro.desktop.ui.launcher.R;

import java.util.ArrayList;

import desktop.utils.DesktopUtil;

public class RecentAppsAdapter extends BaseAdapter {
    private Context mcontext;
    /**
     * Entries whose resId values are passed to getBitmapFromPKG together with this app's package
     * name.
     */
    private ArrayList<ChangeAppIcon> resId;

    public RecentAppsAdapter(Context mcontext, ArrayList<ChangeAppIcon> resId) {
        this.mcontext = mcontext;
        this.resId = resId;
    }

    @Override
    public int getCount() {
        return resId.size();
    }

    @Override
    public Object getItem(int i) {
        return resId.get(i);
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

        // Hidden on every bind, because only the icon is shown.
        holder.tv_name.setVisibility(View.GONE);
        // The package comes from Util.getPkgName, so resources are looked up in this app itself;
        // the bitmap is rebuilt on every bind.
        holder.iv_icon.setImageBitmap(DesktopUtil.drawableToBitmap(mcontext,
                DesktopUtil.getBitmapFromPKG(mcontext, Util.getPkgName(mcontext), resId.get(position).resId), true));

        return convertView;
    }

    private static class ViewHolder {
        ImageView iv_icon;
        TextView tv_name;
    }
}

/*
 * Grid adapter for the apps inside a desktop folder, shown in an AlertDialog. Each entry of type d
 * supplies a name, a package and an activity name. Three names get bundled icons, and the rest
 * load the activity's own icon. A tap hands the entry to MainActivity to open and dismisses the
 * dialog; a long press asks MainActivity for a removal popup and passes the dialog along.
 */
package com.calroro.metrow10launcher.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calroro.metrow10launcher.activity.MainActivity;
import com.calroro.metrow10launcher.c.d;
import com.calroro.metrow10launcher.model.Attributes;
import com.calroro.metrow10launcher.util.Util;
import com.metro.desktop.ui.launcher.R;

import java.util.ArrayList;

public class FolderAppsAdapter extends BaseAdapter {

    private Activity mcontext;
    /**
     * Entries are read by position both at bind time and at click time, so the list must not
     * shrink while the dialog is showing.
     */
    private ArrayList<d> desktopFolderApps;
    /**
     * The dialog hosting this grid; it is dismissed after a tap and handed to MainActivity on a
     * long press.
     */
    private AlertDialog alert;

    public FolderAppsAdapter(Activity mcontext, ArrayList<d> desktopFolderApps, AlertDialog alert) {
        this.mcontext = mcontext;
        this.desktopFolderApps = desktopFolderApps;
        this.alert = alert;
    }

    @Override
    public int getCount() {
        return desktopFolderApps.size();
    }

    @Override
    public Object getItem(int i) {
        return desktopFolderApps.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Constant id 0 for every row; the adapter has no stable ids.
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

        // Exact, case-sensitive name matches pick a bundled drawable instead of the installed
        // app's icon. appName must not be null, or equals throws.
        if (desktopFolderApps.get(position).appName.equals("WhatsApp")) {
            holder.iv_icon.setImageResource(R.drawable.whatsapps);
        } else if (desktopFolderApps.get(position).appName.equals("YouTube")) {
            holder.iv_icon.setImageResource(R.drawable.youtube_icon);
        } else if (desktopFolderApps.get(position).appName.equals("Google")) {
            holder.iv_icon.setImageResource(R.drawable.google_icon);
        } else {
            // Only entries with an infoName look up an activity icon. Any exception is printed and
            // the icon is left empty, so a recycled row shows no icon of another app.
            holder.iv_icon.setImageDrawable(null);
            if(desktopFolderApps.get(position).infoName!=null)
                try {
                    // The activity's icon is loaded through the package manager and passed through
                    // Util.drawableToBitmap with false before it is shown.
                    ActivityInfo info = Util.getActivityInfo(mcontext, desktopFolderApps.get(position).pkg, desktopFolderApps.get(position).infoName);
                    // A null ActivityInfo also leaves the icon empty.
                    if(info!=null)
                        holder.iv_icon.setImageDrawable(Util.drawableToBitmap(mcontext, info.loadIcon(mcontext.getPackageManager()), false));
                } catch (Exception e) {
                    e.printStackTrace();
                }
        }
        holder.tv_name.setText(desktopFolderApps.get(position).appName);

        // Both listeners capture this bind's position and cast the context to MainActivity, so the
        // adapter must be hosted by one. Each click builds a new Attributes from the entry's name,
        // isApp flag, package and activity name.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) mcontext).onItemClickListener(new Attributes(desktopFolderApps.get(position).appName, desktopFolderApps.get(position).isApp,
                        desktopFolderApps.get(position).pkg, desktopFolderApps.get(position).infoName, false), "");
                alert.dismiss();
            }
        });
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                ((MainActivity) mcontext).removeFolderAppPopup(view, new Attributes(desktopFolderApps.get(position).appName, desktopFolderApps.get(position).isApp,
                        desktopFolderApps.get(position).pkg, desktopFolderApps.get(position).infoName, false), alert);
                // Consumed, so lifting the finger does not also launch the app and close the dialog.
                return true;
            }
        });

        return convertView;
    }

    private static class ViewHolder {
        ImageView iv_icon;
        TextView tv_name;
    }
}

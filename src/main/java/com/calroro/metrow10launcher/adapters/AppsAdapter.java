/*
 * List adapter that shows each AppDetail as a row with its label and an icon. Each adapter builds
 * its own Picasso instance with a ChangeAppIconRequestHandler made from the same list. getView
 * asks that instance for a URI keyed on the entry's label followed by its package, and shutdown()
 * releases the instance.
 */
package com.calroro.metrow10launcher.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.metro.desktop.ui.launcher.R;

import java.util.List;

public class AppsAdapter extends BaseAdapter {

    private List<com.calroro.metrow10launcher.model.AppDetail> apps;
    private Context mcontext;

    private Picasso.Builder builder;
    private Picasso mPicasso;

    public AppsAdapter(Activity mcontext, List<com.calroro.metrow10launcher.model.AppDetail> apps) {
        this.mcontext = mcontext;
        this.apps = apps;

        if(builder == null)
            builder = new Picasso.Builder(mcontext);
        builder.addRequestHandler(new com.calroro.metrow10launcher.handler.ChangeAppIconRequestHandler(mcontext, apps));
        // Built once per adapter; the handler is registered only on this instance, not on
        // Picasso's shared one.
        mPicasso = builder.build();
    }

    /**
     * Shuts down this adapter's icon loader, with its dispatcher thread and memory cache; the
     * activity showing the list is to call it when it is destroyed.
     */
    public void shutdown() {
        mPicasso.shutdown();
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public Object getItem(int i) {
        return apps.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so the list has no stable ids.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mcontext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.sectioned_list_items, parent, false);
            holder = new ViewHolder();
            holder.tv_app_name = (TextView) convertView.findViewById(R.id.tv_app_name);
            holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Set on every bind, because a recycled row keeps whatever state it had.
        holder.tv_app_name.setTextColor(Color.BLACK);
        // Loading into a recycled ImageView replaces the request that view had before. The key
        // joins label and package with no separator; for example, label Mail and package
        // com.a.mail give Mailcom.a.mail.
        mPicasso
                .load(com.calroro.metrow10launcher.handler.ChangeAppIconRequestHandler.getUri(apps.get(position).label+apps.get(position).pkg))
                .into(holder.iv_icon);
        holder.tv_app_name.setText(apps.get(position).label);

        return convertView;
    }

    private static class ViewHolder {
        TextView tv_app_name;
        ImageView iv_icon;
    }
}

package com.calroro.metrow10launcher.adapters;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calroro.metrow10launcher.R;
import com.calroro.metrow10launcher.model.AppThemeOrLockScreen;
import com.calroro.metrow10launcher.util.Util;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Grid cell per entry: its image and name. TYPE_THEME cells apply a theme package, TYPE_APP
 * cells open an app. Either kind opens the store page of a package that is not installed.
 */
public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> {

    public static final int TYPE_THEME = 20;
    public static final int TYPE_APP = 24;

    private Activity mcontext;
    private ArrayList<AppThemeOrLockScreen> items;
    private int type;

    /**
     * The list is held by reference, so the caller refills it and calls notifyDataSetChanged.
     */
    public RecyclerViewAdapter(Activity mcontext, ArrayList<AppThemeOrLockScreen> items, int type) {
        this.mcontext = mcontext;
        this.items = items;
        this.type = type;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_image;
        private TextView tv_name;
        private RelativeLayout rl_main;

        ViewHolder(View v) {
            super(v);
            rl_main = (RelativeLayout) v.findViewById(R.id.rl_main);
            iv_image = (ImageView) v.findViewById(R.id.launcher_icon);
            tv_name = (TextView) v.findViewById(R.id.launcher_name);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = mcontext.getLayoutInflater().inflate(R.layout.recycler_view_lock_screen_list_items, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final AppThemeOrLockScreen item = items.get(position);
        holder.tv_name.setText(item.name);
        // The "Default" theme entry has no image of its own.
        if (item.image == null) {
            holder.iv_image.setImageResource(R.drawable.default_theme);
        } else {
            Picasso.with(mcontext)
                    .load(item.image)
                    .placeholder(R.drawable.loading)
                    .into(holder.iv_image);
        }

        holder.rl_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (type == TYPE_THEME) {
                    applyTheme(item);
                } else {
                    openApp(item);
                }
            }
        });
    }

    /**
     * Stores the theme package (none for "Default") and returns RESULT_OK to the desktop, which
     * reloads its icons from the stored package.
     */
    private void applyTheme(AppThemeOrLockScreen item) {
        if (item.pkg == null) {
            Util.setPkgName(mcontext, null);
        } else {
            try {
                mcontext.getPackageManager().getPackageInfo(item.pkg, 0);
            } catch (PackageManager.NameNotFoundException e) {
                openStorePage(item.pkg);
                return;
            }
            Util.setPkgName(mcontext, item.pkg);
        }
        mcontext.setResult(Activity.RESULT_OK);
        mcontext.finish();
    }

    private void openApp(AppThemeOrLockScreen item) {
        Intent launch = mcontext.getPackageManager().getLaunchIntentForPackage(item.pkg);
        if (launch != null) {
            mcontext.startActivity(launch);
        } else {
            openStorePage(item.pkg);
        }
    }

    private void openStorePage(String pkg) {
        mcontext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + pkg)));
    }
}

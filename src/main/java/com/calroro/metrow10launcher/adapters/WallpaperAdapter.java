/*
 * RecyclerView adapter for a list of Wallpaper entries, each shown as a thumbnail with its name in
 * upper case. The thumbnail address is built from a URL template by substituting the entry's image
 * field, and Picasso loads it behind a loading placeholder. Tapping a row launches the entry's
 * package or, if that fails, opens its store listing.
 */
package com.calroro.metrow10launcher.adapters;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calroro.metrow10launcher.model.Wallpaper;
import com.squareup.picasso.Picasso;
import com.metro.desktop.ui.launcher.R;

import java.util.ArrayList;

public class WallpaperAdapter extends RecyclerView.Adapter<WallpaperAdapter.WallpaperViewHolder> {
    private ArrayList<Wallpaper> wallpaperList;
    private Activity mcontext;

    public WallpaperAdapter(Activity mcontext, ArrayList<Wallpaper> wallpaperList) {
        this.mcontext = mcontext;
        this.wallpaperList = wallpaperList;
    }

    /**
     * Holds the row's views, found once at creation; the ids come from the lock-screen list item
     * layout inflated in onCreateViewHolder.
     */
    class WallpaperViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_folderThumb;
        private TextView tv_folderName;
        private RelativeLayout rl_main;

        WallpaperViewHolder(View v) {
            super(v);

            rl_main = (RelativeLayout) v.findViewById(R.id.rl_main);
            iv_folderThumb = (ImageView) v.findViewById(R.id.launcher_icon);
            tv_folderName = (TextView) v.findViewById(R.id.launcher_name);
        }
    }

    @Override
    public int getItemCount() {
        return wallpaperList.size();
    }

    @Override
    public void onBindViewHolder(final WallpaperViewHolder wallpaperViewHolder, final int i) {
        // The template's append_folder_id_here segment is replaced by the image value; for
        // example, abc gives a path ending in /abc/thumb.jpg.
        Picasso.with(mcontext)
                .load("http://wallpapers.example/api/parallax/append_folder_id_here/thumb.jpg".replace("append_folder_id_here", wallpaperList.get(i).image))
                .placeholder(R.drawable.loading)
                .into(wallpaperViewHolder.iv_folderThumb);
        // toUpperCase uses the default locale, and a null name throws here.
        wallpaperViewHolder.tv_folderName.setText(wallpaperList.get(i).name.toUpperCase());

        wallpaperViewHolder.rl_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // A tap on an entry whose pkg is null does nothing.
                    if(wallpaperList.get(i).pkg!=null) {
                        // getLaunchIntentForPackage returns null when the package has no
                        // launchable activity, and copying a null Intent throws, which sends
                        // control to the catch block below.
                        mcontext.startActivity(new Intent(mcontext.getPackageManager().getLaunchIntentForPackage(wallpaperList.get(i).pkg)));
                    }
                } catch (Exception e) {
                    // App not installed: open its store page instead
                    mcontext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + wallpaperList.get(i).pkg)));
                }
            }
        });
    }

    @Override
    public WallpaperViewHolder onCreateViewHolder(ViewGroup viewgroup, int i) {
        View view = mcontext.getLayoutInflater().inflate(R.layout.recycler_view_lock_screen_list_items, viewgroup, false);
        return new WallpaperViewHolder(view);
    }
}

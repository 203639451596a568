/*
 * Pager adapter that shows one page per AppIcon, each with its title and an image loaded through
 * Picasso. instantiateItem inflates the page, attaches it to the container itself and returns that
 * view as the page key. isViewFromObject compares against that key and destroyItem removes it.
 */
package com.calroro.metrow10launcher.adapters;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.calroro.metrow10launcher.model.AppIcon;
import com.metro.desktop.ui.launcher.R;

import java.util.ArrayList;

public class DemoPagerAdapter extends PagerAdapter {
    private ArrayList<AppIcon> AppHelp;
    Context context;

    public DemoPagerAdapter(Context context, ArrayList<AppIcon> appHelp) {
        this.context = context;
        AppHelp = appHelp;
    }

    @Override
    public int getCount() {
        return AppHelp.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without attaching, because the view is added to the container by hand just
        // below.
        View itemView = inflater.inflate(R.layout.demo_viewpager_item, container,
                false);

        ImageView iv_image_demo = (ImageView) itemView
                .findViewById(R.id.iv_image_demo);
        TextView tv_title = (TextView) itemView.findViewById(R.id.tv_title);

        tv_title.setText(AppHelp.get(position).title);
        Picasso.with(context).load(AppHelp.get(position).icon).into(iv_image_demo);

        ((ViewPager) container).addView(itemView);

        return itemView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page's root view is its own key; the cast requires demo_viewpager_item to have a
        // RelativeLayout root.
        return view == ((RelativeLayout) object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((RelativeLayout) object);
    }
}

/*
 * Pages through widgets, one Widgets entry per page, asking MainActivity to create each widget
 * inside one of two LinearLayout slots. id1 is always placed, while id2 is placed only when it is
 * not -1, so -1 marks a page with a single widget. When the adapter is built with
 * showRemoveButton, each placed widget gets a remove icon whose tap asks MainActivity to delete
 * that widget id.
 */
package com.calroro.metrow10launcher.adapters;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calroro.metrow10launcher.activity.MainActivity;
import com.calroro.metrow10launcher.model.Widgets;
import com.metro.desktop.ui.launcher.R;

import java.util.ArrayList;

/**
 * The Class WidgetPagerAdapter.
 */
public class WidgetPagerAdapter extends PagerAdapter {
	
	/** The widgets. */
	private ArrayList<Widgets> widgets;
	
	/** The context. */
	Context context;
	
	/** The show remove button. */
	private boolean showRemoveButton;

	/**
	 * Instantiates a new widget pager adapter.
	 *
	 * @param con the con
	 * @param widgets the widgets
	 * @param showRemoveButton the show remove button
	 */
	public WidgetPagerAdapter(Context con, ArrayList<Widgets> widgets,
			boolean showRemoveButton) {
		this.context = con;
		this.widgets = widgets;
		this.showRemoveButton = showRemoveButton;
	}

	/* (non-Javadoc)
	 * @see android.support.v4.view.PagerAdapter#destroyItem(android.view.ViewGroup, int, java.lang.Object)
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((LinearLayout) object);
	}

	/* (non-Javadoc)
	 * @see android.support.v4.view.PagerAdapter#getCount()
	 */
	@Override
	public int getCount() {
		return widgets.size();
	}

	/* (non-Javadoc)
	 * @see android.support.v4.view.PagerAdapter#instantiateItem(android.view.ViewGroup, int)
	 */
	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new page view is inflated on every instantiateItem call, with no recycling;
		// destroyItem removes it from the pager again.
		View vi = inflater.inflate(R.layout.widgets_list_items, container,
				false);
		LinearLayout ll_widget_one = (LinearLayout) vi
				.findViewById(R.id.ll_widget_one);
		LinearLayout ll_widget_two = (LinearLayout) vi
				.findViewById(R.id.ll_widget_two);
		ImageView iv_remove_widget_one = (ImageView) vi
				.findViewById(R.id.iv_remove_widget_one);
		ImageView iv_remove_widget_two = (ImageView) vi
				.findViewById(R.id.iv_remove_widget_two);

		if (showRemoveButton) {
			iv_remove_widget_one.setVisibility(View.VISIBLE);
			// The second remove icon is shown only when there is a second widget; when id2 is -1,
			// its visibility is left untouched.
			if (widgets.get(position).id2 != -1)
				iv_remove_widget_two.setVisibility(View.VISIBLE);
		} else {
			iv_remove_widget_one.setVisibility(View.GONE);
			iv_remove_widget_two.setVisibility(View.GONE);
		}

		((MainActivity) context).createWidget(widgets.get(position).id1,
				ll_widget_one);

		// MainActivity creates and attaches the second widget only when id2 holds a real id.
		if (widgets.get(position).id2 != -1)
			((MainActivity) context).createWidget(widgets.get(position).id2,
					ll_widget_two);

		// The listeners call widgets.get(position) at tap time, not when the page is built, so
		// they act on whatever entry the list holds at that index when tapped.
		iv_remove_widget_one.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((MainActivity) context)
						.deleteWidget(widgets.get(position).id1);
			}
		});

		iv_remove_widget_two.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((MainActivity) context)
						.deleteWidget(widgets.get(position).id2);
			}
		});

		((ViewPager) container).addView(vi);

		return vi;
	}

	/* (non-Javadoc)
	 * @see android.support.v4.view.PagerAdapter#isViewFromObject(android.view.View, java.lang.Object)
	 */
	@Override
	public boolean isViewFromObject(View view, Object object) {
		// This works because instantiateItem returns the inflated root as the page key. The cast
		// requires widgets_list_items to have a LinearLayout root.
		return view == ((LinearLayout) object);
	}

}

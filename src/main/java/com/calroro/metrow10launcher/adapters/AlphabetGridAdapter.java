/*
 * Fills a grid with one text cell per StartMenuGridItem letter. Tapping a cell asks the hosting
 * MainActivity to hide this grid and then scroll its list to the position stored in that item, so
 * the context must be a MainActivity.
 */
package com.calroro.metrow10launcher.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calroro.metrow10launcher.activity.MainActivity;
import com.calroro.metrow10launcher.model.StartMenuGridItem;
import com.metro.desktop.ui.launcher.R;

import java.util.ArrayList;

public class AlphabetGridAdapter extends BaseAdapter {
	private static LayoutInflater inflater;
	private ArrayList<StartMenuGridItem> alphabets;
	private Activity mContext;

	public AlphabetGridAdapter(Activity context,
			ArrayList<StartMenuGridItem> alphabets) {
		mContext = context;
		this.alphabets = alphabets;
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public class ViewHolder {
		TextView tv;
	}

	@Override
	public int getCount() {
		return alphabets.size();
	}

	/**
	 * Returns the position number itself, not the StartMenuGridItem; callers that need the item
	 * read the list directly.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		ViewHolder holder = new ViewHolder();

		// Only a fresh cell is inflated; a recycled cell is reused as is, and its text and click
		// listener are replaced below in both cases.
		if (convertView == null) {
			vi = inflater.inflate(R.layout.start_menu_grid_items, parent,
					false);

		}

		// initialize the view

		holder.tv = (TextView) vi.findViewById(R.id.textView1);

		holder.tv.setText(alphabets.get(position).getAlphabet());

		// The listener captures this call's position, so a recycled cell scrolls to the item it
		// now shows; e.g. a cell bound at position 2 scrolls to alphabets.get(2).getPosition().
		vi.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// hide start menu grid view
				((MainActivity) mContext).showHideStartMenuGrid(false);

				// scroll the list to pos
				((MainActivity) mContext).scrollListView(
						alphabets.get(position).getPosition());

			}
		});

		return vi;
	}

}

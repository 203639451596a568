/*
 * Renders an alphabetical app list in which each row is an inner list: index 0 is the row's
 * section header, or a non-section item that blanks the header, and indexes 1 and 2 are AppDetail
 * entries for up to two app cells. Icons come from this adapter's own Picasso instance, whose
 * AppIconRequestHandler is given the same items, and each cell requests its icon by a URI built
 * from label plus package. Header taps, cell taps and long presses all call back into the hosting
 * MainActivity, so the context must be one. shutdown releases the loader.
 */
package com.calroro.metrow10launcher.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.calroro.metrow10launcher.activity.MainActivity;
import com.metro.desktop.ui.launcher.R;

import java.util.ArrayList;

public class SectionedListAdapter extends BaseAdapter {

	/**
	 * The outer index is the list row; getView reads each inner list by index, and entries past
	 * index 2 are not shown.
	 */
	private ArrayList<ArrayList<com.calroro.metrow10launcher.interfaces.Item>> items;
	private Activity context;
	private LayoutInflater vi;
	private Picasso mPicasso;
	private Picasso.Builder builder;

	private static class ViewHolder {

		TextView tv_Section, tv_app_name_one, tv_app_name_two;
		RelativeLayout rl_one, rl_two;
		ImageView iv_icon_one, iv_icon_two, iv_hidden_icon_one,
				iv_hidden_icon_two;

	}

	public SectionedListAdapter(Activity context,
			ArrayList<ArrayList<com.calroro.metrow10launcher.interfaces.Item>> items) {
		this.items = items;
		this.context = context;
		vi = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// builder is an instance field with no initial value, so each new adapter starts its own
		// builder here.
		if (builder == null)
			builder = new Picasso.Builder(context);
		// The icon handler is registered before build(), which creates the Picasso instance that
		// getView loads icons through.
		builder.addRequestHandler(new com.calroro.metrow10launcher.handler.AppIconRequestHandler(context, items));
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
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = convertView;
		ViewHolder holder;
		// Only a freshly inflated row looks up its child views. A recycled row carries its
		// ViewHolder in its tag, which is set a few lines below.
		if (convertView == null) {
			v = vi.inflate(R.layout.sectioned_list_items, parent,
					false);
			holder = new ViewHolder();

			holder.tv_Section = (TextView) v.findViewById(R.id.tv_Section);
			holder.iv_icon_one = (ImageView) v.findViewById(R.id.iv_icon_one);
			holder.iv_hidden_icon_one = (ImageView) v
					.findViewById(R.id.iv_hidden_icon_one);
			holder.tv_app_name_one = (TextView) v
					.findViewById(R.id.tv_app_name_one);
			holder.tv_app_name_two = (TextView) v
					.findViewById(R.id.tv_app_name_two);
			holder.iv_icon_two = (ImageView) v.findViewById(R.id.iv_icon_two);
			holder.iv_hidden_icon_two = (ImageView) v
					.findViewById(R.id.iv_hidden_icon_two);
			holder.rl_one = (RelativeLayout) v.findViewById(R.id.rl_one);
			holder.rl_two = (RelativeLayout) v.findViewById(R.id.rl_two);

			v.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// update the UI
		if (position < items.size()) {
			ArrayList<com.calroro.metrow10launcher.interfaces.Item> all = items.get(position);
			if (all != null) {

				// A row with fewer than three entries has no second app, so the second cell is
				// hidden. For example, [section, app] hides rl_two and [section, app, app] shows
				// it.
				if (all.size() < 3)
					holder.rl_two.setVisibility(View.GONE);
				else
					holder.rl_two.setVisibility(View.VISIBLE);

				for (int i = 0; i < all.size(); i++) {
					if (i == 0) {
						if (all.get(i).isSection()) {
							holder.tv_Section.setVisibility(View.VISIBLE);
							com.calroro.metrow10launcher.model.SectionItem o = (com.calroro.metrow10launcher.model.SectionItem) all.get(i);
							holder.tv_Section.setText(o.getAlphabet()
									+ "");
							// The long press is cleared, and a tap on the letter opens the
							// start-menu letter grid through loadStartMenuGridView.
							holder.tv_Section.setOnLongClickListener(null);
							holder.tv_Section.setLongClickable(false);
							holder.tv_Section
									.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View arg0) {
											((MainActivity) context)
													.loadStartMenuGridView();
										}
									});
						} else {
							holder.tv_Section.setText("");
							// INVISIBLE, unlike GONE, keeps the header's space in the layout.
							holder.tv_Section.setVisibility(View.INVISIBLE);
						}
					} else if (i == 1) {
						// An AppDetail with a null or empty label counts as an empty slot, and its
						// cell is hidden. The entry is cast without an isSection check, so index 1
						// must hold an AppDetail.
						if (((com.calroro.metrow10launcher.model.AppDetail) all.get(i)).label == null
								|| ((com.calroro.metrow10launcher.model.AppDetail) all.get(i)).label.isEmpty()) {
							holder.rl_one.setVisibility(View.GONE);
						} else {
							final com.calroro.metrow10launcher.model.AppDetail o = (com.calroro.metrow10launcher.model.AppDetail) all.get(i);
							holder.rl_one.setVisibility(View.VISIBLE);

							// The hidden-app marker is set in both branches because the row may be
							// recycled from one that showed it.
							if (o.isHidden)
								holder.iv_hidden_icon_one
										.setVisibility(View.VISIBLE);
							else
								holder.iv_hidden_icon_one
										.setVisibility(View.GONE);

							holder.tv_app_name_one.setText(o.label);
							// The icon key is the label followed directly by the package; e.g.
							// label "Maps" and pkg "a.b" give "Mapsa.b", which
							// AppIconRequestHandler.getUri turns into the request URI.
							mPicasso.load(
									com.calroro.metrow10launcher.handler.AppIconRequestHandler.getUri(o.label
											+ o.pkg)).into(
									holder.iv_icon_one);
							holder.tv_app_name_one.setVisibility(View.VISIBLE);
							// A tap reports the row and slot 1 to listClickListener, then
							// increments MainActivity.count and stores it under "adCount" through
							// the activity's editor.
							holder.rl_one.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View arg0) {
											((MainActivity) context)
													.listClickListener(
															position, 1);
											((MainActivity) context).count++;
											((MainActivity) context).editor
													.putInt("adCount",
															((MainActivity) context).count);
											((MainActivity) context).editor
													.apply();
										}
									});
							holder.rl_one
									.setOnLongClickListener(new View.OnLongClickListener() {

										@Override
										public boolean onLongClick(View v) {
											// show pop up on long click
											((MainActivity) context)
													.listLongClickShowPopup(v,
															o, position);
											// Returning true consumes the long press, so the tap
											// listener does not fire when the finger lifts.
											return true;
										}
									});

						}

					} else if (i == 2) {
						if (((com.calroro.metrow10launcher.model.AppDetail) all.get(i)).label == null
								|| ((com.calroro.metrow10launcher.model.AppDetail) all.get(i)).label.isEmpty()) {
							holder.rl_two.setVisibility(View.GONE);
						} else {
							// rl_two is made visible earlier from the row size, so this branch
							// does not set its visibility.
							final com.calroro.metrow10launcher.model.AppDetail o = (com.calroro.metrow10launcher.model.AppDetail) all.get(i);

							if (o.isHidden)
								holder.iv_hidden_icon_two
										.setVisibility(View.VISIBLE);
							else
								holder.iv_hidden_icon_two
										.setVisibility(View.GONE);

							holder.tv_app_name_two.setText(o.label);
							mPicasso.load(
									com.calroro.metrow10launcher.handler.AppIconRequestHandler.getUri(o.label
											+ o.pkg)).into(
									holder.iv_icon_two);
							holder.tv_app_name_two.setVisibility(View.VISIBLE);

							// Same tap handling as slot 1, reported as slot 2.
							holder.rl_two.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View arg0) {
											((MainActivity) context)
													.listClickListener(
															position, 2);
											((MainActivity) context).count++;
											((MainActivity) context).editor
													.putInt("adCount",
															((MainActivity) context).count);
											((MainActivity) context).editor
													.apply();
										}
									});
							holder.rl_two
									.setOnLongClickListener(new View.OnLongClickListener() {

										@Override
										public boolean onLongClick(View v) {
											// show pop up on long click
											((MainActivity) context)
													.listLongClickShowPopup(v,
															o, position);
											// Returning true consumes the long press, as for slot
											// 1.
											return true;
										}
									});
						}

					}

				}
			}
		}
		return v;
	}

}

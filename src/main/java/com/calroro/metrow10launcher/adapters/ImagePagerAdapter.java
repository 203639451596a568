package com.calroro.metrow10launcher.adapters;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.metro.desktop.ui.launcher.R;

import java.util.ArrayList;

/**
 * The Class ImagePagerAdapter.
 */
public class ImagePagerAdapter extends PagerAdapter {
	
	/** The image_paths. */
	private ArrayList<String> image_paths;
	
	/** The context. */
	Context context;

	/**
	 * Instantiates a new image pager adapter.
	 *
	 * @param con the con
	 * @param image_paths the image_paths
	 */
	public ImagePagerAdapter(Context con, ArrayList<String> image_paths) {
		this.context = con;
		// Each path is one page, and getCount follows this list's size.
		this.image_paths = image_paths;
	}

	/* (non-Javadoc)
	 * @see android.support.v4.view.PagerAdapter#destroyItem(android.view.ViewGroup, int, java.lang.Object)
	 */
	@Override
	public void destroyItem(ViewGroup container, int position,
			Object object) {
		((ViewPager) container).removeView((RelativeLayout) object);
	}

	/* (non-Javadoc)
	 * @see android.support.v4.view.PagerAdapter#getCount()
	 */
	@Override
	public int getCount() {
		return image_paths.size();
	}

	/* (non-Javadoc)
	 * @see android.support.v4.view.PagerAdapter#instantiateItem(android.view.ViewGroup, int)
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The page is inflated without attaching, then added to the container below, because the
		// pager expects instantiateItem to add its page.
		View itemView = inflater.inflate(R.layout.viewpager_item,
				container, false);

		// Locate the image view in viewpager_item.xml
		SubsamplingScaleImageView img = (SubsamplingScaleImageView) itemView
				.findViewById(R.id.iv_image);
		// Capture position and set to the image view
		img.setImage(ImageSource.uri(image_paths.get(position)));

		((ViewPager) container).addView(itemView);

		// The returned view is also the key the pager later passes to isViewFromObject and
		// destroyItem.
		return itemView;
	}

	/* (non-Javadoc)
	 * @see android.support.v4.view.PagerAdapter#isViewFromObject(android.view.View, java.lang.Object)
	 */
	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Both this method and destroyItem cast the key to RelativeLayout, so the root of
		// viewpager_item must be a RelativeLayout or both throw ClassCastException.
		return view == ((RelativeLayout) object);
	}

}

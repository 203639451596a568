/*
 * Supplies ThemeFragment pages to a view pager. Each page gets a Bundle holding a "url" key and
 * the isThemeActivity flag, and which keys are used depends on whether the pager belongs to the
 * theme screen or the apps screen.
 */
package com.calroro.metrow10launcher.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.calroro.metrow10launcher.fragment.ThemeFragment;

/**
 * The Class TabsPagerAdapter.
 */
public class TabsPagerAdapter extends FragmentStatePagerAdapter {
	
	/** The tab count. */
	private int tabCount;
	
	/** The is theme activity. */
	private final boolean isThemeActivity;

	/**
	 * Instantiates a new tabs pager adapter.
	 *
	 * @param fm the fm
	 * @param tabCount the tab count
	 * @param isThemeActivity the is theme activity
	 */
	public TabsPagerAdapter(FragmentManager fm, int tabCount, boolean isThemeActivity) {
		super(fm);
		// getItem builds pages only for positions 0 to 2, and returns null for any other position.
		this.tabCount = tabCount;
		this.isThemeActivity = isThemeActivity;
	}

	@Override
	public int getCount() {
		return tabCount;
	}

	@Override
	public Fragment getItem(int position) {
		// The position picks the feed name: 0 gives ThemeNewLite or AppsNew, 1 gives
		// ThemePopularLite or AppsPopular, and 2 gives AppThemesLite or AppCSApps. The first name
		// of each pair is used when isThemeActivity is true.
		switch (position) {
		case 0:
			ThemeFragment all = new ThemeFragment();

			// send data to fragment
			Bundle data = new Bundle();
			if (isThemeActivity) {
				data.putString("url", "ThemeNewLite");
				data.putBoolean("isThemeActivity", true);
			} else {
				data.putString("url", "AppsNew");
				data.putBoolean("isThemeActivity", false);
			}

			all.setArguments(data);
			return all;
		case 1:
			ThemeFragment popular = new ThemeFragment();

			Bundle ddata = new Bundle();
			if (isThemeActivity) {
				ddata.putString("url", "ThemePopularLite");
				ddata.putBoolean("isThemeActivity", true);
			} else {
				ddata.putString("url", "AppsPopular");
				ddata.putBoolean("isThemeActivity", false);
			}
			popular.setArguments(ddata);
			return popular;
		case 2:
			ThemeFragment cateApps = new ThemeFragment();
			Bundle bdata = new Bundle();
			if (isThemeActivity) {
				bdata.putString("url", "AppThemesLite");
				bdata.putBoolean("isThemeActivity", true);
			} else {
				bdata.putString("url", "AppCSApps");
				bdata.putBoolean("isThemeActivity", false);
			}
			cateApps.setArguments(bdata);
			return cateApps;
		}
		return null;
	}

}

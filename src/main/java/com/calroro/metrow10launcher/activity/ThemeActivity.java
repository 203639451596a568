/*
 * Pairs three tab labels with the pages of a ViewPager so that either one drives the other. A tab
 * click moves the pager, and every page change, whether from a swipe or a click, comes back
 * through onPageSelected to mark exactly one tab as selected.
 */
package com.calroro.metrow10launcher.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.calroro.metrow10launcher.R;
import com.calroro.metrow10launcher.adapters.TabsPagerAdapter;

/**
 * The theme screen: three tabs (new, popular, app themes), each a ThemeFragment in theme mode.
 * Applying a theme finishes it with RESULT_OK.
 */
public class ThemeActivity extends FragmentActivity {

    private ViewPager pager;
    private TextView[] tabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.theme_activity_layout);

        tabs = new TextView[]{
                (TextView) findViewById(R.id.tab_new),
                (TextView) findViewById(R.id.tab_popular),
                (TextView) findViewById(R.id.tab_app_themes)};

        pager = (ViewPager) findViewById(R.id.pager);
        // The page count comes from the tab array, so adding a tab view adds a page.
        pager.setAdapter(new TabsPagerAdapter(getSupportFragmentManager(), tabs.length, true));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });

        // A tab's index is its page.
        for (int i = 0; i < tabs.length; i++) {
            // Copied into a final local because the anonymous listener can only capture final
            // variables.
            final int page = i;
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(page);
                }
            });
        }
        // ViewPager does not report its starting page through onPageSelected, so the first tab is
        // marked here.
        selectTab(0);
    }

    private void selectTab(int position) {
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == position);
        }
    }
}

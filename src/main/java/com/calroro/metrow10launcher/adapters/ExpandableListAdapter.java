package com.calroro.metrow10launcher.adapters;

import android.content.Context;

import com.calroro.metrow10launcher.model.QuickLinkDetail;
import com.calroro.metrow10launcher.model.SubLinkDetail;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The Quick Access pane, shown as the Network pane is: each group's children are found by the
 * group's name.
 */
public class ExpandableListAdapter extends NetworkExpListAdapter {

    public ExpandableListAdapter(Context context, ArrayList<QuickLinkDetail> groups,
                                 HashMap<String, ArrayList<SubLinkDetail>> children) {
        super(context, groups, children);
    }
}

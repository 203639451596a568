/*
 * Serves an expandable list whose groups are NetworkDetail items and whose children come from a
 * map keyed by each group's name. Counts and child lookups both go through that name, so the map
 * must use the same strings as the groups. A group with no key has no children, and two groups
 * sharing a name share one child list. Group and child rows each show an icon and a name from
 * separate layouts.
 */
package com.calroro.metrow10launcher.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calroro.metrow10launcher.R;
import com.calroro.metrow10launcher.model.NetworkDetail;
import com.calroro.metrow10launcher.model.SubLinkDetail;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The Network pane (FTP, LAN): each group's children are found by the group's name.
 */
public class NetworkExpListAdapter extends BaseExpandableListAdapter {

    private Context context;
    /**
     * The wildcard type lets subclasses pass lists of NetworkDetail subtypes, as the Quick Access
     * adapter does with its links.
     */
    private ArrayList<? extends NetworkDetail> groups;
    private HashMap<String, ArrayList<SubLinkDetail>> children;

    public NetworkExpListAdapter(Context context, ArrayList<? extends NetworkDetail> groups,
                                 HashMap<String, ArrayList<SubLinkDetail>> children) {
        this.context = context;
        this.groups = groups;
        this.children = children;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        ArrayList<SubLinkDetail> list = children.get(groups.get(groupPosition).name);
        // A missing key yields 0 rather than an error, so groups without children still render.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Assumes the name has a list. The list view only asks for positions below
        // getChildrenCount, which is 0 when there is none.
        return children.get(groups.get(groupPosition).name).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids repeat across groups, so ids are not stable, and hasStableIds reports false
        // accordingly.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.nav_list_group, parent, false);
        }
        NetworkDetail group = groups.get(groupPosition);
        ((ImageView) convertView.findViewById(R.id.iv_nav_icon)).setImageDrawable(group.icon);
        ((TextView) convertView.findViewById(R.id.tv_nav_name)).setText(group.name);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.nav_list_item, parent, false);
        }
        // Goes through getChild, so the same name lookup serves both counting and binding.
        SubLinkDetail child = (SubLinkDetail) getChild(groupPosition, childPosition);
        ((ImageView) convertView.findViewById(R.id.iv_nav_icon)).setImageDrawable(child.icon);
        ((TextView) convertView.findViewById(R.id.tv_nav_name)).setText(child.name);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // ExpandableListView delivers child clicks only for selectable children, so every child
        // can be tapped.
        return true;
    }
}

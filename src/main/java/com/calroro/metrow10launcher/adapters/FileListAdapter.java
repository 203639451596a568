/*
 * Binds a list of file entries to explorer rows showing icon, name, modification date and, for
 * files, size. Selection lives in each FileListEntry, not in the views: the check box writes to
 * its entry, and the row's activated state mirrors it. Callers flip isSelectable and then call
 * notifyDataSetChanged. When selection is off, that call clears every entry's selection before
 * redrawing.
 */
package com.calroro.metrow10launcher.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.format.DateFormat;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.calroro.metrow10launcher.R;
import com.calroro.metrow10launcher.model.FileListEntry;
import com.calroro.metrow10launcher.util.Util;

import java.util.List;

/**
 * Rows of the explorer list. While isSelectable is on each row shows a check box that selects its
 * entry; turning it off and notifying clears every selection. selectAll tells the more popup that
 * all entries are selected.
 */
public class FileListAdapter extends BaseAdapter {

    /**
     * Public and held by reference, so callers that change it must call notifyDataSetChanged.
     */
    public List<FileListEntry> files;
    public boolean isSelectable = false;
    public boolean selectAll = false;

    private Activity mContext;
    private LayoutInflater inflater;

    public FileListAdapter(Activity context, List<FileListEntry> files) {
        this.mContext = context;
        this.files = files;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    static class ViewHolder {
        ImageView iv_icon;
        TextView tv_name, tv_details;
        CheckBox cb_select;
    }

    @Override
    public int getCount() {
        return files.size();
    }

    @Override
    public Object getItem(int position) {
        return files.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift whenever the list changes.
        return position;
    }

    @Override
    public void notifyDataSetChanged() {
        // Only when selection mode is off; in selection mode existing checks survive a refresh.
        if (!isSelectable) {
            for (FileListEntry entry : files) {
                entry.setIsSelected(false);
            }
        }
        super.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.explorer_list_item, parent, false);
            holder = new ViewHolder();
            holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_file_icon);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_file_name);
            holder.tv_details = (TextView) convertView.findViewById(R.id.tv_file_details);
            holder.cb_select = (CheckBox) convertView.findViewById(R.id.cb_select);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final FileListEntry entry = files.get(position);
        final View row = convertView;
        holder.tv_name.setText(entry.getName());
        String date = DateFormat.getDateFormat(mContext).format(entry.getLastModified());
        if (entry.isDirectory()) {
            // Only a directory whose name exactly equals "Recycle Bin" gets the bin icon.
            holder.iv_icon.setImageResource(entry.getName().equals("Recycle Bin")
                    ? R.drawable.bin : R.drawable.folder_icon);
            holder.tv_details.setText(date);
        } else {
            holder.iv_icon.setImageResource(Util.isPicture(entry.getPath())
                    ? R.drawable.image_file_icon : R.drawable.file_icon);
            // Formatter turns the byte count into a short unit string placed after the date.
            holder.tv_details.setText(date + "   " + Formatter.formatFileSize(mContext, entry.getSize()));
        }

        // A recycled row may still carry the listener of another entry. Removing it first keeps
        // setChecked below from flipping that entry's selection.
        holder.cb_select.setOnCheckedChangeListener(null);
        holder.cb_select.setVisibility(isSelectable ? View.VISIBLE : View.GONE);
        holder.cb_select.setChecked(entry.isSelected());
        // Captures this row's entry and view, so a later tap updates the right entry and its
        // highlight.
        holder.cb_select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                entry.setIsSelected(isChecked);
                row.setActivated(isChecked);
            }
        });
        // Set directly as well because setChecked above runs with no listener attached.
        convertView.setActivated(entry.isSelected());
        return convertView;
    }
}

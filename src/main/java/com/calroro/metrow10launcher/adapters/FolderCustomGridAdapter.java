/*
 * Renders one tile per folder entry with its icon and name, and turns a tap into navigation inside
 * the explorer fragment. The views it switches between are passed in by the caller and changed
 * directly. On a tap the list container becomes visible, the This PC layout is hidden, the
 * fragment lists the folder, and the title bar icon, title and path field are updated. Only tiles
 * whose name folderOf recognises navigate.
 */
package com.calroro.metrow10launcher.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calroro.metrow10launcher.R;
import com.calroro.metrow10launcher.activity.FileListFragment;
import com.calroro.metrow10launcher.model.Attributes;
import com.calroro.metrow10launcher.util.Util;

import java.io.File;
import java.util.ArrayList;

/**
 * The folder tiles of This PC (Documents, Downloads, Pictures, Videos). A tap lists that folder in
 * the explorer and names it in the title bar and address field.
 */
public class FolderCustomGridAdapter extends BaseAdapter {

    /**
     * The fragment supplies both the activity used for inflation and the listContents call that
     * loads a folder.
     */
    private FileListFragment fragment;
    private ArrayList<Attributes> folders;
    private LinearLayout listViewLinearLayout, thisPcLayout;
    private ImageView titleBarImage;
    private EditText folderpath;
    private TextView titleBarName;
    private LayoutInflater inflater;

    public FolderCustomGridAdapter(FileListFragment fragment, ArrayList<Attributes> folders,
                                   LinearLayout listViewLinearLayout, LinearLayout thisPcLayout,
                                   ImageView titleBarImage, EditText folderpath, TextView titleBarName) {
        this.fragment = fragment;
        this.folders = folders;
        this.listViewLinearLayout = listViewLinearLayout;
        this.thisPcLayout = thisPcLayout;
        this.titleBarImage = titleBarImage;
        this.folderpath = folderpath;
        this.titleBarName = titleBarName;
        // Needs the fragment to be attached, since getActivity is read here.
        inflater = (LayoutInflater) fragment.getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return folders.size();
    }

    @Override
    public Object getItem(int position) {
        return folders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    // The folder a tile's name stands for.
    private static File folderOf(String name) {
        // Matching is by exact, case-sensitive name, so an entry named "documents" maps to no
        // folder.
        switch (name) {
            case "Documents":
                return Util.getDocumentsFolder();
            case "Downloads":
                return Util.getDownloadsFolder();
            case "Pictures":
                return Util.getPicturesFolder();
            case "Videos":
                return Util.getVideosFolder();
            default:
                // A null result makes the tap handler below return without doing anything.
                return null;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.folder_grid_item, parent, false);
        }
        // Read on every bind, so a recycled tile's listener always points at the folder it now
        // shows.
        final Attributes folder = folders.get(position);
        ((ImageView) convertView.findViewById(R.id.iv_folder_icon)).setImageResource(folder.imageid);
        ((TextView) convertView.findViewById(R.id.tv_folder_name)).setText(folder.name);

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File dir = folderOf(folder.name);
                // Tiles with unknown names stop here before any view changes, so the This PC
                // layout stays on screen.
                if (dir == null)
                    return;
                listViewLinearLayout.setVisibility(View.VISIBLE);
                thisPcLayout.setVisibility(View.GONE);
                fragment.listContents(dir);
                titleBarImage.setImageDrawable(fragment.getResources().getDrawable(
                        R.drawable.empty_file_folder));
                titleBarName.setText(folder.name);
                // Concatenating with "" turns the File into its path string, such as the Downloads
                // folder's full path.
                folderpath.setText("" + dir);
            }
        });
        return convertView;
    }
}

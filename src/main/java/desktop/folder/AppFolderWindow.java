/*
 * Shows a desktop folder's items as a floating panel and launches whichever item is tapped. The
 * constructor inflates the panel once, writes the folder's name and wires a grid whose adapter
 * reads the same item list that onItemClick indexes, so a grid position maps straight onto a list
 * element. The caller places the panel with showMenu and must register a listener with
 * setOnViewClickListener before any tap, because onItemClick reports to it after the launch. The
 * adapter loads a missing icon when its cell is drawn and stores the bitmap back on the item.
 */
package desktop.folder;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.calroro.metrow10launcher.activity.MainActivity;
import com.calroro.metrow10launcher.model.Attributes;
import com.calroro.metrow10launcher.util.Util;
import com.metro.desktop.ui.launcher.R;

import desktop.CustomViews.DesktopView;
import desktop.Entity.ViewItem;
import desktop.interfaces.OnViewClickListener;

import java.util.ArrayList;

/**
 * The window of an app folder on the desktop: the folder's name over a grid of its items. A tap
 * opens the item through MainActivity, then tells the listener (DesktopView closes the window).
 */
public class AppFolderWindow implements AdapterView.OnItemClickListener {
    private Context context;
    /**
     * The adapter receives this same list reference, so positions in the grid and in this list
     * always agree.
     */
    private ArrayList<ViewItem> items;
    private View viewContainer;
    private OnViewClickListener listener;

    public AppFolderWindow(Context ct, ArrayList<ViewItem> items, String folderName, DesktopView desktopView) {
        context = ct;
        this.items = items;
        // Inflated with no parent, so the caller must attach the view returned by getMenu for the
        // panel to show.
        viewContainer = LayoutInflater.from(context).inflate(R.layout.folder_window_layout, null, false);
        ((TextView) viewContainer.findViewById(R.id.tv_folder_name)).setText(folderName);
        GridView grid = (GridView) viewContainer.findViewById(R.id.gv_folder_items);
        grid.setAdapter(new FolderItemsAdapter(context, items));
        grid.setOnItemClickListener(this);
    }

    public View getMenu() {
        return viewContainer;
    }

    /*
     * Make the window appear
     */
    public void showMenu(int x, int y) {
        viewContainer.setVisibility(View.VISIBLE);
        viewContainer.setX(x);
        viewContainer.setY(y);
    }

    public void setOnViewClickListener(OnViewClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position comes from the grid, whose adapter counts this same list, so the index is in
        // range.
        ViewItem item = items.get(position);
        // The same launch as a tap on an app icon of the desktop.
        ((MainActivity) context).onItemClickListener(
                new Attributes(item.label, true, item.pkg, item.infoName, false), "");
        listener.onItemClick(position, view.getId());
    }

    /**
     * Icon and label of each item. Icons not loaded yet are taken from the app, or from the
     * item's drawable name.
     */
    private static class FolderItemsAdapter extends BaseAdapter {
        private Context context;
        private ArrayList<ViewItem> items;

        FolderItemsAdapter(Context context, ArrayList<ViewItem> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Every cell reports id 0, and onItemClick ignores the id and works from position
            // alone.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A cell the grid hands back for reuse is refilled, so a new view is inflated only
            // when none is offered.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.recent_apps_grid_items, parent, false);
            }
            ViewItem item = items.get(position);
            // A loaded bitmap stays on the item, so later redraws reuse it. When no icon can be
            // found, it stays null and the ImageView is left empty.
            if (item.icon == null) {
                if (item.type.equals("AppIcon")) {
                    item.icon = Util.getAppsBitmap(context, item);
                } else if (item.resIdName != null) {
                    int resId = context.getResources().getIdentifier(item.resIdName, "drawable",
                            context.getPackageName());
                    // getIdentifier returns 0 when no drawable has that name, and decoding is then
                    // skipped.
                    if (resId > 0) {
                        item.icon = BitmapFactory.decodeResource(context.getResources(), resId);
                    }
                }
            }
            ((ImageView) convertView.findViewById(R.id.iv_icon)).setImageBitmap(item.icon);
            ((TextView) convertView.findViewById(R.id.tv_name)).setText(item.label);
            return convertView;
        }
    }
}

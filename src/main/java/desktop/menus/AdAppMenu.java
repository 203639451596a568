/*
 * Builds and runs the context menu shown when an ad icon on the desktop is long-pressed. The
 * constructor inflates the frame once, createMenu binds the pressed item and adds one tagged row
 * per entry, and showMenu places the frame. onClick dispatches on the tag: Open launches the ad
 * through MainActivity, Remove deletes the item's stored row and turns the item into an empty
 * cell, and the info button shows a toast. Each click then hides the menu, which also drops the
 * rows, so createMenu must run again before the next showing.
 */
package desktop.menus;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calroro.metrow10launcher.activity.MainActivity;
import com.calroro.metrow10launcher.model.Attributes;
import com.metro.desktop.ui.launcher.R;

import desktop.Entity.MenuEntity;
import desktop.Entity.ViewItem;
import desktop.db.ViewItemDB;

import java.util.ArrayList;
import java.util.List;

/**
 * Long-press menu of an ad icon on the desktop: 0 Open, 1 Remove.
 */
public class AdAppMenu implements View.OnClickListener {
    private Context context;
    private LinearLayout menu;
    private ImageView infoBtn;
    private TextView titleTv;
    /**
     * Set by createMenu and read by openItem and removeItem, so it is null until createMenu has
     * run.
     */
    private ViewItem viewItem;
    private View viewContainer;

    public AdAppMenu(Context ct) {
        context = ct;
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent, so the caller must attach the view from getMenu for it to
        // show.
        viewContainer = inflater.inflate(R.layout.contex_menu, null, false);
        menu = (LinearLayout) viewContainer.findViewById(R.id.menu_container);
        infoBtn = (ImageView) viewContainer.findViewById(R.id.item_info);
        titleTv = (TextView) viewContainer.findViewById(R.id.item_lable);
        infoBtn.setOnClickListener(this);
        // -1 marks the info button; rows are tagged 0 and up.
        infoBtn.setTag(-1);
        // The frame starts with no rows, and createMenu adds them for each showing.
        menu.removeAllViews();
    }

    /*
     * Show a placeholder message for the item information
     */
    public void startInfoActivity() {
        Toast.makeText(context, "TODO Item", Toast.LENGTH_LONG).show();
    }

    /*
     * Make the menu view appear
     */
    public void showMenu(int x, int y) {
        viewContainer.setVisibility(View.VISIBLE);
        viewContainer.setX(x);
        viewContainer.setY(y);
    }

    /*
     * Turn off the menu view
     */
    public void hideMenu() {
        // Clearing the rows keeps the next createMenu from stacking a second set under the first.
        menu.removeAllViews();
        viewContainer.setVisibility(View.GONE);
    }

    private void openItem() {
        // As a tap on the ad icon: the item carries its url, and its time is passed as the link.
        MainActivity mainActivity = (MainActivity) context;
        Attributes item = new Attributes(viewItem.label, true, viewItem.pkg, viewItem.url, viewItem.time);
        mainActivity.onItemClickListener(item, viewItem.time);
    }

    private void removeItem() {
        // The stored row is deleted first. The type change and the icon release then turn the
        // in-memory item into an empty cell as well.
        ViewItemDB.deleteItem(viewItem);
        viewItem.type = "AppEmpty";
        if (viewItem.icon != null) {
            // The bitmap's memory is released at once, and the reference is cleared so nothing
            // draws the freed bitmap.
            viewItem.icon.recycle();
            viewItem.icon = null;
        }
    }

    public View getMenu() {
        return viewContainer;
    }

    public void createMenu(ViewItem viewItem) {
        this.viewItem = viewItem;
        titleTv.setText(R.string.systemMenu);
        List<MenuEntity> menuList = new ArrayList<MenuEntity>();
        // Icons and labels pair by index, so both arrays must keep the same length and the order
        // that onClick's switch expects.
        int[] menuIcons = {
                R.drawable.folder_icon,
                R.drawable.remove
        };
        String[] menuLabels = {
                context.getString(R.string.open),
                context.getString(R.string.remove)
        };

        for (int i = 0; i < menuIcons.length; i++) {
            MenuEntity entity = new MenuEntity();
            entity.label = menuLabels[i];
            entity.icon = menuIcons[i];
            menuList.add(entity);
        }
        for (int i = 0; i < menuList.size(); i++) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View appMenu = inflater.inflate(R.layout.menu_item, null, false);
            TextView text = (TextView) appMenu.findViewById(R.id.item_text);
            text.setText(menuList.get(i).label);
            appMenu.findViewById(R.id.item_image).setBackgroundResource(menuList.get(i).icon);
            menu.addView(appMenu);
            // The last row hides its divider, so no line is drawn under the final entry.
            if (i == menuList.size() - 1) {
                appMenu.findViewById(R.id.item_divider).setVisibility(View.INVISIBLE);
            }
            // The tag is the row index that onClick switches on: 0 Open, 1 Remove.
            appMenu.setTag(i);
            appMenu.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // The info button and every row set an Integer tag before they get this listener, so the
        // cast always finds one.
        if ((Integer) v.getTag() != -1) {
            switch ((Integer) v.getTag()) {
                case 0:
                    // Open
                    openItem();
                    break;
                case 1:
                    // Remove
                    removeItem();
                    break;
            }
        } else
            startInfoActivity();
        // The menu closes after every click, including the info button.
        hideMenu();
    }
}

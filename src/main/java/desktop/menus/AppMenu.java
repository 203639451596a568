/*
 * Builds and runs the context menu shown when an app icon on the desktop is long-pressed. The
 * constructor inflates the frame once and keeps the listener, createMenu binds the pressed item
 * and adds four rows tagged 0 to 3, and showMenu places the frame. onClick launches the app,
 * deletes its stored row, starts ColorsActivity for a result or opens ChangeAppIconDialog. It then
 * hides the menu, which drops the rows, so createMenu must run again before the next showing.
 */
package desktop.menus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calroro.metrow10launcher.activity.ColorsActivity;
import com.calroro.metrow10launcher.activity.MainActivity;
import com.calroro.metrow10launcher.dialogs.ChangeAppIconDialog;
import com.calroro.metrow10launcher.model.Attributes;
import com.metro.desktop.ui.launcher.R;

import desktop.Entity.ViewItem;
import desktop.Entity.MenuEntity;
import desktop.db.ViewItemDB;
import desktop.interfaces.OnViewClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Long-press menu of an app icon on the desktop: 0 Open, 1 Remove, 2 Colours, 3 Change icon. The
 * listener is told after a row has acted.
 */
public class AppMenu implements View.OnClickListener {
    private Context context;
    private LinearLayout menu;
    private ImageView infoBtn;
    private TextView titleTv;
    /**
     * Bound by createMenu; each row action reads it.
     */
    private ViewItem viewItem;
    private View viewContainer;
    /**
     * Called after the row's action and hideMenu have both run, so it always sees the menu already
     * closed.
     */
    private OnViewClickListener listener;

    /**
     * context must be MainActivity: openItem casts it to that class, and changeColor needs an
     * Activity to start ColorsActivity for a result.
     */
    public AppMenu(Context ct, OnViewClickListener listener) {
        context = ct;
        this.listener = listener;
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
        // Clearing the rows keeps the next createMenu from adding a second set of four below the
        // first.
        menu.removeAllViews();
        viewContainer.setVisibility(View.GONE);
    }

    private void openItem() {
        // The same launch as a tap on the icon.
        MainActivity mainActivity = (MainActivity) context;
        Attributes item = new Attributes(viewItem.label, true, viewItem.pkg, viewItem.infoName, false);
        mainActivity.onItemClickListener(item, "");
    }

    private void removeItem() {
        // The row becomes an empty cell, and so does the slot on screen.
        ViewItemDB.deleteItem(viewItem);
        viewItem.type = "AppEmpty";
        if (viewItem.icon != null) {
            // The bitmap's memory is released at once, and the reference is then cleared so that
            // the freed bitmap is never drawn.
            viewItem.icon.recycle();
            viewItem.icon = null;
        }
    }

    private void changeColor() {
        Activity act = (Activity) context;
        // MainActivity's onActivityResult stores the picked tile colour under REQUEST_COLORS.
        act.startActivityForResult(
                new Intent(context, ColorsActivity.class).
                        putExtra("pkg", viewItem.pkg).
                        putExtra("label", viewItem.label).
                        putExtra("colorPos", viewItem.colorPos),
                MainActivity.REQUEST_COLORS);
        // Called straight after starting the activity, so the slide-in from the right replaces the
        // default transition for this launch.
        act.overridePendingTransition(R.anim.anim_right_in,
                R.anim.anim_right_out);
    }

    private void changeIcon() {
        // The dialog gets the bound item itself. hideMenu runs once this call returns, while the
        // dialog stays open.
        ChangeAppIconDialog dialog = new ChangeAppIconDialog(context, viewItem);
        dialog.showDialog();
    }

    public View getMenu() {
        return viewContainer;
    }

    public void createMenu(ViewItem viewItem) {
        this.viewItem = viewItem;
        titleTv.setText(R.string.systemMenu);
        List<MenuEntity> menuList = new ArrayList<MenuEntity>();
        // Icons and labels pair by index, and their order fixes the tags. Moving colors_icon
        // first, for example, would make the Colours row open the app.
        int[] menuIcons = {
                R.drawable.folder_icon,
                R.drawable.remove,
                R.drawable.colors_icon,
                R.drawable.theme_black
        };
        String[] menuLabels = {
                context.getString(R.string.open),
                context.getString(R.string.remove),
                context.getString(R.string.colors),
                context.getString(R.string.change_icon)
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
            // The tag is the row index that onClick switches on.
            appMenu.setTag(i);
            appMenu.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Read once and used for both the switch and the listener call. The info button's -1 skips
        // both.
        int position = (Integer) v.getTag();
        if (position != -1) {
            switch (position) {
                case 0:
                    // Open
                    openItem();
                    break;
                case 1:
                    // Remove
                    removeItem();
                    break;
                case 2:
                    // Change tile colour
                    changeColor();
                    break;
                case 3:
                    // Change icon
                    changeIcon();
                    break;
            }
        } else
            startInfoActivity();
        // The menu closes after every click. The listener hears only of rows.
        hideMenu();
        if (position != -1) {
            // The index matches the row order built above; for example, a tap on Colours reports 2
            // after ColorsActivity has been started.
            listener.onItemClick(position, v.getId());
        }
    }
}

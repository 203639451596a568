/*
 * Builds and runs the context menu shown when the empty desktop is long-pressed, and passes each
 * choice on to another menu or dialog. The constructor inflates the frame and keeps the
 * DesktopView, createMenu fills in the title and four tagged rows, and showMenu places the frame.
 * onClick hides the menu, then calls back into DesktopView for the wallpaper and widget menus, or
 * opens DesktopIconsDialog or FolderNameDialog. Unlike the icon menus, this one binds no item and
 * reports to no listener.
 */
package desktop.menus;

import android.content.Context;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calroro.metrow10launcher.activity.MainActivity;
import com.calroro.metrow10launcher.dialogs.DesktopIconsDialog;
import com.calroro.metrow10launcher.dialogs.FolderNameDialog;
import com.metro.desktop.ui.launcher.R;

import desktop.CustomViews.DesktopView;
import desktop.Entity.MenuEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Long-press menu of the empty desktop: 0 Wallpapers opens the wallpaper menu, 1 Widgets opens the
 * widgets menu, 2 Desktop icons opens DesktopIconsDialog, 3 New folder asks for a new app folder's name.
 */
public class EmptyDesktopMenu implements View.OnClickListener {
    private Context context;
    private LinearLayout menu;
    private ImageView infoBtn;
    private TextView titleTv;
    private View viewContainer;
    /**
     * Receives the calls that open the wallpaper and widget menus, and is also handed to
     * FolderNameDialog.
     */
    private DesktopView desktopView;

    /**
     * context must be MainActivity, since the Desktop icons row casts it to reach its editor
     * field.
     */
    public EmptyDesktopMenu(Context ct, DesktopView desktopView) {
        context = ct;
        this.desktopView = desktopView;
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
        // Clearing the rows keeps the next createMenu from stacking a second set of four under the
        // first.
        menu.removeAllViews();
        viewContainer.setVisibility(View.GONE);
    }

    public View getMenu() {
        return viewContainer;
    }

    public void createMenu() {
        // The title is the desktop menu string, where the icon menus use the system menu string.
        titleTv.setText(R.string.desktopMenu);
        List<MenuEntity> menuList = new ArrayList<MenuEntity>();
        // Icons and labels pair by index, and their order fixes the tags the switch reads. Putting
        // folder_icon first, for example, would make the New folder row open the wallpaper menu.
        int[] menuIcons = {
                R.drawable.change_bg,
                R.drawable.widget_icon,
                R.drawable.this_pc,
                R.drawable.folder_icon
        };
        String[] menuLabels = {
                context.getString(R.string.wallpapers),
                context.getString(R.string.widgets),
                context.getString(R.string.desktop_icons),
                context.getString(R.string.create_folder)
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
            // The tag is the row index that onClick switches on: 0 Wallpapers, 1 Widgets, 2 Desktop icons, 3 New folder.
            appMenu.setTag(i);
            appMenu.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // This menu closes first, so the menu a row opens stays on screen.
        hideMenu();
        // hideMenu has already removed the rows, so v is now detached, but its tag still holds the
        // index read here.
        if ((Integer) v.getTag() != -1) {
            switch ((Integer) v.getTag()) {
                case 0:
                    // Wallpaper menu
                    desktopView.createWallpaperMenu();
                    break;
                case 1:
                    // Widgets menu
                    desktopView.createWidgetsMenu();
                    break;
                case 2:
                    // The dialog is given the default shared preferences together with the editor
                    // kept on MainActivity.
                    new DesktopIconsDialog(context, PreferenceManager.getDefaultSharedPreferences(context),
                            ((MainActivity) context).editor).showDialog();
                    break;
                case 3:
                    new FolderNameDialog(context, null, desktopView).showDialog();
                    break;
            }
        } else
            startInfoActivity();
    }
}

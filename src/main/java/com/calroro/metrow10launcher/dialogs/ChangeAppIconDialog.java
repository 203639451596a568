/*
 * Shows a three-column grid of alternative icons for one desktop item and saves the chosen icon on
 * that item's database row. showDialog fills iconsList from MainActivity's themeAppIcons, keeping
 * only the entries getAppIcon resolves to a drawable, so grid positions index straight into
 * iconsList. A click either saves the chosen name and refreshes the desktop or, when features are
 * locked, opens a purchase dialog. Both paths then dismiss, and dismissal calls setFlags. The
 * context must be a MainActivity.
 */
package com.calroro.metrow10launcher.dialogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.support.v7.view.ContextThemeWrapper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.calroro.metrow10launcher.R;
import com.calroro.metrow10launcher.activity.MainActivity;
import com.calroro.metrow10launcher.adapters.RecentAppsAdapter;
import com.calroro.metrow10launcher.db.ThemeAppIconsTable;
import com.calroro.metrow10launcher.model.ChangeAppIcon;
import com.calroro.metrow10launcher.util.Util;

import desktop.Entity.ViewItem;
import desktop.db.ViewItemDB;

import java.util.ArrayList;
import java.util.List;

public class ChangeAppIconDialog {
    private Context context;
    private ViewItem viewItem;
    /**
     * Rebuilt on every showDialog call; the adapter and the click handler share it, so grid
     * position n is element n here.
     */
    private ArrayList<ChangeAppIcon> iconsList;

    public ChangeAppIconDialog(Context context, ViewItem viewItem) {
        this.context = context;
        this.viewItem = viewItem;
    }

    @SuppressLint("RestrictedApi")
    public void showDialog() {
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(
                new ContextThemeWrapper(context, R.style.AlertDialogCustom));

        final GridView grid = new GridView(context);
        iconsList = new ArrayList<>();
        for (int i = 0; i < ((MainActivity) context).themeAppIcons
                .size(); i++) {
            getAppIcon(((MainActivity) context).themeAppIcons.get(i));
        }

        grid.setAdapter(new RecentAppsAdapter(context, iconsList));
        grid.setNumColumns(3);
        // Spacing and all four paddings are 10dp, converted to pixels for the device density.
        grid.setVerticalSpacing((int) Util.convertDpToPixel(10, context));
        grid.setPadding((int) Util.convertDpToPixel(10, context), (int) Util
                        .convertDpToPixel(10, context),
                (int) Util.convertDpToPixel(10, context),
                (int) Util.convertDpToPixel(10, context));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                if (MainActivity.isAllUnlocked) {
                    List<ViewItemDB> item = ViewItemDB.getFolderByLabel(
                            viewItem.label, viewItem.type);
                    // Only the first row matching the item's label and type gets the new icon
                    // name. With no match nothing is saved, but the grid is still refreshed.
                    if (item.size() > 0) {
                        item.get(0).themeResIdName = iconsList.get(position).themResIdName;
                        item.get(0).save();
                    }

                    ((MainActivity) context).desktopView
                            .refreshAppGrid();
                } else {
                    PurchaseDialog purchaseDialog = new PurchaseDialog(
                            (Activity) context, "Unlock Feature",
                            "Do you want to enable this feature?",
                            "unlock_all", ((MainActivity) context).editor);
                    purchaseDialog.showDialog();
                }

                // Runs after either branch, so the grid closes even when the purchase dialog
                // opens.
                dialog.dismiss();
            }
        });
        builderSingle.setView(grid);
        builderSingle.setTitle("Change Icon");

        // Assigned before any click can arrive, so the click handler's use of this field finds the
        // shown dialog.
        dialog = builderSingle.show();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ((MainActivity) context).setFlags();
            }
        });
    }
    AlertDialog dialog;
    /**
     * Adds an icon only when its resource name is set, its themePkg is non-null and non-empty, and
     * the name resolves to a drawable. The lookup uses the package from Util.getPkgName, not the
     * entry's own themePkg. getIdentifier returns 0 when no such drawable exists, and the res > 0
     * test drops that case. A NameNotFoundException is printed and the entry is left out.
     */
    private void getAppIcon(ThemeAppIconsTable appIcon) {
        if (appIcon.themResIdName != null) {
            if (appIcon.themePkg != null) {
                if (!appIcon.themePkg.equals("")) {
                    try {
                        Resources appR = context.getPackageManager()
                                .getResourcesForApplication(Util.getPkgName(context));
                        String name = appIcon.themResIdName;
                        int res = appR.getIdentifier(name,
                                "drawable", Util.getPkgName(context));
                        if (res > 0)
                            iconsList.add(new ChangeAppIcon(appIcon.themResIdName, res));
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }


}

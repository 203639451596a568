package com.calroro.metrow10launcher.dialogs;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.view.ContextThemeWrapper;

import com.calroro.metrow10launcher.R;
import com.calroro.metrow10launcher.activity.MainActivity;

import desktop.Entity.ViewItem;
import desktop.db.ViewItemDB;

/**
 * The launcher widgets: date and time, battery, storage, location and RAM. The pick is stored as a
 * row of screen "Widgets" with its widgetId (10001..10005, the ids DesktopView knows) and shows on
 * the desktop, at a place of its own that covers no icon. The context must be a MainActivity.
 */
public class LauncherWidgetsDialog {
    private static final int FIRST_WIDGET_ID = 10001;
    private Context context;

    public LauncherWidgetsDialog(Context context) {
        this.context = context;
    }

    @SuppressLint("RestrictedApi")
    public void showDialog() {
        final String[] names = context.getResources().getStringArray(R.array.launcher_widget_names);
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AlertDialogCustom));
        builder.setTitle(R.string.launcher_widgets);
        builder.setIcon(R.drawable.widget_icon);
        // The row index gives the widget's id, in the order of the names.
        builder.setItems(names, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                ViewItem item = new ViewItem(names[which], "AppWidget", null, null);
                item.widgetId = FIRST_WIDGET_ID + which;
                ViewItemDB.insert(item, "Widgets");
                ((MainActivity) context).desktopView.refreshAppGrid();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
        alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ((MainActivity) context).setFlags();
            }
        });
    }
}

package com.calroro.metrow10launcher.dialogs;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.calroro.metrow10launcher.R;
import com.calroro.metrow10launcher.activity.MainActivity;
import com.calroro.metrow10launcher.util.Util;

import desktop.CustomViews.DesktopView;
import desktop.Entity.ViewItem;
import desktop.db.ViewItemDB;

/**
 * Renames an app folder of the desktop, or with no label names a new one that goes into the first
 * empty cell. The folder keeps its items under the new name. A folder is known by its label, so the
 * name must be one that no other folder has. The context must be a MainActivity.
 */
public class FolderNameDialog {
    private Context context;
    private String label;
    private DesktopView desktopView;

    public FolderNameDialog(Context context, String label, DesktopView desktopView) {
        this.context = context;
        this.label = label;
        this.desktopView = desktopView;
    }

    @SuppressLint("RestrictedApi")
    public void showDialog() {
        View convertView = LayoutInflater.from(context).inflate(R.layout.custom_alert_dialog_layout, null);
        final EditText et_folderName = convertView.findViewById(R.id.et_userName);
        et_folderName.setHint("Enter folder name");
        et_folderName.setText(label);
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AlertDialogCustom));
        builder.setCancelable(false);
        builder.setTitle(label == null ? R.string.create_folder : R.string.rename);
        builder.setView(convertView);
        // Replaced after show() so an empty or taken name keeps the dialog open
        builder.setPositiveButton("Done", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                Util.hideEditTextSoftKeyboard(context, et_folderName);
                dialog.cancel();
            }
        });
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
        Button button = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String name = et_folderName.getText().toString();
                if (!name.isEmpty() && (name.equals(label) || ViewItemDB.getFolderByLabel(name, "AppFolderIcon").isEmpty())) {
                    if (label == null) {
                        ((MainActivity) context).addShortcut(new ViewItem(name, "AppFolderIcon", "folder_icon", null));
                    } else {
                        // The folder's row takes the new label, and its items move to that name.
                        ViewItemDB.renameFolder(label, name);
                        desktopView.refreshAppGrid();
                    }
                    Util.hideEditTextSoftKeyboard(context, et_folderName);
                    alertDialog.cancel();
                } else {
                    et_folderName.setError(name.isEmpty() ? "Enter Name" : context.getString(R.string.folder_exists));
                }
            }
        });

        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ((MainActivity) context).setFlags();
            }
        });
    }
}

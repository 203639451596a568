/*
 * Confirms with the user, then empties the recycle bin folder. Yes lists the bin's top-level
 * entries and deletes each one quietly, so a failure on one entry is skipped and the rest are
 * still removed. MainActivity then refreshes the bin's desktop icon. Both buttons cancel the
 * dialog, and its dismiss listener calls setFlags on the MainActivity whichever button was
 * pressed.
 */
package com.calroro.metrow10launcher.dialogs;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.view.ContextThemeWrapper;

import com.calroro.metrow10launcher.R;
import com.calroro.metrow10launcher.activity.MainActivity;
import com.calroro.metrow10launcher.util.Util;

import desktop.CustomViews.DesktopView;

import org.apache.commons.io.FileUtils;

import java.io.File;

/**
 * Asks before emptying the recycle bin. Yes deletes everything the bin holds and updates the bin's
 * desktop icon. The context must be a MainActivity.
 */
public class EmptyRecycleBinDialog {
    /**
     * Used to theme the builder and, by casting, to reach MainActivity.
     */
    private Context context;

    public EmptyRecycleBinDialog(Context context, DesktopView desktopView) {
        this.context = context;
    }

    /**
     * The support ContextThemeWrapper is a restricted API, so lint would flag its use here.
     */
    @SuppressLint("RestrictedApi")
    public void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AlertDialogCustom));
        builder.setTitle(R.string.empty_recycle_bin);
        builder.setIcon(R.drawable.recycle_bin_filled);
        // Not cancelable: back and outside taps do nothing, so only Yes or No closes the dialog.
        builder.setMessage(R.string.empty_recycle_bin_confirm)
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // getRecyceBin makes the folder if it is missing. listFiles gives null
                        // when the folder can't be listed; then nothing is deleted, but the icon
                        // is still refreshed.
                        File[] items = Util.getRecyceBin().listFiles();
                        if (items != null) {
                            for (File item : items) {
                                // Folders go with everything inside them.
                                FileUtils.deleteQuietly(item);
                            }
                        }
                        ((MainActivity) context).changeRecycleBinIcon();
                        // Cancelling also dismisses the dialog, which fires the dismiss listener
                        // set below.
                        dialog.cancel();
                    }
                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog alert = builder.create();
        // The listener is attached after show. Dismissal only happens later on a button press, so
        // the listener is in place by then.
        alert.show();
        // setFlags runs on Yes and No alike.
        alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ((MainActivity) context).setFlags();
            }
        });
    }
}

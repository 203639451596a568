/*
 * Shows a read-only summary of the fixed "/sdcard/Recycle Bin" folder: item count, total size and
 * last-modified date, written into an inflated layout. The count text comes from Util.dirInfo,
 * called right after the static counters Util.folders and Util.files are zeroed. If the folder
 * does not exist, the layout is shown with its own default text. OK is the only way out, and
 * closing always calls MainActivity.setFlags, so the context must be a MainActivity.
 */
package com.calroro.metrow10launcher.dialogs;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.view.ContextThemeWrapper;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.calroro.metrow10launcher.R;
import com.calroro.metrow10launcher.activity.MainActivity;
import com.calroro.metrow10launcher.util.Util;

import java.io.File;
import java.text.NumberFormat;

public class RecycleBinPropertiesDialog {

    private Context context;
    private NumberFormat formatter;

    public RecycleBinPropertiesDialog(Context context) {
        this.context = context;
        // Locale-aware formatting with exactly two decimals, so 3.5 prints as 3.50 and 3.456 as
        // 3.46.
        formatter = NumberFormat.getNumberInstance();
        formatter.setMinimumFractionDigits(2);
        formatter.setMaximumFractionDigits(2);
    }

    @SuppressLint("RestrictedApi")
    public void showDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AlertDialogCustom));
        builder.setTitle("Recycle Bin Properties");
        View convertView = LayoutInflater.from(context)
                .inflate(R.layout.recycle_bin_properties_layout, null);

        File file = new File("/sdcard/Recycle Bin");
        if (file.exists()) {
            // Util.folders and Util.files are static and outlive any one dialog, so they are reset
            // here before dirInfo reads this folder.
            Util.folders = 0;
            Util.files = 0;
            // The size line below divides the Util.dirSize result by 1,048,576 and labels it MB,
            // so 5,242,880 gives "5.00 MB".
            String folderInfo = Util.dirInfo(file);

            ((TextView) convertView.findViewById(R.id.tv_total_items)).setText("Contains: " + folderInfo);
            ((TextView) convertView.findViewById(R.id.tv_total_size)).setText("Total Size: " + formatter.format((Util.dirSize(file)) / 1.048576E06F) + " MB");
            // The folder's own timestamp is formatted as a date only, in the user's locale date
            // format.
            String date = "Last Modified: " + DateFormat.getDateFormat(context).format(file.lastModified());
            ((TextView) convertView.findViewById(R.id.tv_last_modified)).setText(date);
        }
        builder.setView(convertView);
        // Not cancelable, so back and outside taps are ignored and OK is the only way to close.
        builder.setCancelable(false)
                .setIcon(R.drawable.recycle_bin)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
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

/*
 * Static helpers the explorer calls for actions on one entry. Copy and cut only record the file
 * and a mode in Util's shared paste source, 0 to copy and 1 to move, for a later paste to read.
 * Delete and rename ask first in themed, non-cancelable dialogs whose dismiss listeners call
 * MainActivity.setFlags. Delete hands the file to a Trasher with the caller's callback. Rename
 * does the work in its OK handler and reports to the callback itself. Properties builds a text
 * summary by walking the file tree.
 */
package com.calroro.metrow10launcher.util;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.view.ContextThemeWrapper;
import android.text.format.DateFormat;
import android.text.format.Formatter;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.calroro.metrow10launcher.R;
import com.calroro.metrow10launcher.activity.FileListFragment;
import com.calroro.metrow10launcher.activity.MainActivity;
import com.calroro.metrow10launcher.callbacks.OperationCallback;
import com.calroro.metrow10launcher.model.FileListEntry;
import com.calroro.metrow10launcher.workers.Trasher;

import java.io.File;

/**
 * The explorer's actions on one entry: copy, cut, delete for good, rename and properties.
 */
public class FileActionsHelper {

    // Asks the media scanner to look at the primary storage again.
    public static void rescanMedia(Context context) {
        // The broadcast names the root of the primary storage as a file Uri.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.fromFile(Environment.getExternalStorageDirectory())));
    }

    // The next paste copies file; hasMore says more selected entries follow it.
    public static void copyFile(boolean hasMore, File file, Context context) {
        // Util holds a single source file and mode, so each call replaces whatever was set before.
        Util.setPasteSrcFile(file, 0);
        // With hasMore the toast is the plural one and has no name. Otherwise it names the file.
        Toast.makeText(context, hasMore ? context.getString(R.string.explorer_items_copied)
                : context.getString(R.string.explorer_item_copied, file.getName()),
                Toast.LENGTH_SHORT).show();
    }

    // The next paste moves file; hasMore says more selected entries follow it.
    public static void cutFile(boolean hasMore, File file, Context context) {
        // Mode 1 makes the next paste a move instead of a copy.
        Util.setPasteSrcFile(file, 1);
        Toast.makeText(context, hasMore ? context.getString(R.string.explorer_items_cut)
                : context.getString(R.string.explorer_item_cut, file.getName()),
                Toast.LENGTH_SHORT).show();
    }

    /**
     * After the user confirms, deletes file for good with a Trasher that reports to callback.
     * Cancelling ends the selection.
     */
    @SuppressLint("RestrictedApi")
    public static void deleteFile(boolean hasMore, final File file,
                                  final FileListFragment caller, final OperationCallback<Void> callback) {
        // Supplies strings and the dialog theme, and is cast to MainActivity when the dialog
        // closes.
        final Context context = caller.mcontext;
        AlertDialog.Builder builder = new AlertDialog.Builder(
                new ContextThemeWrapper(context, R.style.AlertDialogCustom));
        builder.setTitle(context.getString(R.string.explorer_delete));
        // hasMore asks about deleting all selected entries; otherwise the prompt names the file.
        builder.setMessage(hasMore ? context.getString(R.string.explorer_confirm_delete_all)
                : context.getString(R.string.explorer_confirm_delete, file.getName()));
        builder.setCancelable(false);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The Trasher is started with file once the dialog is gone. The outcome reaches
                // callback through the Trasher.
                new Trasher(caller, callback).execute(file);
            }
        });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Cancelling turns off the adapter's selection mode and redraws the list. The
                // callback is not told.
                caller.adapter.isSelectable = false;
                caller.adapter.notifyDataSetChanged();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface di) {
                ((MainActivity) context).setFlags();
            }
        });
    }

    /**
     * Asks for a new name and renames file within its folder. A name that is empty, taken or
     * refused leaves the file as it was, with a toast.
     */
    @SuppressLint("RestrictedApi")
    public static void rename(final File file, final FileListFragment caller,
                              final OperationCallback<Void> callback) {
        final Context context = caller.mcontext;
        View view = caller.mcontext.getLayoutInflater().inflate(
                R.layout.custom_alert_dialog_layout, null);
        final EditText et_name = (EditText) view.findViewById(R.id.et_userName);
        et_name.setText(file.getName());
        // Puts the cursor after the current name, ready for editing.
        et_name.setSelection(file.getName().length());
        AlertDialog.Builder builder = new AlertDialog.Builder(
                new ContextThemeWrapper(context, R.style.AlertDialogCustom));
        builder.setTitle(context.getString(R.string.explorer_rename));
        builder.setView(view);
        builder.setCancelable(false);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Leading and trailing spaces are dropped, so "  b.txt " becomes "b.txt".
                String name = et_name.getText().toString().trim();
                // The target sits in the same parent folder as the file.
                File target = new File(file.getParentFile(), name);
                // The keyboard is hidden and the dialog dismissed before the outcome is known, so
                // a failure shows only as a toast.
                Util.hideEditTextSoftKeyboard(context, et_name);
                dialog.dismiss();
                // Checked in this order: an empty name fails without touching the disk, an
                // existing target is refused rather than overwritten, and renameTo is tried last.
                // Renaming "a.txt" to "b.txt" when b.txt exists gives the toast and onFailure.
                if (name.length() > 0 && !target.exists() && file.renameTo(target)) {
                    // The media store learns of the new path, the list reloads, and then the
                    // callback is told of success.
                    Util.scanFolder(context, target);
                    caller.refresh();
                    callback.onSuccess();
                } else {
                    Toast.makeText(context, context.getString(R.string.explorer_rename_failed, file.getName()),
                            Toast.LENGTH_SHORT).show();
                    // The exception's message is the name that was tried, and it may be empty.
                    callback.onFailure(new IllegalArgumentException(name));
                }
            }
        });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel only closes the dialog; the callback hears nothing.
                Util.hideEditTextSoftKeyboard(context, et_name);
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface di) {
                ((MainActivity) context).setFlags();
            }
        });
    }

    /**
     * Name, location, size, contents (of a folder) and last change of the entry.
     */
    @SuppressLint("RestrictedApi")
    public static void showProperties(FileListEntry entry, final Context context) {
        // A null entry means nothing is selected: the user gets a toast and no dialog opens.
        if (entry == null) {
            Toast.makeText(context, context.getString(R.string.explorer_select_for_properties),
                    Toast.LENGTH_LONG).show();
            return;
        }
        File file = entry.getPath();
        StringBuilder details = new StringBuilder();
        details.append("Name: ").append(file.getName());
        details.append("\nLocation: ").append(file.getParent());
        // For a file this is its length; for a folder, dirSize adds up every file under it
        // recursively on this thread.
        details.append("\nSize: ").append(Formatter.formatFileSize(context, Util.dirSize(file)));
        if (file.isDirectory()) {
            // dirInfo adds onto Util's static counters, so they must be zeroed first. Otherwise
            // the previous properties view's counts would carry over.
            Util.folders = 0;
            Util.files = 0;
            details.append("\nContains: ").append(Util.dirInfo(file));
        }
        // Date and time both come from lastModified, each formatted by the device's own date and
        // time settings.
        details.append("\nModified: ").append(DateFormat.getDateFormat(context)
                .format(file.lastModified())).append(" ")
                .append(DateFormat.getTimeFormat(context).format(file.lastModified()));

        AlertDialog.Builder builder = new AlertDialog.Builder(
                new ContextThemeWrapper(context, R.style.AlertDialogCustom));
        builder.setTitle(context.getString(R.string.explorer_properties_title, file.getName()));
        builder.setMessage(details.toString());
        // This dialog stays cancelable, so back also closes it, and setFlags still runs through
        // the dismiss listener.
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface di) {
                ((MainActivity) context).setFlags();
            }
        });
    }
}

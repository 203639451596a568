/*
 * Builds a non-cancelable yes/no prompt from a caller-supplied title and message, shown over an
 * activity that must be a MainActivity because every callback casts to it. Yes hands the SKU to
 * MainActivity.onRemoveAdButtonClicked. No may chain to an InfoDialog. Actually showing the prompt
 * clears the stored "showRemoveAdDialog" flag, and dismissal always ends in MainActivity.setFlags.
 */
package com.calroro.metrow10launcher.dialogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.support.v7.view.ContextThemeWrapper;

import com.calroro.metrow10launcher.R;
import com.calroro.metrow10launcher.activity.MainActivity;

public class PurchaseDialog {

    private Activity context;
    private String title, message, SKU;
    private SharedPreferences.Editor editor;

    public PurchaseDialog(Activity context, String title, String message, String SKU, SharedPreferences.Editor editor) {
        this.context = context;
        this.title = title;
        this.message = message;
        this.SKU = SKU;
        this.editor = editor;
    }

    @SuppressLint("RestrictedApi")
    public void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AlertDialogCustom));
        builder.setTitle(title);
        builder.setMessage(message).setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                ((MainActivity) context).onRemoveAdButtonClicked(SKU);
                dialog.cancel();
            }
        }).setNegativeButton("No",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Only a prompt titled exactly "Remove Ads" follows a refusal with an
                        // InfoDialog; any other title just closes.
                        if (title.equals("Remove Ads")) {
                            new InfoDialog(context, false, editor).showDialog();
                        }
                        dialog.cancel();
                    }
                });
        AlertDialog alertDialog = builder.create();
        // Nothing is shown for a finishing activity, and the preference write sits inside this
        // branch, so a skipped prompt leaves "showRemoveAdDialog" as it was.
        if (!context.isFinishing()) {
            alertDialog.show();
            editor.putBoolean("showRemoveAdDialog", false);
            // commit writes synchronously, so the flag is stored before this method returns.
            editor.commit();
        }
        // The listener is attached after show(), which still works because dismissal only comes
        // later; both buttons call cancel(), which ends in dismissal, so either choice reaches
        // setFlags.
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ((MainActivity) context).setFlags();
            }
        });
    }
}

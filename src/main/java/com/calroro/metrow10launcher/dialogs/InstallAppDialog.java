/*
 * Offers to open the store's page for a package, with a message from the caller that explains why.
 * Install dismisses the dialog and starts an ACTION_VIEW intent on the store's details address
 * built from pkg. Cancel only dismisses. In both cases the dismiss listener calls setFlags on the
 * context, cast to MainActivity.
 */
package com.calroro.metrow10launcher.dialogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.view.ContextThemeWrapper;

import com.calroro.metrow10launcher.R;
import com.calroro.metrow10launcher.activity.MainActivity;

/**
 * Offers to install the app pkg from the store; message says why.
 */
public class InstallAppDialog {

    private Activity context;
    /**
     * Package name appended as-is to the store address; it is not checked here.
     */
    private String pkg;
    private String message;

    public InstallAppDialog(Activity context, String pkg, String message) {
        this.context = context;
        this.pkg = pkg;
        this.message = message;
    }

    @SuppressLint("RestrictedApi")
    public void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(
                new ContextThemeWrapper(context, R.style.AlertDialogCustom));
        builder.setTitle(context.getString(R.string.explorer_install_app));
        builder.setMessage(message);
        // Not cancelable, so Install or Cancel must be pressed.
        builder.setCancelable(false);
        builder.setPositiveButton(context.getString(R.string.explorer_install),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Dismissed before the store opens, so setFlags runs even when the user
                        // leaves for the store.
                        dialog.dismiss();
                        // pkg becomes the id parameter of the store's details address. For pkg
                        // "a.b", the page for a.b opens.
                        context.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=" + pkg)));
                    }
                });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
        // Set after show; it fires on the later button-driven dismiss.
        alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ((MainActivity) context).setFlags();
            }
        });
    }
}

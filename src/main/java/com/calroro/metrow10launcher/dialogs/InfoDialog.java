/*
 * Shows one of two fixed messages about removing ads, chosen by isPurchased, with a single OK
 * button. The dialog can't be cancelled, so OK is the only way out. Its dismiss listener calls
 * setFlags on the context, cast to MainActivity.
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

/**
 * Tells the user where ads can be removed later (isPurchased false) or that they are gone (true).
 * The context must be a MainActivity, because the dismiss listener casts it.
 */
public class InfoDialog {

    /**
     * Checked for isFinishing before showing, and cast to MainActivity when the dialog closes.
     */
    private Activity context;
    private boolean isPurchased;

    public InfoDialog(Activity context, boolean isPurchased, SharedPreferences.Editor editor) {
        this.context = context;
        this.isPurchased = isPurchased;
    }

    @SuppressLint("RestrictedApi")
    public void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AlertDialogCustom));
        builder.setTitle("Remove Ads");
        // true picks ads_removed_info; false picks remove_ads_later_info.
        builder.setMessage(isPurchased ? R.string.ads_removed_info : R.string.remove_ads_later_info)
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alertDialog = builder.create();
        // Showing is skipped while the activity is finishing. In that case the dialog never
        // appears, and setFlags is never called from it.
        if (!context.isFinishing()) {
            alertDialog.show();
        }
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ((MainActivity) context).setFlags();
            }
        });
    }
}

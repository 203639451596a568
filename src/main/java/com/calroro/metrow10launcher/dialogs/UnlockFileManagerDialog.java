/*
 * Asks for a numeric security pin before opening the file explorer through MainActivity, checking
 * the typed text against the "hideAppPin" string in the given SharedPreferences. A match opens
 * either the entry described by attributes or a plain "File Explorer" fragment when attributes is
 * null, and may record the entry as recent. A mismatch only shows a toast. Either button hides the
 * soft keyboard and closes the dialog, so a wrong pin means opening the dialog again. Dismissal
 * always calls MainActivity.setFlags.
 */
package com.calroro.metrow10launcher.dialogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.support.v7.view.ContextThemeWrapper;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.calroro.metrow10launcher.R;
import com.calroro.metrow10launcher.activity.MainActivity;
import com.calroro.metrow10launcher.model.Attributes;
import com.calroro.metrow10launcher.util.Util;

public class UnlockFileManagerDialog {
    private Activity context;
    /**
     * May be null; then the generic "File Explorer" fragment opens with an empty package, and
     * nothing is added to recents.
     */
    private Attributes attributes;
    private SharedPreferences sharedPreferences;

    public UnlockFileManagerDialog(Activity context, Attributes attributes,
                                   SharedPreferences sharedPreferences) {
        this.context = context;
        this.attributes = attributes;
        this.sharedPreferences = sharedPreferences;
    }

    @SuppressLint("RestrictedApi")
    public void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AlertDialogCustom));
        View convertView = context.getLayoutInflater().inflate(R.layout.custom_alert_dialog_layout, null);
        final EditText et_userName = convertView.findViewById(R.id.et_userName);
        et_userName.setHint("Enter Pin");
        // Number keypad with masked digits. The length filter on the next line stops input at four
        // characters.
        et_userName.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        et_userName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
        builder.setTitle("Enter Security Pin");
        builder.setIcon(R.drawable.privacy);
        builder.setCancelable(false);
        builder.setView(convertView);
        builder.setMessage("Please enter security pin to open file manager")
                .setCancelable(false)
                .setPositiveButton("Done", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // An exact string comparison: a stored "1234" matches only typed "1234",
                        // not "123" or "0123".
                        if (sharedPreferences.getString("hideAppPin", "").equals(et_userName.getText().toString())) {
                            if (attributes != null) {
                                ((MainActivity) context).fragmentTransaction(attributes.name, attributes.pkg);
                            } else {
                                ((MainActivity) context).fragmentTransaction("File Explorer", "");
                            }
                            // Recorded only once opened, and only when recent apps are enabled
                            // (default true), attributes has no time yet, and its name is not "Theme".
                            if (sharedPreferences.getBoolean("isRecentAppsEnabled", true) && attributes != null && attributes.time == null && !attributes.name.equals("Theme")) {
                                ((MainActivity) context).addRecentApp(attributes);
                            }
                        } else {
                            Toast.makeText(context, "Security pin is incorrect", Toast.LENGTH_SHORT).show();
                        }
                        // Runs for right and wrong pins alike before closing, so the keyboard does
                        // not stay up over whatever appears next.
                        Util.hideEditTextSoftKeyboard(context, et_userName);
                        dialog.cancel();
                    }
                }).setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Cancel does nothing beyond hiding the keyboard and closing, and the
                        // dismiss listener still runs setFlags.
                        Util.hideEditTextSoftKeyboard(context, et_userName);
                        dialog.cancel();
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
        alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ((MainActivity)context).setFlags();
            }
        });
    }
}

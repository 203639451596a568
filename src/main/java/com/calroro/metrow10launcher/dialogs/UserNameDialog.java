/*
 * Prompts for a device name and, on Done, shows it in MainActivity.tv_userName and stores it under
 * "username" through the supplied editor. Done is rewired after show() so that an empty field
 * shows an error instead of closing. Cancel hides the keyboard and closes without saving. Every
 * close runs MainActivity.setFlags.
 */
package com.calroro.metrow10launcher.dialogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.support.v7.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.calroro.metrow10launcher.R;
import com.calroro.metrow10launcher.activity.MainActivity;
import com.calroro.metrow10launcher.util.Util;

public class UserNameDialog {

    private Activity context;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;

    public UserNameDialog(Activity context, SharedPreferences sharedPreferences,
                          SharedPreferences.Editor editor) {
        this.context = context;
        this.sharedPreferences = sharedPreferences;
        this.editor = editor;
    }

    @SuppressLint("RestrictedApi")
    public void showDialog() {
        final View convertView = context.getLayoutInflater().inflate(R.layout.custom_alert_dialog_layout, null);
        final AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AlertDialogCustom));
        // Reuses the same layout as the pin dialog, with et_userName holding the typed name.
        final EditText et_userName = convertView.findViewById(R.id.et_userName);
        builder.setCancelable(false);
        builder.setTitle(context.getString(R.string.device_name));
        builder.setView(convertView);
        // Replaced after show() so an empty name keeps the dialog open
        builder.setPositiveButton("Done", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                Util.hideEditTextSoftKeyboard(context, et_userName);
                dialog.cancel();
            }
        });
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
        // getButton only returns the button once the dialog is shown, so this must come after
        // show(). A View listener set here also keeps the dialog from closing on its own.
        Button button = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isEmpty checks the raw text, so a name of only spaces passes and is saved.
                if (!et_userName.getText().toString().isEmpty()) {
                    String name = et_userName.getText().toString();
                    ((MainActivity) context).tv_userName.setText(name);
                    editor.putString("username", name);
                    // commit stores the name synchronously. The cancel() call that follows then
                    // triggers the dismiss listener.
                    editor.commit();
                    alertDialog.cancel();
                } else {
                    // The error appears on the field and the dialog stays open for another try.
                    et_userName.setError("Enter Name");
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

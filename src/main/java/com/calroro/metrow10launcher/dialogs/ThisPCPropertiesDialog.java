/*
 * Collects device facts into a non-cancelable "System Details" dialog: CPU architecture from the
 * os.arch system property, Android release, maker and model, resolution, total RAM, physical
 * screen size and battery capacity. Each value is written into a TextView of an inflated layout
 * before the dialog is built. RAM goes through memoryInfo, while resolution, screen size and
 * battery come from Util helpers. The screen-size row is removed when Util reports no positive
 * size. Closing through OK always calls MainActivity.setFlags, so the context must be a
 * MainActivity.
 */
package com.calroro.metrow10launcher.dialogs;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.support.v7.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.calroro.metrow10launcher.R;
import com.calroro.metrow10launcher.activity.MainActivity;
import com.calroro.metrow10launcher.util.Util;

import java.text.NumberFormat;

public class ThisPCPropertiesDialog {
    private Context context;
    private NumberFormat formatter;

    public ThisPCPropertiesDialog(Context context) {
        this.context = context;
        // Shared by the RAM and screen-size rows: always exactly two decimals, so 5.5 becomes
        // 5.50.
        formatter = NumberFormat.getNumberInstance();
        formatter.setMinimumFractionDigits(2);
        formatter.setMaximumFractionDigits(2);
    }

    @SuppressLint("RestrictedApi")
    public void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AlertDialogCustom));
        builder.setTitle("System Details");

        View convertView = LayoutInflater.from(context)
                .inflate(R.layout.this_pc_properties_layout, null);

        TextView tv_processor = convertView.findViewById(R.id.tv_processor);
        String CPUArchi = System.getProperty("os.arch");
        tv_processor.setText("CPU Architecture: " + CPUArchi);

        TextView tv_android = convertView.findViewById(R.id.tv_android);
        tv_android.setText("Android: " + Build.VERSION.RELEASE);

        TextView tv_model = convertView.findViewById(R.id.tv_model);
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        tv_model.setText("Model: " + manufacturer + " " + model);

        TextView tv_resolution = convertView.findViewById(R.id.tv_resolution);
        // The first figure comes from getHeightOrWidth with false and the second with true, joined
        // as "A x B".
        tv_resolution.setText("Screen Resolution: " + Util.getHeightOrWidth(context, false) + " x " + Util.getHeightOrWidth(context, true));

        TextView tv_ram = convertView.findViewById(R.id.tv_ram);
        // Fills the RAM row in place. If no ActivityManager is available, the row keeps its layout
        // text.
        memoryInfo(tv_ram);

        // Util.screenSize is called twice, once to test and once to print. A result of zero or
        // below hides the row with GONE, so it takes no space.
        if (Util.screenSize(context) > 0) {
            TextView tv_screen = convertView.findViewById(R.id.tv_screen);
            tv_screen.setText("Screen Size: " + formatter.format(Util.screenSize(context)) + " Inch");
        } else {
            convertView.findViewById(R.id.tv_screen).setVisibility(View.GONE);
        }
        TextView tv_battery = convertView.findViewById(R.id.tv_battery);
        // The int cast truncates, so a capacity of 3000.9 prints as "3000 mAh".
        tv_battery.setText("Battery: " + (int) Util.batteryCapacity(context) + " mAh");


        builder.setView(convertView);
        builder.setCancelable(false)
                .setIcon(R.drawable.this_pc)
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

    /**
     * Reads MemoryInfo.totalMem, which Android reports in bytes, and divides by 1,073,741,824 to
     * show GB. For example, 4,294,967,296 bytes prints as "4.00 GB".
     */
    private void memoryInfo(TextView tv_ram) {

        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // getSystemService can return null; then the TextView is left untouched.
        if (activityManager != null) {
            activityManager.getMemoryInfo(mi);
            double totalRam = mi.totalMem / 1.0737418E09F;
            String ram = "Installed Memory (RAM): " + formatter.format(totalRam) + " GB";
            tv_ram.setText(ram);
        }
    }
}

package desktop.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.text.format.Formatter;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextClock;
import android.widget.TextView;

import com.calroro.metrow10launcher.util.Util;

import desktop.CustomViews.DesktopView;
import desktop.Entity.ViewItem;
import desktop.db.ViewItemDB;

import java.util.ArrayList;

/**
 * Static helpers of the desktop: its stored grid, folders, widget views and bitmaps.
 */
public class DesktopUtil {

    /**
     * The stored cells of a screen, padded with empty cells up to size, then the stored widgets.
     */
    public static ArrayList<ViewItem> getGridData(String screen, String order, int size) {
        ArrayList<ViewItem> items = ViewItemDB.getAll(screen, order);
        while (items.size() < size) {
            items.add(new ViewItem());
        }
        items.addAll(ViewItemDB.getAll("Widgets", order));
        return items;
    }

    /**
     * The items filed in a folder (its label is their screen).
     */
    public static ArrayList<ViewItem> getData(String screen, String order) {
        return ViewItemDB.getAll(screen, order);
    }

    /**
     * Stores the grid's positions for one orientation: unsaved cells become new desktop rows.
     */
    public static void saveData(ArrayList<ViewItem> items, boolean isLandscape, int size) {
        for (int i = 0; i < items.size() && i < size; i++) {
            ViewItem item = items.get(i);
            if (item.id == 0) {
                ViewItemDB.insert(item, "Desktop");
            } else if (isLandscape) {
                ViewItemDB.updateItemLandscape(item);
            } else {
                ViewItemDB.updateItemPortrait(item);
            }
        }
    }

    public static void addToFolder(String folderLabel, ViewItem item) {
        ViewItem copy = new ViewItem(item.label, item.type, item.resIdName, item.pkg, item.useTheme,
                item.useMask, item.themePackage, item.themeResIdName);
        copy.infoName = item.infoName;
        copy.color = item.color;
        copy.colorPos = item.colorPos;
        ViewItemDB.insert(copy, folderLabel);
    }

    public static int convertDpToPixel(Context context, int dp) {
        return Math.round(Util.convertDpToPixel(dp, context));
    }

    /**
     * The drawable as a bitmap, at the launcher's 48dp icon size when scale is set, else a bitmap
     * drawable's own bitmap.
     */
    public static Bitmap drawableToBitmap(Context context, Drawable drawable, boolean scale) {
        if (drawable == null) {
            return null;
        }
        if (!scale && drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        return Util.drawableToBmp(context, drawable, 48);
    }

    /**
     * A drawable of another installed package, such as a theme; null when it is not installed.
     */
    public static Drawable getBitmapFromPKG(Context context, String pkg, int resId) {
        try {
            return context.getPackageManager().getResourcesForApplication(pkg).getDrawable(resId, null);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * The view of a launcher widget row, by its id: 10001 date and time, 10002 battery, 10003
     * storage, 10004 location, 10005 RAM. Values are read when the view is made, on each refresh.
     */
    public static View getWidget(Context context, ViewItem item, DesktopView desktopView) {
        TextView view = item.widgetId == 10001 ? new TextClock(context) : new TextView(context);
        if (item.widgetId == 10001) {
            ((TextClock) view).setFormat12Hour("h:mm a\nEEEE, d MMMM");
            ((TextClock) view).setFormat24Hour("HH:mm\nEEEE, d MMMM");
        } else {
            view.setText(widgetText(context, item.widgetId));
        }
        view.setTextColor(Color.WHITE);
        view.setShadowLayer(2, 1, 1, Color.BLACK);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        int padding = convertDpToPixel(context, 8);
        view.setPadding(padding, padding, padding, padding);
        // Wide enough to cover the desktop's "X Remove" label, which deletes a widget dropped on it.
        view.setMinWidth(desktopView.removeTextWidth + 2 * padding);
        view.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        return view;
    }

    private static String widgetText(Context context, int widgetId) {
        switch (widgetId) {
            case 10002:
                Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
                int level = battery == null ? -1 : battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                int scale = battery == null ? 100 : battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
                return "Battery\n" + (level < 0 ? "--" : level * 100 / scale + "%");
            case 10003:
                return "Storage\n" + Formatter.formatFileSize(context, Util.getFreeInternalMemorySize()) + " free of "
                        + Formatter.formatFileSize(context, Util.getTotalInternalMemorySize());
            case 10004:
                Location location = null;
                if (context.checkSelfPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED) {
                    location = ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
                            .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                }
                return "Location\n" + (location == null ? "Tap to locate"
                        : String.format("%.4f, %.4f", location.getLatitude(), location.getLongitude()));
            case 10005:
                ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
                ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memory);
                return "RAM\n" + Formatter.formatFileSize(context, memory.availMem) + " free of "
                        + Formatter.formatFileSize(context, memory.totalMem);
        }
        return "";
    }
}

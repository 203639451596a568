package com.calroro.metrow10launcher.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.activeandroid.query.Select;
import com.calroro.metrow10launcher.FileExplorerApp;
import com.calroro.metrow10launcher.adapters.AlphabetGridAdapter;
import com.calroro.metrow10launcher.adapters.FolderImagesAdapter;
import com.calroro.metrow10launcher.adapters.SectionedListAdapter;
import com.calroro.metrow10launcher.adapters.WidgetPagerAdapter;
import com.calroro.metrow10launcher.background.BackgroundSelection;
import com.calroro.metrow10launcher.db.ThemeAppIconsTable;
import com.calroro.metrow10launcher.db.WidgetIdsDAO;
import com.calroro.metrow10launcher.db.WidgetIdsTable;
import com.calroro.metrow10launcher.dialogs.UnlockFileManagerDialog;
import com.calroro.metrow10launcher.dialogs.UserNameDialog;
import com.calroro.metrow10launcher.interfaces.Item;
import com.calroro.metrow10launcher.model.AppDetail;
import com.calroro.metrow10launcher.model.Attributes;
import com.calroro.metrow10launcher.model.SectionItem;
import com.calroro.metrow10launcher.model.StartMenuGridItem;
import com.calroro.metrow10launcher.model.Widgets;
import com.calroro.metrow10launcher.model.XMLParserObj;
import com.calroro.metrow10launcher.util.Prefs;
import com.calroro.metrow10launcher.util.SettingsContentObserver;
import com.calroro.metrow10launcher.util.Util;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.inapp.billing.Billing;
import com.metro.desktop.ui.launcher.R;

import desktop.CustomViews.DesktopView;
import desktop.Entity.ViewItem;
import desktop.db.ViewItemDB;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

/**
 * The launcher's HOME activity: the desktop, the taskbar with its start menu, and the file
 * explorer window that opens over the desktop in fragment_layout.
 */
public class MainActivity extends Activity {
    public static final int REQUEST_COLORS = 19;
    public static final int REQUEST_BACKGROUND = 22;
    private static final int REQUEST_THEME = 23;
    private static final int REQUEST_LOCATION = 30;
    private static final int REQUEST_CAMERA_PERMISSION = 31;
    private static final int REQUEST_CAMERA = 32;
    private static final int REQUEST_PICK_APPWIDGET = 40;
    private static final int REQUEST_CREATE_APPWIDGET = 41;
    private static final int APPWIDGET_HOST_ID = 1024;
    public static final int REQUEST_GALLERY = 200;
    private static final String BACKGROUND_FILE = "desktop_background.png";

    public static boolean isAdRemoved;
    public static boolean isAllUnlocked;

    public DesktopView desktopView;
    public RelativeLayout rl_main_screen;
    public ImageView iv_background;
    public FrameLayout fragment_layout;
    public SharedPreferences.Editor editor;
    public boolean isMarginAdded;
    public int count;
    public ArrayList<XMLParserObj> themeInfo = new ArrayList<>();
    public ArrayList<ThemeAppIconsTable> themeAppIcons = new ArrayList<>();
    private SharedPreferences sharedPreferences;
    private FileListFragment fileListFragment;
    public TextView tv_userName;
    public WidgetIdsDAO widgetIdsDAO = new WidgetIdsDAO();
    private ImageView iv_start, iv_volume;
    private LinearLayout ll_start_menu, ll_recent_apps;
    private ListView lv_apps;
    private GridView gv_alphabets;
    private ViewPager vp_widgets;
    private PopupWindow popupWindow;
    private SettingsContentObserver settingsContentObserver;
    private AppWidgetManager appWidgetManager;
    private AppWidgetHost appWidgetHost;
    private int pendingAppWidgetId = -1;
    // Rows of the app list as SectionedListAdapter reads them, and the letters of the letter grid
    private ArrayList<ArrayList<Item>> sectionedApps = new ArrayList<>();
    private ArrayList<StartMenuGridItem> alphabets = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        editor = sharedPreferences.edit();
        count = sharedPreferences.getInt("adCount", 0);
        isAllUnlocked = Billing.isPurchased("unlock_all");
        isAdRemoved = Billing.isPurchased("remove_ads");
        addDefaultDesktopIcons();

        setContentView(R.layout.activity_main);
        rl_main_screen = findViewById(R.id.rl_main_screen);
        fragment_layout = findViewById(R.id.fragment_layout);
        desktopView = findViewById(R.id.desktopView);
        iv_background = findViewById(R.id.iv_background);
        showDesktopBackground();
        loadTheme();

        // On the first start DesktopView lays out its grid by itself once it has a size; later
        // starts load the stored desktop after the first layout.
        if (sharedPreferences.getBoolean("isInitialized", false)) {
            desktopView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (desktopView.getWidth() > 0 && desktopView.getHeight() > 0) {
                        desktopView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        desktopView.refreshAppGrid();
                    }
                }
            });
        }
        setFlags();

        // Taskbar and start menu
        iv_start = findViewById(R.id.iv_start);
        iv_volume = findViewById(R.id.iv_volume);
        ll_start_menu = findViewById(R.id.ll_start_menu);
        ll_recent_apps = findViewById(R.id.ll_recent_apps);
        tv_userName = findViewById(R.id.tv_userName);
        lv_apps = findViewById(R.id.lv_apps);
        gv_alphabets = findViewById(R.id.gv_alphabets);
        vp_widgets = findViewById(R.id.vp_widgets);

        iv_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHideStartMenu(ll_start_menu.getVisibility() != View.VISIBLE);
            }
        });
        tv_userName.setText(sharedPreferences.getString("username", getString(R.string.user)));
        tv_userName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new UserNameDialog(MainActivity.this, sharedPreferences, editor).showDialog();
            }
        });

        // The volume icon follows the music volume through the system settings
        Util.setSoundLevel(this, iv_volume);
        settingsContentObserver = new SettingsContentObserver(this, new Handler(), iv_volume);
        getContentResolver().registerContentObserver(Settings.System.CONTENT_URI, true, settingsContentObserver);

        appWidgetManager = AppWidgetManager.getInstance(this);
        appWidgetHost = new AppWidgetHost(this, APPWIDGET_HOST_ID);
        appWidgetHost.startListening();

        loadApps();
        showRecentApps();
        loadWidgets();
    }

    /**
     * User, This PC and Recycle Bin, stored once on the very first start.
     */
    private void addDefaultDesktopIcons() {
        if (sharedPreferences.getBoolean("isDefaultIconsAdded", false)) {
            return;
        }
        ViewItemDB.insert(new ViewItem(getString(R.string.user), "SystemIcon", "user", "computer.user"), "Desktop");
        ViewItemDB.insert(new ViewItem(getString(R.string.this_pc), "SystemIcon", "this_pc", "computer.this.pc"), "Desktop");
        ViewItemDB.insert(new ViewItem(getString(R.string.recycle_bin), "SystemIcon",
                checkIfEmpty() ? "recycle_bin" : "recycle_bin_filled", "computer.recycle.bin"), "Desktop");
        editor.putBoolean("isDefaultIconsAdded", true).apply();
    }

    @Override
    protected void onResume() {
        super.onResume();
        setFlags();
    }

    /**
     * Full screen: status and navigation bars hidden until swiped in.
     */
    public void setFlags() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * Opens a desktop or start menu item: the file explorer for This PC, User, Recycle Bin and
     * folder shortcuts (behind the pin when the file manager is locked), else the app, else its
     * link or store page.
     */
    public void onItemClickListener(Attributes item, String link) {
        if ("computer.theme".equals(item.pkg)) {
            startActivityForResult(new Intent(this, ThemeActivity.class), REQUEST_THEME);
            return;
        }
        if ("computer.this.pc".equals(item.pkg) || "computer.user".equals(item.pkg)
                || "computer.recycle.bin".equals(item.pkg) || (!item.isApp && item.pkg != null && item.pkg.startsWith("/"))) {
            if (Prefs.getLockFileManager(this)) {
                new UnlockFileManagerDialog(this, item, sharedPreferences).showDialog();
            } else {
                fragmentTransaction(item.name, item.pkg);
                recordRecentApp(item);
            }
            return;
        }
        if (!item.isApp) {
            return;
        }
        recordRecentApp(item);
        Intent intent;
        if (item.infoName != null) {
            intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setClassName(item.pkg, item.infoName);
        } else {
            intent = getPackageManager().getLaunchIntentForPackage(item.pkg);
        }
        try {
            if (intent == null) {
                throw new ActivityNotFoundException(item.pkg);
            }
            startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            String url = link != null && !link.isEmpty() ? link
                    : "https://play.google.com/store/apps/details?id=" + item.pkg;
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }

    /**
     * Puts the item in the first empty desktop cell that no launcher widget covers in the
     * orientation shown, and stores it there.
     */
    public void addShortcut(ViewItem item) {
        ArrayList<ViewItem> emptySlots = ViewItemDB.getEmptySlots("Desktop");
        while (!emptySlots.isEmpty() && desktopView.isUnderWidget(emptySlots.get(0))) {
            emptySlots.remove(0);
        }
        if (emptySlots.isEmpty()) {
            Toast.makeText(this, R.string.shortcut_limit, Toast.LENGTH_SHORT).show();
            return;
        }
        ViewItem slot = emptySlots.get(0);
        item.id = slot.id;
        item.xP = slot.xP;
        item.yP = slot.yP;
        item.xL = slot.xL;
        item.yL = slot.yL;
        ViewItemDB.updateItem(item);
        desktopView.refreshAppGrid();
    }

    public void removeSysIconShortcut(String label) {
        for (ViewItem item : ViewItemDB.getItemByLabel(label, "Desktop")) {
            ViewItemDB.deleteItem(item);
        }
        desktopView.refreshAppGrid();
    }

    /**
     * True when the recycle bin folder holds nothing.
     */
    public boolean checkIfEmpty() {
        File[] files = Util.getRecyceBin().listFiles();
        return files == null || files.length == 0;
    }

    /**
     * Shows the Recycle Bin icon empty or filled, as the bin folder is.
     */
    public void changeRecycleBinIcon() {
        String resIdName = checkIfEmpty() ? "recycle_bin" : "recycle_bin_filled";
        for (ViewItem item : ViewItemDB.getItemByLabel(getString(R.string.recycle_bin), "Desktop")) {
            item.resIdName = resIdName;
            ViewItemDB.updateItem(item);
        }
        desktopView.refreshAppGrid();
    }

    /**
     * A grid of the folder images; the pick becomes the folder's icon.
     */
    public void changeFolderIconDialog(final ViewItem viewItem) {
        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        grid.setAdapter(new FolderImagesAdapter(this));
        final AlertDialog dialog = new AlertDialog.Builder(this).setTitle(R.string.change_foler_icon)
                .setView(grid).create();
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TypedArray images = getResources().obtainTypedArray(R.array.folder_imgs);
                String resIdName = getResources().getResourceEntryName(images.getResourceId(position, 0));
                images.recycle();
                for (ViewItemDB row : ViewItemDB.getFolderByLabel(viewItem.label, "AppFolderIcon")) {
                    row.resIdName = resIdName;
                    row.save();
                }
                desktopView.refreshAppGrid();
                dialog.dismiss();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                setFlags();
            }
        });
        dialog.show();
    }

    /**
     * Opens the file explorer window on a folder (name and path as FileListFragment reads them)
     * over the desktop.
     */
    public void fragmentTransaction(String name, String path) {
        FileListFragment fragment = new FileListFragment();
        Bundle args = new Bundle();
        args.putString("name", name);
        args.putString("path", path);
        String folder = null;
        if ("computer.recycle.bin".equals(path)) {
            folder = Util.getRecyceBin().getAbsolutePath();
        } else if (path != null && new File(path).isDirectory()) {
            folder = path;
        }
        args.putString(FileExplorerApp.EXTRA_FOLDER, folder);
        fragment.setArguments(args);
        getFragmentManager().beginTransaction().replace(R.id.fragment_layout, fragment).commitAllowingStateLoss();
        fileListFragment = fragment;
        fragment_layout.setVisibility(View.VISIBLE);
        rl_main_screen.setVisibility(View.GONE);
    }

    public void removeFragment() {
        if (fileListFragment != null) {
            getFragmentManager().beginTransaction().remove(fileListFragment).commitAllowingStateLoss();
            fileListFragment = null;
        }
    }

    /**
     * Adds the margin around the explorer window, or takes it away when it is added
     * (isMarginAdded, which the explorer toggles after this call).
     */
    public void addMarginToFragmentLayout() {
        int margin = isMarginAdded ? 0 : getResources().getDimensionPixelSize(R.dimen.medium_margin);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) fragment_layout.getLayoutParams();
        params.setMargins(margin, margin, margin, margin);
        fragment_layout.setLayoutParams(params);
    }

    /**
     * Asks the billing stand-in for the product; it tells the user when it was not bought.
     */
    public void onRemoveAdButtonClicked(String sku) {
        Billing.purchase(this, sku, new Billing.PurchaseListener() {
            @Override
            public void onPurchaseResult(String sku, boolean purchased) {
                if (purchased) {
                    if ("unlock_all".equals(sku)) {
                        isAllUnlocked = true;
                    } else {
                        isAdRemoved = true;
                    }
                } else {
                    Toast.makeText(MainActivity.this, R.string.not_purchased, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    public void getLocationPermission() {
        if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_LOCATION);
        } else {
            desktopView.refreshAppGrid();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CAMERA_PERMISSION && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        }
        if (requestCode == REQUEST_LOCATION && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            desktopView.refreshAppGrid();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_BACKGROUND && resultCode == RESULT_OK && data != null) {
            setDesktopBackground(BitmapFactory.decodeResource(getResources(),
                    data.getIntExtra(BackgroundSelection.EXTRA_RES_ID, 0)));
        } else if (requestCode == REQUEST_GALLERY && resultCode == RESULT_OK && data != null && data.getData() != null) {
            try (InputStream in = getContentResolver().openInputStream(data.getData())) {
                setDesktopBackground(BitmapFactory.decodeStream(in));
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK && data != null && data.getExtras() != null) {
            setDesktopBackground((Bitmap) data.getExtras().get("data"));
        } else if (requestCode == REQUEST_THEME && resultCode == RESULT_OK) {
            applyTheme();
        }
        if (requestCode == Util.SD_CARD_PERMISSION_REQUEST && resultCode == RESULT_OK && data != null && data.getData() != null) {
            getContentResolver().takePersistableUriPermission(data.getData(),
                    Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            editor.putBoolean("isSDCardPermGranted", true).apply();
            if (fileListFragment != null) {
                fileListFragment.completeSDCardsTask();
            }
        }
        if (requestCode == REQUEST_COLORS && resultCode == RESULT_OK && data != null && data.getStringExtra("label") != null) {
            int pos = data.getIntExtra("tile_clr_pos", -1);
            String color = "#" + getResources().getStringArray(R.array.tile_colors)[pos];
            for (ViewItem item : ViewItemDB.getItemByLabel(data.getStringExtra("label"), "Desktop")) {
                item.color = color;
                item.colorPos = pos;
                ViewItemDB.updateItem(item);
            }
            desktopView.refreshAppGrid();
        }
        if (requestCode == REQUEST_PICK_APPWIDGET || requestCode == REQUEST_CREATE_APPWIDGET) {
            int appWidgetId = data != null
                    ? data.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, pendingAppWidgetId) : pendingAppWidgetId;
            if (resultCode != RESULT_OK) {
                // Picker or configure screen cancelled: give the id back to the host
                appWidgetHost.deleteAppWidgetId(appWidgetId);
            } else if (requestCode == REQUEST_PICK_APPWIDGET) {
                configureWidget(appWidgetId);
            } else {
                saveWidget(appWidgetId);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getContentResolver().unregisterContentObserver(settingsContentObserver);
        appWidgetHost.stopListening();
        ((SectionedListAdapter) lv_apps.getAdapter()).shutdown();
    }

    /**
     * Opens the start menu (with the app list, not the letter grid) or closes it.
     */
    private void showHideStartMenu(boolean show) {
        if (show) {
            showHideStartMenuGrid(false);
            showRecentApps();
            ll_start_menu.setVisibility(View.VISIBLE);
        } else {
            ll_start_menu.setVisibility(View.GONE);
        }
    }

    /**
     * The launchable apps sorted by label, two a row. A letter's first row starts with its
     * SectionItem header, the other rows with an empty AppDetail; each letter goes in the letter
     * grid with the position of its header row.
     */
    private void loadApps() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ArrayList<AppDetail> apps = new ArrayList<>();
        for (ResolveInfo resolveInfo : getPackageManager().queryIntentActivities(intent, 0)) {
            AppDetail app = new AppDetail();
            app.label = resolveInfo.loadLabel(getPackageManager()).toString();
            app.pkg = resolveInfo.activityInfo.packageName;
            app.info = resolveInfo.activityInfo;
            apps.add(app);
        }
        Collections.sort(apps, new Comparator<AppDetail>() {
            @Override
            public int compare(AppDetail a, AppDetail b) {
                return a.label.compareToIgnoreCase(b.label);
            }
        });

        sectionedApps.clear();
        alphabets.clear();
        ArrayList<Item> row = null;
        char letter = 0;
        for (AppDetail app : apps) {
            // Labels that do not start with a letter go under '#'
            char first = !app.label.isEmpty() && Character.isLetter(app.label.charAt(0))
                    ? Character.toUpperCase(app.label.charAt(0)) : '#';
            if (row == null || first != letter) {
                letter = first;
                row = new ArrayList<>();
                row.add(new SectionItem(letter));
                alphabets.add(new StartMenuGridItem(String.valueOf(letter), sectionedApps.size()));
                sectionedApps.add(row);
            } else if (row.size() == 3) {
                row = new ArrayList<>();
                row.add(new AppDetail());
                sectionedApps.add(row);
            }
            row.add(app);
        }
        lv_apps.setAdapter(new SectionedListAdapter(this, sectionedApps));
    }

    /**
     * A tap on an app of the list: slot 1 or 2 of the row at position.
     */
    public void listClickListener(int position, int slot) {
        AppDetail app = (AppDetail) sectionedApps.get(position).get(slot);
        showHideStartMenu(false);
        onItemClickListener(new Attributes(app.label, true, app.pkg, app.info.name, false), "");
    }

    /**
     * Long press on an app of the list: a popup whose row pins the app to the desktop.
     */
    public void listLongClickShowPopup(View v, final AppDetail app, int position) {
        View row = getLayoutInflater().inflate(R.layout.menu_item, null, false);
        ((TextView) row.findViewById(R.id.item_text)).setText(R.string.pin_to_desktop);
        row.findViewById(R.id.item_image).setBackgroundResource(R.drawable.pin_icon);
        popupWindow = new PopupWindow(row, (int) Util.convertDpToPixel(180, this),
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.start_menu_bg));
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String themePkg = Util.getPkgName(MainActivity.this);
                ViewItem item = new ViewItem(app.label, "AppIcon", null, app.pkg, themePkg != null, false,
                        themePkg, themeIconName(app.pkg));
                item.infoName = app.info.name;
                addShortcut(item);
                popupWindow.dismiss();
            }
        });
        popupWindow.showAsDropDown(v);
    }

    /**
     * Shows the letter grid over the app list.
     */
    public void loadStartMenuGridView() {
        gv_alphabets.setAdapter(new AlphabetGridAdapter(this, alphabets));
        showHideStartMenuGrid(true);
    }

    public void showHideStartMenuGrid(boolean show) {
        gv_alphabets.setVisibility(show ? View.VISIBLE : View.GONE);
        lv_apps.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    public void scrollListView(int position) {
        lv_apps.setSelection(position);
    }

    /**
     * The rule UnlockFileManagerDialog follows too: only while recent apps are on, and not for the
     * theme or for items with a time.
     */
    private void recordRecentApp(Attributes item) {
        if (Prefs.getRecentAppsEnabled(this) && item.time == null && !"Theme".equals(item.name)) {
            addRecentApp(item);
        }
    }

    /**
     * Puts the item first in the recent apps, stored as a JSON list under "recentApps"; an earlier
     * entry of the same item is dropped.
     */
    public void addRecentApp(Attributes item) {
        ArrayList<Attributes> recentApps = getRecentApps();
        for (int i = recentApps.size() - 1; i >= 0; i--) {
            if (TextUtils.equals(recentApps.get(i).name, item.name) && TextUtils.equals(recentApps.get(i).pkg, item.pkg)) {
                recentApps.remove(i);
            }
        }
        recentApps.add(0, item);
        editor.putString("recentApps", new Gson().toJson(recentApps)).apply();
        showRecentApps();
    }

    private ArrayList<Attributes> getRecentApps() {
        ArrayList<Attributes> recentApps = new Gson().fromJson(sharedPreferences.getString("recentApps", "[]"),
                new TypeToken<ArrayList<Attributes>>() {
                }.getType());
        return recentApps;
    }

    /**
     * Fills the start menu's recent apps row; a tap opens the item again.
     */
    private void showRecentApps() {
        ll_recent_apps.removeAllViews();
        for (final Attributes app : getRecentApps()) {
            View view = getLayoutInflater().inflate(R.layout.start_menu_recent_items, ll_recent_apps, false);
            ImageView iv_icon = view.findViewById(R.id.iv_icon);
            ((TextView) view.findViewById(R.id.tv_name)).setText(app.name);
            ViewItem viewItem = new ViewItem(app.name, "AppIcon", null, app.pkg);
            viewItem.infoName = app.infoName;
            Bitmap icon = app.isApp ? Util.getAppsBitmap(this, viewItem) : null;
            if (icon != null) {
                iv_icon.setImageBitmap(icon);
            } else {
                iv_icon.setImageResource(R.drawable.dir_icon);
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showHideStartMenu(false);
                    onItemClickListener(app, "");
                }
            });
            ll_recent_apps.addView(view);
        }
    }

    /**
     * Opens the system widget picker on a new id of the app's widget host.
     */
    public void selectWidget() {
        pendingAppWidgetId = appWidgetHost.allocateAppWidgetId();
        Intent pickIntent = new Intent(AppWidgetManager.ACTION_APPWIDGET_PICK);
        pickIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, pendingAppWidgetId);
        startActivityForResult(pickIntent, REQUEST_PICK_APPWIDGET);
    }

    /**
     * A picked widget opens its configure screen first when it has one, else it is stored.
     */
    private void configureWidget(int appWidgetId) {
        AppWidgetProviderInfo info = appWidgetManager.getAppWidgetInfo(appWidgetId);
        if (info != null && info.configure != null) {
            Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
            intent.setComponent(info.configure);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            startActivityForResult(intent, REQUEST_CREATE_APPWIDGET);
        } else {
            saveWidget(appWidgetId);
        }
    }

    private void saveWidget(int appWidgetId) {
        widgetIdsDAO.save(appWidgetId);
        loadWidgets();
    }

    /**
     * Puts the host view of a stored widget into a page of the widget pager.
     */
    public void createWidget(int appWidgetId, LinearLayout layout) {
        AppWidgetProviderInfo info = appWidgetManager.getAppWidgetInfo(appWidgetId);
        AppWidgetHostView hostView = appWidgetHost.createView(this, appWidgetId, info);
        layout.addView(hostView);
    }

    /**
     * Removes a widget from the host, the store and the pager.
     */
    public void deleteWidget(int appWidgetId) {
        appWidgetHost.deleteAppWidgetId(appWidgetId);
        widgetIdsDAO.deleteItem(appWidgetId);
        loadWidgets();
    }

    /**
     * The stored widgets, two a page (id2 is -1 on a page with one); the pager hides when empty.
     */
    private void loadWidgets() {
        List<WidgetIdsTable> ids = widgetIdsDAO.getAll();
        ArrayList<Widgets> pages = new ArrayList<>();
        for (int i = 0; i < ids.size(); i += 2) {
            pages.add(new Widgets(ids.get(i).id, i + 1 < ids.size() ? ids.get(i + 1).id : -1));
        }
        vp_widgets.setAdapter(new WidgetPagerAdapter(this, pages, true));
        vp_widgets.setVisibility(pages.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * Asks for the camera permission; once it is granted the camera opens and its picture
     * becomes the desktop background. DesktopMenu passes false; the flag is not read.
     */
    public void getCameraPermission(boolean flag) {
        if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
        } else {
            openCamera();
        }
    }

    private void openCamera() {
        try {
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.camera_not_found, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Saves the picture in the app's files (so it is kept across starts) and shows it behind the
     * desktop.
     */
    private void setDesktopBackground(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        try (FileOutputStream out = new FileOutputStream(new File(getFilesDir(), BACKGROUND_FILE))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        showDesktopBackground();
    }

    /**
     * Shows the saved background, if there is one, scaled as Prefs.getScaleType says: "fitXY"
     * stretches, "fitCenter" fits whole, anything else ("center") fills the screen centred.
     */
    private void showDesktopBackground() {
        File file = new File(getFilesDir(), BACKGROUND_FILE);
        if (!file.exists()) {
            return;
        }
        switch (Prefs.getScaleType(this)) {
            case "fitXY":
                iv_background.setScaleType(ImageView.ScaleType.FIT_XY);
                break;
            case "fitCenter":
                iv_background.setScaleType(ImageView.ScaleType.FIT_CENTER);
                break;
            default:
                iv_background.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        iv_background.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
    }

    /**
     * Fills themeInfo and themeAppIcons from the theme package (Util.getPkgName); both stay empty
     * with no theme. The package's res/xml/appfilter.xml maps packages to its drawables:
     * <item component="com.example.mail" drawable="mail"/>, and component="computer.user",
     * "computer.this.pc", "computer.recycle.bin", "computer.theme" for the system icons.
     */
    private void loadTheme() {
        themeInfo.clear();
        themeAppIcons.clear();
        String themePkg = Util.getPkgName(this);
        if (themePkg == null) {
            return;
        }
        try {
            Resources resources = getPackageManager().getResourcesForApplication(themePkg);
            int xmlId = resources.getIdentifier("appfilter", "xml", themePkg);
            if (xmlId == 0) {
                return;
            }
            XmlResourceParser parser = resources.getXml(xmlId);
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "item".equals(parser.getName())) {
                    String component = parser.getAttributeValue(null, "component");
                    String drawable = parser.getAttributeValue(null, "drawable");
                    if (component != null && drawable != null) {
                        themeInfo.add(new XMLParserObj(component, drawable));
                    }
                }
            }
            parser.close();
        } catch (PackageManager.NameNotFoundException | XmlPullParserException | IOException e) {
            e.printStackTrace();
        }
        // Every drawable the theme names, once, for ChangeAppIconDialog.
        HashSet<String> names = new HashSet<>();
        for (XMLParserObj obj : themeInfo) {
            if (names.add(obj.iconName)) {
                ThemeAppIconsTable icon = new ThemeAppIconsTable();
                icon.themePkg = themePkg;
                icon.themResIdName = obj.iconName;
                themeAppIcons.add(icon);
            }
        }
    }

    /**
     * After the theme screen: reloads the theme and gives every app and system icon the theme's
     * drawable for its package (no theme: the own icons again), then redraws the desktop.
     */
    private void applyTheme() {
        loadTheme();
        String themePkg = Util.getPkgName(this);
        List<ViewItemDB> rows = new Select().from(ViewItemDB.class).execute();
        for (ViewItemDB row : rows) {
            if (!"AppIcon".equals(row.type) && !"SystemIcon".equals(row.type)) {
                continue;
            }
            row.useTheme = themePkg != null;
            row.useMask = false;
            row.themePackage = themePkg;
            row.themeResIdName = null;
            if (row.pkg != null) {
                row.themeResIdName = themeIconName(row.pkg);
            }
            row.save();
        }
        desktopView.refreshAppGrid();
    }

    /**
     * The theme's drawable for a package, as themeInfo maps it; null when it names none.
     */
    private String themeIconName(String pkg) {
        for (XMLParserObj obj : themeInfo) {
            if (obj.pkgName.contains(pkg)) {
                return obj.iconName;
            }
        }
        return null;
    }
}

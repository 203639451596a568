/*
 * Robolectric tests drive the launcher's wallpaper and theme features through MainActivity's own
 * UI. A long press on an empty desktop cell opens a menu, and rows are clicked by their visible
 * text. The tests catch the activities the launcher starts, build those screens from the recorded
 * intents, and hand results back with receiveResult. Backgrounds are compared pixel by pixel with
 * sameAs, and desktop icons are checked by drawing the desktop view into a bitmap and reading an
 * icon's centre pixel. A fake theme package is installed through ShadowPackageManager so theme
 * icon lookups resolve to red drawables.
 */
package com.calroro.metrow10launcher.activity;

import static com.calroro.metrow10launcher.activity.DesktopTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.*;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.*;
import android.graphics.drawable.*;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.Xml;
import android.view.*;
import android.widget.*;

import com.activeandroid.ActiveAndroid;
import com.calroro.metrow10launcher.background.BackgroundSelection;
import com.calroro.metrow10launcher.util.Prefs;
import com.calroro.metrow10launcher.util.Util;
import com.metro.desktop.ui.launcher.R;

import desktop.Entity.ViewItem;
import desktop.db.ViewItemDB;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.StringReader;
import java.lang.reflect.Proxy;
import java.util.ArrayList;

/**
 * Native graphics mode gives bitmaps real pixel data, so sameAs and getPixel compare what was
 * actually decoded or drawn.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperThemeTest {

    /**
     * Runs after every test, because each test starts its activities afresh.
     */
    @After
    public void closeDatabase() {
        ActiveAndroid.dispose();
    }

    /** Long-presses an empty cell, picks "Wallpapers" in the desktop menu, then the given row. */
    private static void wallpaperMenu(MainActivity activity, int rowLabel) {
        // Uses the first free desktop slot; get(0) throws if the desktop has no empty slot.
        ViewItem empty = ViewItemDB.getEmptySlots("Desktop").get(0);
        touch(activity, MotionEvent.ACTION_DOWN, empty);
        // The press is held for the long-press timeout plus a 100 ms margin, so the gesture counts
        // as a long press rather than a tap.
        idle(ViewConfiguration.getLongPressTimeout() + 100);
        touch(activity, MotionEvent.ACTION_UP, empty);
        // rowLabel is a string resource id; both clicks match the label's exact text.
        click(activity.desktopView, activity.getString(R.string.wallpapers));
        click(activity.desktopView.wallpaperMenu.getMenu(), activity.getString(rowLabel));
    }

    private static void click(View root, String text) {
        // findViewsWithText matches substrings without regard to case, so the loop keeps only an
        // exact text match.
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (text.contentEquals(((TextView) view).getText())) {
                // Labels are often not clickable themselves, so this climbs to the nearest
                // ancestor that has a click listener; one must exist.
                while (!view.hasOnClickListeners()) {
                    view = (View) view.getParent();
                }
                view.performClick();
                idle(100);
                return;
            }
        }
        // Fails the test when no view carries exactly this text.
        fail("no row " + text);
    }

    private static Bitmap shown(MainActivity activity) {
        Drawable drawable = activity.iv_background.getDrawable();
        // Null means no background has been set; otherwise the drawable must be a BitmapDrawable.
        return drawable == null ? null : ((BitmapDrawable) drawable).getBitmap();
    }

    private static Bitmap photo(int color) {
        // A 2x2 row-major bitmap: color and black on top, color and white below, so photos of
        // different colours never compare equal.
        return Bitmap.createBitmap(new int[]{color, Color.BLACK, color, Color.WHITE}, 2, 2, Bitmap.Config.ARGB_8888);
    }

    /** The camera capture request among the started ones, if any. */
    private static IntentForResult capture(MainActivity activity) {
        IntentForResult next;
        // Drains the queue of started-for-result activities, so any non-camera request ahead of
        // the capture is consumed and lost; null once the queue is empty.
        while ((next = shadowOf(activity).getNextStartedActivityForResult()) != null) {
            if (MediaStore.ACTION_IMAGE_CAPTURE.equals(next.intent.getAction())) {
                return next;
            }
        }
        return null;
    }

    private static View cell(RecyclerView grid, int position) {
        // Throws on null if the position is not laid out, so only visible positions can be used.
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String name(RecyclerView grid, int position) {
        return ((TextView) cell(grid, position).findViewById(R.id.launcher_name)).getText().toString();
    }

    private static boolean showsImage(RecyclerView grid, int position, int resId) {
        ImageView image = cell(grid, position).findViewById(R.id.launcher_icon);
        // Decodes the resource afresh and compares pixels, not drawable instances.
        Bitmap expected = BitmapFactory.decodeResource(grid.getResources(), resId);
        return ((BitmapDrawable) image.getDrawable()).getBitmap().sameAs(expected);
    }

    /** Taps a cell; returns what it started: an app, or a store page (ACTION_VIEW, "id" = package). */
    private static Intent tapAndGetStarted(RecyclerView grid, int position) {
        cell(grid, position).performClick();
        // getNextStartedActivity consumes the entry, so each tap must be followed by exactly one
        // such read.
        return shadowOf((Activity) grid.getContext()).getNextStartedActivity();
    }

    private static RecyclerView wallpaperList(MainActivity activity, int row, Class<? extends Activity> screen) {
        wallpaperMenu(activity, row);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Checks that the menu row opened the expected screen, then builds that screen from the
        // same intent so its extras reach it.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        RecyclerView grid = Robolectric.buildActivity(screen, intent).setup().visible().get().findViewById(R.id.recycler);
        idle(100);
        return grid;
    }

    private static void goOffline() {
        // Marks the active network as disconnected Wi-Fi, so connectivity checks see no internet.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
    }

    /**
     * Set by openThemes; tests pass its intent to receiveResult to deliver ThemeActivity's result
     * back to MainActivity.
     */
    private IntentForResult themeRequest;

    /** Taps the Theme desktop icon and opens the theme screen it asks for. */
    private ThemeActivity openThemes(MainActivity activity) {
        // Adds the Theme shortcut only when no desktop item has that label, so repeated calls in
        // one test never add duplicates.
        if (ViewItemDB.getItemByLabel(activity.getString(R.string.theme1), "Desktop").isEmpty()) {
            activity.addShortcut(new ViewItem(activity.getString(R.string.theme1), "SystemIcon",
                    "themes_desktop_icon", "computer.theme"));
        }
        tap(activity, row(activity.getString(R.string.theme1)));
        // The theme screen is started for a result, which is why the request is kept in
        // themeRequest.
        themeRequest = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ThemeActivity.class.getName(), themeRequest.intent.getComponent().getClassName());
        return Robolectric.buildActivity(ThemeActivity.class, themeRequest.intent).setup().visible().get();
    }

    private static RecyclerView tabGrid(ThemeActivity screen, int tab) {
        ViewPager pager = screen.findViewById(R.id.pager);
        // Takes the fragment the pager adapter holds for that tab; its view must already exist or
        // getView returns null.
        return ((Fragment) pager.getAdapter().instantiateItem(pager, tab))
                .getView().findViewById(R.id.recycler);
    }

    /** Installs a theme package whose appfilter gives This PC and Mail a plain red icon. */
    private static void installTheme(String pkg) {
        // Registering a PackageInfo makes the package appear installed; the Resources object is
        // then keyed to the same package name.
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).installPackage(info);
        Resources own = app.getResources();
        ShadowPackageManager.resources.put(pkg, new Resources(own.getAssets(), own.getDisplayMetrics(), own.getConfiguration()) {
            @Override
            public int getIdentifier(String name, String type, String defPackage) {
                // Resource lookup by name: "appfilter" gives 1, "pc_theme" or "mail" gives 2, and
                // any other name gives 0. For example, a lookup of "mail" returns 2, and
                // getDrawable with that id yields red.
                return "appfilter".equals(name) ? 1 : name.matches("pc_theme|mail") ? 2 : 0;
            }

            @Override
            public XmlResourceParser getXml(int id) {
                try {
                    // Ignores the id and builds a new parser over the two-item appfilter on every
                    // call, so each read starts at the beginning.
                    XmlPullParser xml = Xml.newPullParser();
                    xml.setInput(new StringReader("<resources><item component=\"computer.this.pc\" drawable=\"pc_theme\"/>"
                            + "<item component=\"com.example.mail\" drawable=\"mail\"/></resources>"));
                    // Forwards each XmlResourceParser call by name to the pull parser and makes
                    // close do nothing; a method not declared on XmlPullParser throws
                    // NoSuchMethodException through the proxy.
                    return (XmlResourceParser) Proxy.newProxyInstance(getClass().getClassLoader(),
                            new Class<?>[]{XmlResourceParser.class}, (proxy, method, args) -> "close".equals(method.getName())
                                    ? null : XmlPullParser.class.getMethod(method.getName(), method.getParameterTypes()).invoke(xml, args));
                } catch (Exception e) {
                    // Wraps checked parser exceptions, because getXml cannot declare them.
                    throw new IllegalStateException(e);
                }
            }

            @Override
            public Drawable getDrawable(int id, Resources.Theme theme) {
                // Every drawable from this package is plain red, so a themed icon shows up as a
                // red centre pixel.
                return new ColorDrawable(Color.RED);
            }
        });
    }

    private static int iconCentre(MainActivity activity, ViewItem item) {
        // Renders the whole desktop; width and height must be non-zero or createBitmap throws.
        Bitmap screen = Bitmap.createBitmap(activity.desktopView.getWidth(), activity.desktopView.getHeight(),
                Bitmap.Config.ARGB_8888);
        activity.desktopView.draw(new Canvas(screen));
        int half = activity.desktopView.mViewSize / 2;
        // Adds half the icon size to the item's top-left corner; with xP 10 and mViewSize 96 the
        // sampled x is 58.
        return screen.getPixel(item.xP + half, item.yP + half);
    }

    @Test
    public void pickedBackgroundShowsBehindTheDesktopAndIsKept() {
        MainActivity activity = start();
        wallpaperMenu(activity, R.string.wallpapers);
        IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(BackgroundSelection.class.getName(), request.intent.getComponent().getClassName());
        BackgroundSelection picker = Robolectric.buildActivity(BackgroundSelection.class, request.intent).setup().visible().get();
        GridView grid = picker.findViewById(R.id.grid_backgrounds);
        // The picker offers four backgrounds; position 1 is expected to yield background_2.
        assertEquals(4, grid.getAdapter().getCount());
        grid.performItemClick(null, 1, 1);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertTrue(picker.isFinishing());

        // Delivers the picker's own result intent to the launcher, as the system would on finish.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        Bitmap expected = BitmapFactory.decodeResource(activity.getResources(), R.drawable.background_2);
        assertTrue(shown(activity).sameAs(expected));
        assertEquals(ImageView.ScaleType.CENTER_CROP, activity.iv_background.getScaleType());

        // The stored scale type is read on the next start, while the chosen image is also expected
        // to survive that start.
        Prefs.setScaleType(activity, "fitXY");
        MainActivity again = start();
        assertTrue(shown(again).sameAs(expected));
        assertEquals(ImageView.ScaleType.FIT_XY, again.iv_background.getScaleType());
    }

    @Test
    public void galleryImageBecomesTheBackgroundOrNoPickerIsSaid() {
        MainActivity activity = start();
        wallpaperMenu(activity, R.string.gallery);
        IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, request.intent.getAction());
        // The gallery pick must use request code 200.
        assertEquals(200, request.requestCode);
        Bitmap photo = photo(Color.BLUE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://media/external/images/media/7");
        // The shadow resolver serves the PNG bytes for this URI; PNG is lossless, so the decoded
        // image still matches photo with sameAs.
        shadowOf(activity.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(uri));
        assertTrue(shown(activity).sameAs(photo));

        // From here, starting an activity that nothing registered handles throws, so the second
        // gallery pick finds no picker and a toast is expected.
        shadowOf(activity.getApplication()).checkActivities(true);
        wallpaperMenu(activity, R.string.gallery);
        assertEquals(activity.getString(R.string.gallery_not_found), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cameraAsksPermissionThenItsPictureBecomesTheBackground() {
        MainActivity activity = start();
        wallpaperMenu(activity, R.string.camera);
        PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        // The first tap only asks for the permission; no capture intent is started before it is
        // granted.
        assertNull(capture(activity));

        // The grant is recorded in the shadow before the callback, so a permission check inside
        // the callback succeeds.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        IntentForResult capture = capture(activity);

        Bitmap photo = photo(Color.GREEN);
        // The camera result carries the picture as the "data" extra.
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        assertTrue(shown(activity).sameAs(photo));
    }

    @Test
    public void deniedOrCancelledPicksLeaveTheBackgroundAndAGrantOpensTheCameraAtOnce() {
        MainActivity activity = start();
        wallpaperMenu(activity, R.string.camera);
        PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(capture(activity));

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // With the permission already granted, the menu row starts the camera without asking
        // again.
        wallpaperMenu(activity, R.string.camera);
        IntentForResult capture = capture(activity);
        // An OK result without a "data" extra, and below a cancelled gallery pick with a null
        // intent, must both leave the background unset.
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, new Intent());

        wallpaperMenu(activity, R.string.gallery);
        IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertNull(shown(activity));
    }

    @Test
    public void liveWallpapersListTheirEntriesAndOpenAppOrStorePage() {
        MainActivity activity = start();
        RecyclerView grid = wallpaperList(activity, R.string.live, LiveWallpaperActivity.class);
        assertEquals(3, grid.getAdapter().getItemCount());
        assertEquals("Rain", name(grid, 0));

        // Once the app is installed, tapping its entry launches it; entry 1 stays uninstalled and
        // opens a store page whose "id" query names its package.
        installAndPin(activity, "Rain", "com.example.live.rain");
        assertEquals("com.example.live.rain", tapAndGetStarted(grid, 0).getComponent().getPackageName());
        assertEquals("com.example.live.fireflies", tapAndGetStarted(grid, 1).getData().getQueryParameter("id"));
    }

    @Test
    public void parallaxWallpapersListUpperCasedNamesAndOpenAppOrStorePage() {
        MainActivity activity = start();
        RecyclerView grid = wallpaperList(activity, R.string.parallax, ParallaxWallpaperActivity.class);
        assertEquals(3, grid.getAdapter().getItemCount());
        assertEquals("FOREST", name(grid, 0));
        // Previews start as the loading placeholder image.
        assertTrue(showsImage(grid, 0, R.drawable.loading));

        installAndPin(activity, "Mountains", "com.example.parallax.mountains");
        assertEquals("com.example.parallax.mountains", tapAndGetStarted(grid, 1).getComponent().getPackageName());
        assertEquals("com.example.parallax.city", tapAndGetStarted(grid, 2).getData().getQueryParameter("id"));
    }

    @Test
    public void themeIconOpensThreeTabsOfThemesOrSaysOffline() {
        MainActivity activity = start();
        ThemeActivity screen = openThemes(activity);
        ViewPager pager = screen.findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        // Each tab lists "Default" first and then its own first theme.
        int[] tabs = {R.id.tab_new, R.id.tab_popular, R.id.tab_app_themes};
        String[] firstTheme = {"Aurora", "Ocean", "Pastel Icons"};
        for (int tab = 0; tab < 3; tab++) {
            screen.findViewById(tabs[tab]).performClick();
            idle(100);
            assertEquals(tab, pager.getCurrentItem());
            RecyclerView grid = tabGrid(screen, tab);
            assertEquals("Default", name(grid, 0));
            assertTrue(showsImage(grid, 0, R.drawable.default_theme));
            assertEquals(firstTheme[tab], name(grid, 1));
            assertTrue(showsImage(grid, 1, R.drawable.loading));
        }

        // With the network down, a freshly opened theme screen shows a toast and leaves tab 0
        // empty.
        goOffline();
        screen = openThemes(activity);
        assertEquals("Internet is unavailable", ShadowToast.getTextOfLatestToast());
        assertEquals(0, tabGrid(screen, 0).getAdapter().getItemCount());
    }

    @Test
    public void tappingAThemeAppliesItsIconsDefaultUndoesAndAMissingOneOpensItsStorePage() {
        installTheme("com.example.theme.aurora");
        MainActivity activity = start();
        ViewItem thisPc = row(activity.getString(R.string.this_pc));
        // Before any theme is applied, This PC is not drawn red.
        assertNotEquals(Color.RED, iconCentre(activity, thisPc));

        ThemeActivity screen = openThemes(activity);
        // Position 1 is the installed theme; tapping it stores its package and finishes the
        // screen.
        cell(tabGrid(screen, 0), 1).performClick();
        assertEquals("com.example.theme.aurora", Util.getPkgName(activity));
        assertTrue(screen.isFinishing());
        shadowOf(activity).receiveResult(themeRequest.intent, shadowOf(screen).getResultCode(), null);
        // The fake appfilter has two items, so two theme entries and two themed icons are
        // expected.
        assertEquals(2, activity.themeInfo.size());
        assertEquals(2, activity.themeAppIcons.size());
        assertEquals(Color.RED, iconCentre(activity, thisPc));

        screen = openThemes(activity);
        // Position 0, Default, clears the stored package and removes the themed icons.
        cell(tabGrid(screen, 0), 0).performClick();
        assertNull(Util.getPkgName(activity));
        shadowOf(activity).receiveResult(themeRequest.intent, shadowOf(screen).getResultCode(), null);
        assertTrue(activity.themeInfo.isEmpty());
        assertNotEquals(Color.RED, iconCentre(activity, thisPc));

        screen = openThemes(activity);
        // Position 2 is not installed, so the screen stays open, sends the user to its store page,
        // and leaves the current theme unset.
        Intent store = tapAndGetStarted(tabGrid(screen, 0), 2);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("com.example.theme.slate", store.getData().getQueryParameter("id"));
        assertFalse(screen.isFinishing());
        assertNull(Util.getPkgName(activity));
    }

    @Test
    public void anAppPinnedUnderAThemeShowsTheThemesIconAlsoAfterANewStart() {
        installTheme("com.example.theme.aurora");
        MainActivity activity = StartMenuTest.startWithApps();
        ThemeActivity screen = openThemes(activity);
        cell(tabGrid(screen, 0), 1).performClick();
        shadowOf(activity).receiveResult(themeRequest.intent, shadowOf(screen).getResultCode(), null);
        // Long-presses the fourth start-menu row and clicks the popup so the Mail app lands on the
        // desktop while the theme is active.
        StartMenuTest.holdAndLift(StartMenuTest.listRow(activity, 3).findViewById(R.id.rl_one));
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().performClick();
        assertEquals(Color.RED, iconCentre(activity, row("Mail")));
        // A new MainActivity must still draw Mail with the theme's icon.
        assertEquals(Color.RED, iconCentre(start(), row("Mail")));
    }
}

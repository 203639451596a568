/*
 * Tests the start menu and the desktop features around it in Robolectric: the sectioned app list
 * filled from apps registered with the package manager shadow, launching and pinning apps, the
 * recent-apps row and the user name dialog. It also covers system and launcher widgets on the
 * desktop and the taskbar volume icon. Apps are installed before the activity starts, because the
 * list is built from the launcher query at that point. Desktop taps and drags go through
 * DesktopTest's touch helpers, which take a cell-style point that at and centre build from plain
 * coordinates. Each test disposes the ActiveAndroid database afterwards.
 */
package com.calroro.metrow10launcher.activity;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;
import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static com.calroro.metrow10launcher.activity.DesktopTest.RecordingCanvas;
import static com.calroro.metrow10launcher.activity.DesktopTest.idle;
import static com.calroro.metrow10launcher.activity.DesktopTest.row;
import static com.calroro.metrow10launcher.activity.DesktopTest.start;
import static com.calroro.metrow10launcher.activity.DesktopTest.tap;
import static com.calroro.metrow10launcher.activity.DesktopTest.touch;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.*;

import com.activeandroid.ActiveAndroid;
import com.calroro.metrow10launcher.db.WidgetIdsDAO;
import com.calroro.metrow10launcher.model.Attributes;
import com.calroro.metrow10launcher.util.Prefs;
import com.metro.desktop.ui.launcher.R;

import desktop.Entity.ViewItem;
import desktop.db.ViewItemDB;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartMenuTest {

    /**
     * Disposing lets the next test's activity initialise ActiveAndroid again.
     */
    @After
    public void closeDatabase() {
        ActiveAndroid.dispose();
    }

    /** Installs launchable apps (label, package) and starts with the start menu open. */
    static MainActivity startWithApps() {
        // The array holds pairs of label and package suffix: nine apps, with "maps" lowercase to
        // test case in sorting. The launcher itself also appears in the list, making ten.
        String[] apps = {"Mail", "mail", "maps", "maps", "Music", "music", "Browser", "browser", "3D", "threed",
                "Notes", "notes", "Photos", "photos", "Radio", "radio", "Weather", "weather"};
        for (int i = 0; i < apps.length; i += 2) {
            install(apps[i], "com.example." + apps[i + 1]);
        }
        MainActivity a = start();
        // The start button is clicked after start so each test begins with the menu open.
        a.findViewById(R.id.iv_start).performClick();
        idle(100);
        return a;
    }

    /** Installs a launchable app with that label. */
    private static void install(String label, String pkg) {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        ResolveInfo info = new ResolveInfo();
        // Registering the component and adding a ResolveInfo for the MAIN/LAUNCHER intent makes
        // the app appear in a launcher-activity query under nonLocalizedLabel.
        info.activityInfo = shadowOf(pm).addActivityIfNotPresent(new ComponentName(pkg, pkg + ".Main"));
        info.nonLocalizedLabel = label;
        shadowOf(pm).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), info);
    }

    /** The shown row of the app list at that position, null when it is scrolled off. */
    static View listRow(MainActivity a, int position) {
        ListView list = a.findViewById(R.id.lv_apps);
        // ViewGroup.getChildAt gives null for an index below 0 or past the last child, which is
        // how a row that is not shown yields null.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** The text of a view in the row, "" when it or a parent inside the row is hidden. */
    private static String text(View row, int id) {
        // The walk checks the view and each parent up to, but not including, the row; any one not
        // VISIBLE gives "".
        View t = row.findViewById(id);
        for (View p = t; p != row; p = (View) p.getParent()) {
            if (p.getVisibility() != VISIBLE) {
                return "";
            }
        }
        return ((TextView) t).getText().toString();
    }

    /** Down on the view, held past the long-press timeout, then up, as a finger does. */
    static void holdAndLift(View v) {
        for (int action : new int[]{ACTION_DOWN, ACTION_UP}) {
            long now = SystemClock.uptimeMillis();
            // Both events land at (1, 1) in the view's own coordinates. The wait after the down
            // lets the long press fire before the up arrives.
            v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1, 1, 0));
            idle(ViewConfiguration.getLongPressTimeout() + 100);
        }
    }

    private static List<String> recentNames(MainActivity a) {
        LinearLayout recent = a.findViewById(R.id.ll_recent_apps);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < recent.getChildCount(); i++) {
            names.add(text(recent.getChildAt(i), R.id.tv_name));
        }
        return names;
    }

    /** A desktop point (x, y) in the form DesktopTest's touch helpers take. */
    private static ViewItem at(MainActivity a, int x, int y) {
        // Subtracting half a cell makes the point the top-left of a cell-sized square centred on
        // (x, y); with mViewSize 120, (300, 400) becomes (240, 340).
        ViewItem point = new ViewItem();
        point.xP = x - a.desktopView.mViewSize / 2;
        point.yP = y - a.desktopView.mViewSize / 2;
        return point;
    }

    /** The centre of a view on the desktop, as a point for the touch helpers. */
    private static ViewItem centre(MainActivity a, View v) {
        return at(a, v.getLeft() + v.getWidth() / 2, v.getTop() + v.getHeight() / 2);
    }

    /** Long-presses a point, moves to another, where the desktop draws the dragged widget, and lets go. */
    private static RecordingCanvas dragWidget(MainActivity a, ViewItem from, ViewItem to) {
        // The wait past the long-press timeout starts the drag, and the move carries it to the
        // target.
        touch(a, ACTION_DOWN, from);
        idle(ViewConfiguration.getLongPressTimeout() + 100);
        touch(a, ACTION_MOVE, to);
        // The drawing happens before the up, while the drag is still in progress, so the canvas
        // holds what is drawn during the drag, such as "X Remove".
        RecordingCanvas canvas = new RecordingCanvas();
        a.desktopView.draw(canvas);
        touch(a, ACTION_UP, to);
        idle(100);
        return canvas;
    }

    /** Long press on an empty desktop cell, "Widgets", then the given row of the widget menu. */
    private static void widgetMenu(MainActivity a, int rowLabel) {
        // The last empty desktop cell is long-pressed so the desktop menu opens there, on a spot
        // no icon uses.
        List<ViewItem> empty = ViewItemDB.getEmptySlots("Desktop");
        ViewItem cell = empty.get(empty.size() - 1);
        touch(a, ACTION_DOWN, cell);
        idle(ViewConfiguration.getLongPressTimeout() + 100);
        touch(a, ACTION_UP, cell);
        // Menu rows are found by their text. The click goes to the text view's grandparent, the
        // clickable row, first for "Widgets" and then for the wanted sub-row.
        for (int label : new int[]{R.string.widgets, rowLabel}) {
            ArrayList<View> found = new ArrayList<>();
            a.desktopView.findViewsWithText(found, a.getString(label), View.FIND_VIEWS_WITH_TEXT);
            ((View) found.get(0).getParent().getParent()).performClick();
            idle(100);
        }
    }

    @Test
    public void startButtonShowsAppsByLabelInLetterSectionsTwoARow() throws Exception {
        MainActivity a = startWithApps();
        View menu = a.findViewById(R.id.ll_start_menu);
        assertEquals(VISIBLE, menu.getVisibility());
        ListView list = a.findViewById(R.id.lv_apps);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            // Rows are built through the adapter, so every position is read, including those not
            // on screen.
            View r = list.getAdapter().getView(i, null, list);
            rows.add(text(r, R.id.tv_Section) + "|" + text(r, R.id.tv_app_name_one) + "|" + text(r, R.id.tv_app_name_two));
        }
        // A letter header shows only on its section's first row, two apps share a row
        // ("Mail|maps"), and "3D" falls under "#". Music's row shows no header because it follows
        // the M row.
        assertEquals(Arrays.asList("#|3D|", "B|Browser|", "L|" + a.getString(R.string.launcher) + "|",
                "M|Mail|maps", "|Music|", "N|Notes|", "P|Photos|", "R|Radio|", "W|Weather|"), rows);
        // The icon of maps loads off the main thread, so the loop sleeps and idles in 20 ms steps,
        // at most 50 times (about a second), until the drawable arrives.
        ImageView icon = listRow(a, 3).findViewById(R.id.iv_icon_two);
        for (int i = 0; i < 50 && icon.getDrawable() == null; i++) {
            Thread.sleep(20);
            idle(20);
        }
        assertNotNull(icon.getDrawable());

        a.findViewById(R.id.iv_start).performClick();
        assertEquals(GONE, menu.getVisibility());
    }

    @Test
    public void tappingAnAppStartsAndCountsItAndALetterScrollsToItsHeader() {
        MainActivity a = startWithApps();
        // Row 3's second slot is maps; launching it counts one adCount, starts its Main activity
        // and closes the menu.
        listRow(a, 3).findViewById(R.id.rl_two).performClick();
        assertEquals(new ComponentName("com.example.maps", "com.example.maps.Main"),
                shadowOf(a).getNextStartedActivity().getComponent());
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(a).getInt("adCount", 0));
        assertEquals(GONE, a.findViewById(R.id.ll_start_menu).getVisibility());

        a.findViewById(R.id.iv_start).performClick();
        // A section header opens the letter grid and hides the list; the W row at position 8 has
        // no view then.
        listRow(a, 0).findViewById(R.id.tv_Section).performClick();
        GridView grid = a.findViewById(R.id.gv_alphabets);
        assertEquals(GONE, a.findViewById(R.id.lv_apps).getVisibility());
        assertNull(listRow(a, 8));
        idle(100);
        // The grid lists only letters with apps, #, B, L, M, N, P, R, W, so child 7 is W. Tapping
        // it closes the grid and scrolls the list so row 8, the W header, is shown.
        View letter = grid.getChildAt(7);
        assertEquals("W", text(letter, R.id.textView1));
        letter.performClick();
        idle(100);
        assertEquals(GONE, grid.getVisibility());
        assertEquals("W", text(listRow(a, 8), R.id.tv_Section));
    }

    @Test
    public void rowsScrolledInAfterAnUnlabelledAppShowTheirFirstApp() {
        // An empty label sorts into row 0, whose first slot is then hidden.
        install("", "com.example.unlabelled");
        MainActivity a = startWithApps();
        assertEquals(GONE, listRow(a, 0).findViewById(R.id.rl_one).getVisibility());
        ListView list = a.findViewById(R.id.lv_apps);
        long start = SystemClock.uptimeMillis();
        int x = list.getWidth() / 2, y = list.getHeight() - 1;
        // Moves of 20 px every 16 ms from the bottom edge up to the top make a fling that scrolls
        // the list. Every row shown afterwards must have its first slot visible again.
        list.dispatchTouchEvent(MotionEvent.obtain(start, start, ACTION_DOWN, x, y, 0));
        for (int i = 1; y > 20; i++) { // a finger drawn up the whole list, then lifted
            y -= 20;
            list.dispatchTouchEvent(MotionEvent.obtain(start, start + i * 16, ACTION_MOVE, x, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(start, start + 1000, ACTION_UP, x, y, 0));
        assertTrue(list.getFirstVisiblePosition() > 0);
        for (int i = 0; i < list.getChildCount(); i++) {
            assertEquals(VISIBLE, list.getChildAt(i).findViewById(R.id.rl_one).getVisibility());
        }
    }

    @Test
    public void aRecreatedStartMenuLeavesNoIconLoaderOfTheOldOneRunning() throws Exception {
        MainActivity a = startWithApps();
        // Counts Picasso dispatcher threads before three recreations. The poll then waits up to
        // 100 × 20 ms for the count to fall back.
        long loaders = iconLoaders();
        for (int i = 0; i < 3; i++) {
            a.recreate();
            idle(100);
        }
        for (int i = 0; i < 100 && iconLoaders() > loaders; i++) {
            Thread.sleep(20);
        }
        assertTrue(iconLoaders() <= loaders); // a loader of an earlier test may end meanwhile
    }

    private static long iconLoaders() {
        // Counts live threads named Picasso-Dispatcher, the name of Picasso's dispatcher thread.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().equals("Picasso-Dispatcher")).count();
    }

    @Test
    public void longPressOnAnAppPinsItToTheDesktop() {
        MainActivity a = startWithApps();
        // A long click on Mail's slot opens a one-item popup reading pin_to_desktop. Clicking it
        // closes the popup and adds an AppIcon cell labelled Mail.
        listRow(a, 3).findViewById(R.id.rl_one).performLongClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals(a.getString(R.string.pin_to_desktop), text(popup.getContentView(), R.id.item_text));
        popup.getContentView().performClick();
        assertFalse(popup.isShowing());

        ViewItem pinned = row("Mail");
        assertEquals("AppIcon", pinned.type);
        // Tapping the pinned cell launches the same component the menu would.
        tap(a, pinned);
        assertEquals(new ComponentName("com.example.mail", "com.example.mail.Main"),
                shadowOf(a).getNextStartedActivity().getComponent());
    }

    @Test
    public void holdingAnAppShowsThePinPopupAndDoesNotStartIt() {
        MainActivity a = startWithApps();
        // A held touch must show the pin popup only: nothing is started and the menu stays open.
        holdAndLift(listRow(a, 3).findViewById(R.id.rl_two));
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals(VISIBLE, a.findViewById(R.id.ll_start_menu).getVisibility());
    }

    @Test
    public void userNameIsEditedThroughItsDialog() {
        MainActivity a = start();
        TextView name = a.findViewById(R.id.tv_userName);
        assertEquals(a.getString(R.string.user), name.getText().toString());
        name.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // OK on an empty name keeps the dialog and sets the "Enter Name" error. "Ann" closes it,
        // shows it and survives a new start(), so it is stored.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);
        EditText field = dialog.findViewById(R.id.et_userName);
        assertTrue(dialog.isShowing());
        assertEquals("Enter Name", field.getError().toString());

        field.setText("Ann");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);
        assertFalse(dialog.isShowing());
        assertEquals("Ann", name.getText().toString());
        assertEquals("Ann", ((TextView) start().findViewById(R.id.tv_userName)).getText().toString());
    }

    @Test
    public void openedAppsAreRecentNewestFirstWithoutRepeats() {
        MainActivity a = startWithApps();
        View m = listRow(a, 3);
        // Opening Mail, maps, then Mail again leaves "Mail", "maps": newest first, with Mail's
        // earlier entry dropped.
        m.findViewById(R.id.rl_one).performClick();
        m.findViewById(R.id.rl_two).performClick();
        m.findViewById(R.id.rl_one).performClick();
        assertEquals(Arrays.asList("Mail", "maps"), recentNames(a));
        shadowOf(a).clearNextStartedActivities();
        ((LinearLayout) a.findViewById(R.id.ll_recent_apps)).getChildAt(1).performClick();
        assertEquals("com.example.maps", shadowOf(a).getNextStartedActivity().getComponent().getPackageName());

        Prefs.setLockFileManager(a, true);
        PreferenceManager.getDefaultSharedPreferences(a).edit().putString("hideAppPin", "1234").commit();
        // After that, maps is newest, and This PC opened past the PIN goes on top, giving This PC,
        // maps, Mail.
        tap(a, row(a.getString(R.string.this_pc)));
        AlertDialog pin = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) pin.findViewById(R.id.et_userName)).setText("1234");
        pin.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);
        assertEquals(Arrays.asList(a.getString(R.string.this_pc), "maps", "Mail"), recentNames(a));
    }

    @Test
    public void recentAppsSkipTheThemeTimedItemsAndAllWhenTurnedOff() {
        MainActivity a = startWithApps();
        // An item labelled Theme and one carrying a time ("12:00") are not recorded. After recents
        // are turned off, neither Mail nor This PC is recorded either.
        a.onItemClickListener(new Attributes("Theme", true, "com.example.mail", "com.example.mail.Main", false), "");
        a.onItemClickListener(new Attributes("Mail", true, "com.example.mail", null, "12:00"), "");
        Prefs.setRecentAppsEnabled(a, false);
        listRow(a, 3).findViewById(R.id.rl_one).performClick();
        Prefs.setLockFileManager(a, true);
        tap(a, row(a.getString(R.string.this_pc)));
        // The lock prompt is confirmed as it stands; no PIN is set or typed here.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);
        assertEquals(new ArrayList<String>(), recentNames(a));
    }

    @Test
    public void systemWidgetsArePickedShownTwoAPageRemovedAndLimitedToSix() {
        new WidgetIdsDAO().save(7); // the test host gives every new widget the same id, so one is stored before
        MainActivity a = start();
        widgetMenu(a, R.string.system);
        // Choosing System starts ACTION_APPWIDGET_PICK for a result carrying the new id. Returning
        // RESULT_OK with that id stores it after the pre-saved 7.
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_PICK, pick.getAction());
        int id = pick.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        assertEquals(id, a.widgetIdsDAO.getAll().get(1).id);

        a.findViewById(R.id.iv_start).performClick();
        idle(100);
        ViewPager pager = a.findViewById(R.id.vp_widgets);
        // Two widgets fill one pager page, the new one in the second slot. Its remove button drops
        // it from the store and empties that slot.
        assertEquals(1, pager.getAdapter().getCount());
        ViewGroup second = pager.getChildAt(0).findViewById(R.id.ll_widget_two);
        assertEquals(id, ((AppWidgetHostView) second.getChildAt(0)).getAppWidgetId());
        pager.getChildAt(0).findViewById(R.id.iv_remove_widget_two).performClick();
        idle(100);
        assertEquals(1, a.widgetIdsDAO.getAll().size());
        assertEquals(0, ((ViewGroup) pager.getChildAt(0).findViewById(R.id.ll_widget_two)).getChildCount());

        // With one widget left, four more make five, and the pick still starts. A sixth makes six,
        // after which the menu refuses with the limit toast and starts nothing.
        for (int i = 0; i < 4; i++) {
            a.widgetIdsDAO.save(100 + i);
        }
        widgetMenu(a, R.string.system);
        assertNotNull(shadowOf(a).getNextStartedActivityForResult());
        a.widgetIdsDAO.save(200);
        widgetMenu(a, R.string.system);
        assertNull(shadowOf(a).getNextStartedActivityForResult());
        assertEquals("Widget limit is 6", ShadowToast.getTextOfLatestToast());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void launcherWidgetsTakeFreePlacesWhereTheyAloneAreTappedAndDragged() {
        MainActivity a = start();
        // Launcher menu items 0 and 1 add the clock and the battery widget, the last two desktop
        // children.
        for (int i = 0; i < 2; i++) {
            widgetMenu(a, R.string.launcher);
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(i);
            idle(100);
        }
        int count = a.desktopView.getChildCount(), size = a.desktopView.mViewSize;
        View clock = a.desktopView.getChildAt(count - 2), battery = a.desktopView.getChildAt(count - 1);
        Rect clockBox = new Rect(clock.getLeft(), clock.getTop(), clock.getRight(), clock.getBottom());
        Rect batteryBox = new Rect(battery.getLeft(), battery.getTop(), battery.getRight(), battery.getBottom());
        assertFalse(Rect.intersects(clockBox, batteryBox));
        // Neither widget box may overlap the other or the cells of the User, This PC and Recycle
        // Bin icons.
        for (int icon : new int[]{R.string.user, R.string.this_pc, R.string.recycle_bin}) {
            ViewItem cell = row(a.getString(icon));
            Rect cellBox = new Rect(cell.xP, cell.yP, cell.xP + size, cell.yP + size);
            assertFalse(Rect.intersects(clockBox, cellBox) || Rect.intersects(batteryBox, cellBox));
        }

        // A tap on the clock starts exactly one activity, date settings, and opens no explorer
        // window.
        tap(a, centre(a, clock));
        assertEquals(Settings.ACTION_DATE_SETTINGS, shadowOf(a).getNextStartedActivity().getAction());
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals(GONE, a.fragment_layout.getVisibility());

        ViewItem user = row(a.getString(R.string.user));
        // Dragging two cells down moves the clock's top by 2 × mViewSize and stores the new top.
        // The User icon keeps its place.
        dragWidget(a, centre(a, clock), at(a, clockBox.centerX(), clockBox.centerY() + size * 2));
        assertEquals(clockBox.top + size * 2, clock.getTop());
        assertEquals(clock.getTop(), ViewItemDB.getAll("Widgets", "ASC").get(0).yP);
        assertEquals(user.yP, row(a.getString(R.string.user)).yP);
    }

    /** The desktop's launcher widget views, the newest last, as their boxes on the desktop. */
    private static List<Rect> widgetBoxes(MainActivity a, int count) {
        List<Rect> boxes = new ArrayList<>();
        // Launcher widgets are the last children of the desktop, so the final count children are
        // taken in the order they were added.
        for (int i = a.desktopView.getChildCount() - count; i < a.desktopView.getChildCount(); i++) {
            View w = a.desktopView.getChildAt(i);
            boxes.add(new Rect(w.getLeft(), w.getTop(), w.getRight(), w.getBottom()));
        }
        return boxes;
    }

    /** Launcher widgets Battery and RAM, added through the desktop menu. */
    private static List<Rect> addBatteryAndRam(MainActivity a) {
        // Menu items 1 and 4 are Battery and RAM, matching the shows array in the live-values
        // test.
        for (int which : new int[]{1, 4}) {
            widgetMenu(a, R.string.launcher);
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
            idle(100);
        }
        return widgetBoxes(a, 2);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void appsPinnedAfterLauncherWidgetsTakeOnlyCellsNoWidgetCovers() {
        MainActivity a = startWithApps();
        a.findViewById(R.id.iv_start).performClick();
        List<Rect> widgets = addBatteryAndRam(a);
        a.findViewById(R.id.iv_start).performClick();
        ListView list = a.findViewById(R.id.lv_apps);
        // setSelection brings each row into view before long-pressing. Row 3 holds Mail and maps,
        // so it gets two pins, and pinning goes on until the shortcut_limit toast.
        for (int p = 0; p < list.getCount(); p++) { // all ten apps, row 3 holding two
            list.setSelection(p);
            idle(100);
            for (int slot : p == 3 ? new int[]{R.id.rl_one, R.id.rl_two} : new int[]{R.id.rl_one}) {
                listRow(a, p).findViewById(slot).performLongClick();
                shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().performClick();
            }
        }
        assertEquals(a.getString(R.string.shortcut_limit), ShadowToast.getTextOfLatestToast());
        int size = a.desktopView.mViewSize, pinned = 0;
        // No AppIcon cell may overlap either widget, and at least one app must have been pinned.
        for (ViewItem cell : ViewItemDB.getAll("Desktop", "ASC")) {
            Rect box = new Rect(cell.xP, cell.yP, cell.xP + size, cell.yP + size);
            for (Rect widget : widgets) {
                assertFalse(cell.label, cell.type.equals("AppIcon") && Rect.intersects(box, widget));
            }
            pinned += cell.type.equals("AppIcon") ? 1 : 0;
        }
        assertTrue(pinned > 0);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void launcherWidgetsGetAFreePlaceOfTheirOwnInLandscapeAndKeepIt() {
        MainActivity a = start();
        List<Rect> portrait = addBatteryAndRam(a);

        // Restarting in landscape must give the widgets separate boxes inside the desktop that
        // overlap no non-empty cell's landscape (xL, yL) square.
        RuntimeEnvironment.setQualifiers("+land");
        a = start();
        List<Rect> boxes = widgetBoxes(a, 2);
        assertFalse(Rect.intersects(boxes.get(0), boxes.get(1)));
        int size = a.desktopView.mViewSize;
        for (ViewItem cell : ViewItemDB.getAll("Desktop", "ASC")) {
            Rect box = new Rect(cell.xL, cell.yL, cell.xL + size, cell.yL + size);
            for (Rect widget : boxes) {
                assertFalse(cell.label, !cell.type.equals("AppEmpty") && Rect.intersects(box, widget));
                assertTrue(new Rect(0, 0, a.desktopView.getWidth(), a.desktopView.getHeight()).contains(widget));
            }
        }
        // Landscape left edges are stored in xL while yP keeps the portrait top. A further start
        // reproduces the same boxes.
        List<ViewItem> stored = ViewItemDB.getAll("Widgets", "ASC");
        for (int i = 0; i < 2; i++) {
            assertEquals(boxes.get(i).left, stored.get(i).xL);
            assertEquals(portrait.get(i).top, stored.get(i).yP);
        }
        assertEquals(boxes, widgetBoxes(start(), 2));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void launcherWidgetsShowLiveValuesActOnTapAndAreRemovedOverXRemove() {
        // A sticky battery broadcast of level 21 on scale 50 is read as 21/50 = 42%.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 21).putExtra(BatteryManager.EXTRA_SCALE, 50));
        MainActivity a = start();
        String[] shows = {"", "Battery\n42%", "Storage\n", "Location\nTap to locate", "RAM\n"};
        String[] starts = {Settings.ACTION_DATE_SETTINGS, Intent.ACTION_VIEW, Intent.ACTION_VIEW, null, Intent.ACTION_VIEW};
        ViewItem onRemove = at(a, a.desktopView.getWidth() / 2, a.desktopView.getHeight() - 50);
        for (int i = 0; i < 5; i++) {
            widgetMenu(a, R.string.launcher);
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(i);
            idle(100);
            // Each widget's stored id is 10001 plus its menu index. The list holds only the new
            // widget because the previous one was removed.
            assertEquals(10001 + i, ViewItemDB.getAll("Widgets", "ASC").get(0).widgetId);
            TextView view = (TextView) a.desktopView.getChildAt(a.desktopView.getChildCount() - 1);
            assertEquals(i == 0, view instanceof TextClock);
            assertTrue(view.getText().toString().startsWith(shows[i]));
            // Only Storage (2) and RAM (4) show " free of " figures, and only the clock is a
            // TextClock.
            assertEquals(i == 2 || i == 4, view.getText().toString().contains(" free of "));
            ViewItem onWidget = centre(a, view);

            shadowOf(a).clearNextStartedActivities();
            tap(a, onWidget);
            // A tap on each widget starts its action, except Location, which asks for coarse
            // location permission instead.
            if (starts[i] != null) {
                assertEquals(starts[i], shadowOf(a).getNextStartedActivity().getAction());
            } else {
                assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION,
                        shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
            }

            // Dragging onto the bottom centre shows "X Remove" during the drag. Releasing there
            // deletes the stored widget and detaches its view.
            assertTrue(dragWidget(a, onWidget, onRemove).texts.contains("X Remove"));
            assertTrue(ViewItemDB.getAll("Widgets", "ASC").isEmpty());
            assertFalse(view.isAttachedToWindow());
        }
    }

    @Test
    public void musicVolumeSetsTheTaskbarVolumeIcon() {
        MainActivity a = start();
        AudioManager audio = a.getSystemService(AudioManager.class);
        ImageView icon = a.findViewById(R.id.iv_volume);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Pairs a music volume with the icon expected for it: 0 is mute, half of max is low and
        // max is high.
        int[][] levels = {{0, R.drawable.volume_mute}, {max / 2, R.drawable.volume_low}, {max, R.drawable.volume_high}};
        for (int[] level : levels) {
            audio.setStreamVolume(AudioManager.STREAM_MUSIC, level[0], 0);
            // The change notification on Settings.System is sent after setting the volume, since
            // setStreamVolume alone is not what the icon is checked against.
            a.getContentResolver().notifyChange(Settings.System.CONTENT_URI, null);
            idle(100);
            assertEquals(level[1], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
    }
}

/*
 * Covers the desktop grid end to end: system icons on first start, tapping, drag-and-drop swaps in
 * both orientations, filing apps into folders, tile sizes, label cutting and colours, and removing
 * shortcuts. Its static helpers also serve DesktopMenusTest. start() brings MainActivity up as
 * HOME, touch() sends events at a cell's centre, and installAndPin() makes a launchable app and
 * puts its tile on the desktop. Positions and labels are read back from ViewItemDB rather than
 * from views. RecordingCanvas captures what the desktop draws, and the database is disposed after
 * each test.
 */
package com.calroro.metrow10launcher.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.activeandroid.ActiveAndroid;
import com.calroro.metrow10launcher.util.Prefs;
import com.metro.desktop.ui.launcher.R;

import desktop.Entity.ViewItem;
import desktop.db.ViewItemDB;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DesktopTest {

    @After
    public void closeDatabase() {
        // Closes the database so the next test starts with a fresh one.
        ActiveAndroid.dispose();
    }

    static MainActivity start() {
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        // visible() attaches the window so the desktop gets a size and takes touch events; idling
        // then runs its posted layout.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, home).setup().visible().get();
        idle(100);
        return activity;
    }

    static void idle(long millis) {
        // Advances Robolectric's main-looper clock, running every task due within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static ViewItem row(String label) {
        // Returns the first desktop row with that label and throws if there is none.
        return ViewItemDB.getItemByLabel(label, "Desktop").get(0);
    }

    static void touch(MainActivity activity, int action, ViewItem at) {
        long now = SystemClock.uptimeMillis();
        // Aims at the centre of the cell in the item's portrait coordinates: with mViewSize 200
        // and xP 40, x is 140.
        int half = activity.desktopView.mViewSize / 2;
        // Down time and event time are equal and meta state is 0, which is enough for the
        // desktop's own gesture handling.
        MotionEvent event = MotionEvent.obtain(now, now, action, at.xP + half, at.yP + half, 0);
        activity.desktopView.dispatchTouchEvent(event);
    }

    static void tap(MainActivity activity, ViewItem item) {
        touch(activity, MotionEvent.ACTION_DOWN, item);
        // Down and up come with no wait between them, staying under the long-press timeout, so
        // this counts as a tap.
        touch(activity, MotionEvent.ACTION_UP, item);
        idle(100);
    }

    /** Long-presses the first cell, moves to the second and lets go, as a finger drags. */
    static void drag(MainActivity activity, ViewItem from, ViewItem to) {
        touch(activity, MotionEvent.ACTION_DOWN, from);
        idle(ViewConfiguration.getLongPressTimeout() + 100);
        touch(activity, MotionEvent.ACTION_MOVE, to);
        touch(activity, MotionEvent.ACTION_UP, to);
        idle(200);
    }

    /**
     * Registers a pkg + ".Main" activity with a MAIN/LAUNCHER filter so the app can be started. It
     * pins it as an AppIcon and returns the row from the database, which carries the cell that
     * addShortcut assigned.
     */
    static ViewItem installAndPin(MainActivity activity, String label, String pkg) {
        ComponentName component = new ComponentName(pkg, pkg + ".Main");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(component);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(component, filter);
        ViewItem item = new ViewItem(label, "AppIcon", null, pkg);
        item.infoName = component.getClassName();
        activity.addShortcut(item);
        return row(label);
    }

    /** Records the texts and rectangles that the desktop draws. */
    static class RecordingCanvas extends Canvas {
        final List<String> texts = new ArrayList<>();
        final List<Integer> rectColors = new ArrayList<>();
        final List<Point> rectCorners = new ArrayList<>();

        RecordingCanvas() {
            super(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888));
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            texts.add(text);
        }

        @Override
        public void drawRect(float left, float top, float right, float bottom, Paint paint) {
            rectColors.add(paint.getColor());
            // Corners are cut to int so they compare with the cell coordinates stored as ints.
            rectCorners.add(new Point((int) left, (int) top));
        }
    }

    @Test
    public void firstStartShowsTheSystemIconsOnce() {
        MainActivity activity = start();
        String[][] expected = {{activity.getString(R.string.user), "computer.user"},
                {activity.getString(R.string.this_pc), "computer.this.pc"},
                {activity.getString(R.string.recycle_bin), "computer.recycle.bin"}};
        for (String[] icon : expected) {
            ViewItem item = row(icon[0]);
            assertEquals("SystemIcon", item.type);
            assertEquals(icon[1], item.pkg);
            // An xP of -1 would mean the icon got no portrait cell.
            assertNotEquals(-1, item.xP);
        }
        RecordingCanvas canvas = new RecordingCanvas();
        activity.desktopView.draw(canvas);
        assertTrue(canvas.texts.contains(activity.getString(R.string.this_pc)));

        // A second start must not insert the system icons again.
        start();
        for (String[] icon : expected) {
            assertEquals(1, ViewItemDB.getItemByLabel(icon[0], "Desktop").size());
        }
    }

    @Test
    public void tappingAnAppIconStartsTheApp() {
        MainActivity activity = start();
        ViewItem clock = installAndPin(activity, "Clock", "com.example.clock");
        tap(activity, clock);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(new ComponentName("com.example.clock", "com.example.clock.Main"), started.getComponent());
    }

    @Test
    public void draggingSwapsIconsAndKeepsEachOrientation() {
        MainActivity activity = start();
        ViewItem user = row(activity.getString(R.string.user));
        ViewItem thisPc = row(activity.getString(R.string.this_pc));
        drag(activity, user, thisPc);

        ViewItem movedUser = row(activity.getString(R.string.user));
        ViewItem movedPc = row(activity.getString(R.string.this_pc));
        // A drag swaps both portrait coordinates of the two cells and stores them, so a later
        // start still shows the user icon on This PC's old row.
        assertEquals(thisPc.xP, movedUser.xP);
        assertEquals(thisPc.yP, movedUser.yP);
        assertEquals(user.xP, movedPc.xP);
        assertEquals(user.yP, movedPc.yP);

        activity.desktopView.refreshAppGrid();
        start();
        assertEquals(thisPc.yP, row(activity.getString(R.string.user)).yP);

        // Switching to landscape gives each icon separate xL, yL coordinates, and the draw uses
        // those for the recycle bin, not its portrait ones.
        RuntimeEnvironment.setQualifiers("+land");
        MainActivity landscape = start();
        ViewItem landUser = row(activity.getString(R.string.user));
        ViewItem landPc = row(activity.getString(R.string.this_pc));
        assertTrue(landUser.xL != -1 && landPc.xL != -1);
        ViewItem bin = row(activity.getString(R.string.recycle_bin));
        assertTrue(bin.xL != bin.xP);
        RecordingCanvas canvas = new RecordingCanvas();
        landscape.desktopView.draw(canvas);
        assertTrue(canvas.rectCorners.contains(new Point(bin.xL, bin.yL)));
        assertFalse(canvas.rectCorners.contains(new Point(bin.xP, bin.yP)));
        // A landscape drag swaps only the landscape coordinates; the portrait row stays as before.
        drag(landscape, landUser, landPc);
        assertEquals(landPc.xL, row(activity.getString(R.string.user)).xL);
        assertEquals(landPc.yL, row(activity.getString(R.string.user)).yL);
        assertEquals(thisPc.yP, row(activity.getString(R.string.user)).yP);

        // Landscape has fewer cells: the stored rows left without one lie at (-1,-1), under the
        // finger at the top left cell too; the drop still goes to the shown cell alone.
        drag(landscape, row(activity.getString(R.string.user)), row(activity.getString(R.string.this_pc)));
        // Dragging back returns the user icon to its first landscape cell.
        assertEquals(landUser.xL, row(activity.getString(R.string.user)).xL);
        assertEquals(landUser.yL, row(activity.getString(R.string.user)).yL);
    }

    @Test
    public void droppingAnAppOnAFolderFilesItOnce() {
        MainActivity activity = start();
        activity.addShortcut(new ViewItem("Games", "AppFolderIcon", "folder_icon", null));
        ViewItem folder = row("Games");
        ViewItem chess = installAndPin(activity, "Chess", "com.example.chess");
        drag(activity, chess, folder);

        // Dropping an app on a folder files it under the folder's label and takes it off the
        // desktop.
        assertEquals(1, ViewItemDB.getItemByLabel("Chess", "Games").size());
        assertTrue(ViewItemDB.getItemByLabel("Chess", "Desktop").isEmpty());

        ViewItem again = installAndPin(activity, "Chess", "com.example.chess");
        drag(activity, again, folder);
        // A second copy of the same app is refused with a toast and stays on the desktop, so the
        // folder still holds only one Chess.
        assertEquals(activity.getString(R.string.Shortcut_already_present), ShadowToast.getTextOfLatestToast());
        assertEquals(1, ViewItemDB.getItemByLabel("Chess", "Games").size());
        assertEquals(1, ViewItemDB.getItemByLabel("Chess", "Desktop").size());
    }

    @Test
    public void gridFollowsTileSizeCutsLongLabelsAndDrawsColours() {
        float density = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().density;
        // Grid positions 0 to 2 give tiles of 100, 90 and 75 dp, rounded to pixels: at density 2,
        // 90 dp becomes 180.
        int[] sizes = {100, 90, 75};
        for (int pos = 0; pos < 3; pos++) {
            Prefs.setGridPos(RuntimeEnvironment.getApplication(), pos);
            MainActivity activity = start();
            activity.desktopView.refreshAppGrid();
            assertEquals(Math.round(sizes[pos] * density), activity.desktopView.mViewSize);
        }
        MainActivity activity = start();
        ViewItem photo = installAndPin(activity, "Photo Editor Pro", "com.example.photo");
        photo.color = "#FF0000";
        ViewItemDB.updateItem(photo);
        activity.desktopView.refreshAppGrid();
        RecordingCanvas canvas = new RecordingCanvas();
        activity.desktopView.draw(canvas);
        // "Photo Editor Pro" is drawn cut to its first ten characters plus "..".
        assertTrue(canvas.texts.contains("Photo Edit.."));
        assertFalse(canvas.texts.contains("Photo Editor Pro"));
        // The stored "#FF0000" is drawn as opaque red, 0xFFFF0000.
        assertTrue(canvas.rectColors.contains(0xFFFF0000));
    }

    @Test
    public void addedShortcutIsRemovedFromDesktopAndDatabase() {
        MainActivity activity = start();
        activity.addShortcut(new ViewItem("Downloads", "FileFolderIcon", "dir_icon", "/sdcard/Download"));
        RecordingCanvas canvas = new RecordingCanvas();
        activity.desktopView.draw(canvas);
        assertTrue(canvas.texts.contains("Downloads"));

        // Removing by label clears both the drawn tile and the database row.
        activity.removeSysIconShortcut("Downloads");
        canvas = new RecordingCanvas();
        activity.desktopView.draw(canvas);
        assertFalse(canvas.texts.contains("Downloads"));
        assertTrue(ViewItemDB.getItemByLabel("Downloads", "Desktop").isEmpty());
    }
}

/*
 * Drives the launcher's file explorer window as a user would, through desktop shortcuts, list
 * touches, toolbar clicks, popups and dialogs, then checks the fragment's current folder, its
 * adapter's entries, toasts, started intents and the files on external storage. The helpers build
 * one path: open pins a folder shortcut and taps it, explorer waits and fetches the fragment, and
 * press, click, more and ok feed input to the list, toolbar, popup and newest dialog. Tests share
 * the external storage root and the recycle bin. Each test's bin entries carry its own stem prefix
 * and are removed after the test. The ActiveAndroid database is closed after each test too.
 */
package com.calroro.metrow10launcher.activity;

import static com.calroro.metrow10launcher.activity.DesktopTest.idle;
import static com.calroro.metrow10launcher.activity.DesktopTest.row;
import static com.calroro.metrow10launcher.activity.DesktopTest.start;
import static com.calroro.metrow10launcher.activity.DesktopTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.activeandroid.ActiveAndroid;
import com.calroro.metrow10launcher.model.FileListEntry;
import com.calroro.metrow10launcher.util.Prefs;
import com.calroro.metrow10launcher.util.Util;
import com.metro.desktop.ui.launcher.R;

import desktop.Entity.ViewItem;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

@RunWith(RobolectricTestRunner.class)
public class FileExplorerTest {
    /**
     * External storage root, where tests create their Work, A, B and Junk folders and which the up
     * button reaches from those folders.
     */
    private final File root = Environment.getExternalStorageDirectory();
    /** Names of what a test puts in the shared bin start with this. */
    private final String stem = "trash-" + System.nanoTime();

    /**
     * Makes paused AsyncTask work run on the calling thread, so listings and file jobs have
     * finished by the time the idle calls in the helpers return.
     */
    @Before
    public void runWorkersInlineWithoutBanner() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * Deletes only bin entries whose names start with this test's stem, so entries from other
     * tests stay. Then it disposes ActiveAndroid so the next test's activity can initialise it
     * again.
     */
    @After
    public void closeDatabase() {
        for (File f : Util.getRecyceBin().listFiles((d, n) -> n.startsWith(stem))) {
            f.delete();
        }
        ActiveAndroid.dispose();
    }

    /**
     * Commons IO creates missing parent folders when writing, which is why tests call make on
     * folders they never mkdirs, such as A or Junk.
     */
    static File make(File dir, String name, String text) throws IOException {
        File f = new File(dir, name);
        FileUtils.write(f, text, "UTF-8");
        return f;
    }

    /** The explorer window that MainActivity shows, once its listing has arrived. */
    static FileListFragment explorer(MainActivity activity) {
        // The idle comes before the lookup so the opened window and its listing exist. The lookup
        // returns null when no fragment sits in fragment_layout, which the close and PIN tests
        // assert.
        idle(3000);
        return (FileListFragment) activity.getFragmentManager().findFragmentById(R.id.fragment_layout);
    }

    /** Pins a folder shortcut to the desktop and taps it. */
    static FileListFragment open(MainActivity activity, File dir) {
        // The shortcut is labelled with the folder's name and holds its absolute path, and row
        // finds the desktop cell to tap by that same label.
        activity.addShortcut(new ViewItem(dir.getName(), "FileFolderIcon", "dir_icon", dir.getAbsolutePath()));
        tap(activity, row(dir.getName()));
        return explorer(activity);
    }

    /**
     * Names come in the adapter's own order, so tests comparing lists also check the sort the
     * explorer applies.
     */
    static List<String> names(FileListFragment f) {
        List<String> names = new ArrayList<>();
        for (FileListEntry e : f.adapter.files) {
            names.add(e.getName());
        }
        return names;
    }

    /** Touches the list row of the named entry; a long touch long-presses it. */
    static void press(FileListFragment f, String name, boolean isLong) {
        // setSelection scrolls the entry into view first, because only shown rows have child views
        // to receive the touch.
        ListView list = f.getView().findViewById(R.id.listView);
        list.setSelection(names(f).indexOf(name));
        idle(100);
        // Child index is adapter position minus first visible position; for example entry 12 with
        // row 10 first shown is child 2.
        View child = list.getChildAt(names(f).indexOf(name) - list.getFirstVisiblePosition());
        float x = child.getLeft() + child.getWidth() / 2f, y = child.getTop() + child.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // A long touch holds for twice the long-press timeout so the long press surely fires
        // before the up; a short one lifts after 50 ms, well inside the timeout.
        idle(isLong ? 2 * ViewConfiguration.getLongPressTimeout() : 50);
        // The up reuses the down time, so the two events form one gesture.
        list.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        idle(3000);
    }

    /** Touches the middle of a view of the window, as a finger does. */
    static void touch(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // Window coordinates are needed because the events go to the root view, letting every
        // parent on the way see and dispatch them.
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Down and up share one timestamp, making a plain tap with no long press.
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        idle(3000);
    }

    /**
     * performClick calls the view's click listener directly, with no touch events.
     */
    static void click(FileListFragment f, int id) {
        f.getView().findViewById(id).performClick();
        idle(3000);
    }

    static void more(MainActivity activity, FileListFragment f, int row) {
        click(f, R.id.more);
        // The popup is the newest one the application shadow saw, which is the one the more button
        // just opened; the row id picks an item inside it.
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(row).performClick();
        idle(3000);
    }

    static AlertDialog dialog() {
        // Gives the newest dialog of any kind, cast to AlertDialog; later calls therefore act on
        // whichever dialog opened last.
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    /**
     * The same et_userName field serves the new-folder, rename and PIN dialogs.
     */
    static void type(String text) {
        ((TextView) dialog().findViewById(R.id.et_userName)).setText(text);
    }

    static void ok() {
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(3000);
    }

    /**
     * Left margin of the window's layout, which the maximise button switches between medium_margin
     * and 0.
     */
    static int margin(MainActivity activity) {
        return ((ViewGroup.MarginLayoutParams) activity.fragment_layout.getLayoutParams()).leftMargin;
    }

    /** The newest Zipped-<time>.zip in dir, with its sorted entry names. */
    static File newestZip(File dir, List<String> entries) throws IOException {
        // Arrays.sort orders Files by path text, so the last one is the newest only while the time
        // parts of the names have equal length.
        File[] zips = dir.listFiles((d, n) -> n.startsWith("Zipped-") && n.endsWith(".zip"));
        Arrays.sort(zips);
        try (ZipFile z = new ZipFile(zips[zips.length - 1])) {
            // Entry names are added sorted to the caller's list, so callers clear it between
            // calls.
            z.stream().map(ZipEntry::getName).sorted().forEach(entries::add);
        }
        return zips[zips.length - 1];
    }

    @Test
    public void thisPcShowsDrivesAndOpensFoldersAndNetwork() throws IOException {
        // ShadowStatFs counts 4096-byte blocks, so 1048576 blocks are 4 GB and 262144 available
        // blocks are 1 GB, giving "1.00 GB free of 4.00 GB".
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1048576, 262144, 262144);
        // A file only in Documents shows that each grid tile opens its own folder: it must be
        // listed for the first tile alone.
        make(Util.getDocumentsFolder(), "cv.txt", "cv");
        MainActivity activity = start();
        tap(activity, row(activity.getString(R.string.this_pc)));
        FileListFragment f = explorer(activity);
        View v = f.getView();
        assertEquals("1.00 GB free of 4.00 GB", ((TextView) v.findViewById(R.id.tv_drive_c_detail)).getText().toString());
        assertEquals(View.VISIBLE, v.findViewById(R.id.this_pc).getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.d_drive).getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.list_d_drive).getVisibility());

        GridView grid = v.findViewById(R.id.gridView);
        File[] folders = {Util.getDocumentsFolder(), Util.getDownloadsFolder(),
                Util.getPicturesFolder(), Util.getVideosFolder()};
        // Grid tiles run Documents, Downloads, Pictures, Videos, and the thisPc button returns to
        // the grid before the next tile.
        for (int i = 0; i < folders.length; i++) {
            grid.getChildAt(i).performClick();
            idle(1000);
            assertEquals(folders[i], f.currentDir);
            assertEquals(i == 0, names(f).contains("cv.txt"));
            click(f, R.id.thisPc);
        }

        ExpandableListView quick = v.findViewById(R.id.quick_link_listview);
        quick.expandGroup(0);
        File[] quickFolders = {Util.getDownloadsFolder(), Util.getDocumentsFolder(), Util.getPicturesFolder()};
        for (int i = 0; i < quickFolders.length; i++) {
            // Flat positions 2, 3 and 4 of the expanded quick-link group open Downloads, Documents
            // and Pictures in that order.
            quick.performItemClick(null, i + 2, 0);
            idle(1000);
            assertEquals(quickFolders[i], f.currentDir);
        }

        ExpandableListView network = v.findViewById(R.id.network_listview);
        network.expandGroup(0);
        // Both network items only show the full_version message. Dismissing it lets the next
        // iteration read a fresh dialog.
        for (int i = 1; i <= 2; i++) {
            network.performItemClick(null, i, 0);
            assertEquals(activity.getString(R.string.full_version), shadowOf(dialog()).getMessage());
            dialog().dismiss();
        }
    }

    /** Real text widths: a legacy-mode Paint measures a character as one pixel. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void thisPcShowsFolderNamesWhole() {
        // Exactly four folder tiles are expected, and no line of any tile's name may be cut short
        // with an ellipsis.
        MainActivity activity = start();
        tap(activity, row(activity.getString(R.string.this_pc)));
        GridView grid = explorer(activity).getView().findViewById(R.id.gridView);
        assertEquals(4, grid.getChildCount());
        for (int i = 0; i < 4; i++) {
            TextView name = grid.getChildAt(i).findViewById(R.id.tv_folder_name);
            for (int line = 0; line < name.getLayout().getLineCount(); line++) {
                assertEquals(name.getText().toString(), 0, name.getLayout().getEllipsisCount(line));
            }
        }
    }

    @Test
    public void goingToATypedPathOpensAFolderAndRefusesANonFolder() {
        // Touching the path bar opens a dialog whose view is an EditText. A path that is not a
        // folder raises a toast and leaves both the path and the title on "This PC".
        File work = new File(root, "Work");
        work.mkdirs();
        MainActivity activity = start();
        tap(activity, row(activity.getString(R.string.this_pc)));
        FileListFragment f = explorer(activity);
        View v = f.getView();
        touch(f.folderpath);
        ((EditText) shadowOf(dialog()).getView()).setText(work + "/none");
        ok();
        assertEquals(activity.getString(R.string.explorer_path_not_exist), ShadowToast.getTextOfLatestToast());
        assertEquals("This PC", f.folderpath.getText().toString());
        assertEquals("This PC", ((TextView) v.findViewById(R.id.Titlebar_name)).getText().toString());

        touch(f.folderpath);
        ((EditText) shadowOf(dialog()).getView()).setText(work.getPath());
        // A real folder switches from the This PC panel to the list. The title shows the folder's
        // name and the path bar its absolute path.
        ok();
        assertEquals(work, f.currentDir);
        assertEquals(View.VISIBLE, v.findViewById(R.id.listView_linear_layout).getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.this_pc).getVisibility());
        assertEquals("Work", ((TextView) v.findViewById(R.id.Titlebar_name)).getText().toString());
        assertEquals(work.getAbsolutePath(), f.folderpath.getText().toString());
    }

    @Test
    public void browsingOpensFoldersAndFilesAndGoesBackToThisPc() throws IOException {
        // Sub, notes.txt and pic.png cover folder, text and image handling in one listing.
        File work = new File(root, "Work");
        new File(work, "Sub").mkdirs();
        File pic = make(work, "pic.png", "png");
        File notes = make(work, "notes.txt", "hi");
        MainActivity activity = start();
        FileListFragment f = open(activity, work);
        assertEquals(Arrays.asList("Sub", "notes.txt", "pic.png"), names(f));

        press(f, "pic.png", false);
        // A tapped image goes straight to ImageViewerActivity with its path in the image_path
        // extra.
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageViewerActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(pic.getAbsolutePath(), viewer.getStringExtra("image_path"));
        press(f, "notes.txt", false);
        // A text file starts a chooser, so the real ACTION_VIEW intent, with its file URI and
        // text/plain type, is read from EXTRA_INTENT.
        Intent view = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(notes), view.getData());
        assertEquals("text/plain", view.getType());

        press(f, "Sub", false);
        assertEquals(new File(work, "Sub"), f.currentDir);
        // An empty folder shows the list's empty view with the empty_folder text.
        TextView empty = f.getView().findViewById(android.R.id.empty);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(activity.getString(R.string.empty_folder), empty.getText().toString());

        // Back returns from Sub to Work, and up goes from Work to its parent, the root. Back from
        // there lands on the This PC panel, not on Work.
        click(f, R.id.back_btn);
        assertEquals(work, f.currentDir);
        click(f, R.id.up_btn);
        assertEquals(root, f.currentDir);
        click(f, R.id.back_btn);
        assertEquals(View.VISIBLE, f.getView().findViewById(R.id.this_pc).getVisibility());
        assertEquals("This PC", f.folderpath.getText().toString());
    }

    @Test
    public void newFolderIsMadeAndListedAndANameThatFailsKeepsTheDialog() {
        File work = new File(root, "Work");
        work.mkdirs();
        MainActivity activity = start();
        FileListFragment f = open(activity, work);
        click(f, R.id.newfolder);
        AlertDialog ask = dialog();
        type("Plans");
        ok();
        assertTrue(new File(work, "Plans").isDirectory());
        assertEquals(Arrays.asList("Plans"), names(f));
        assertFalse(ask.isShowing());

        click(f, R.id.newfolder);
        type("Plans");
        ok();
        assertTrue(dialog().isShowing());
        assertEquals("Unable to create folder Plans", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void copyAndCutPasteEverySelectedEntry() throws IOException {
        File a = new File(root, "A"), b = new File(root, "B");
        make(a, "a.txt", "one");
        make(a, "b.txt", "two");
        b.mkdirs();
        MainActivity activity = start();
        FileListFragment f = open(activity, a);
        click(f, R.id.paste_btn);
        assertEquals("Please select a file/folder to paste", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestDialog());

        // Two long presses select both files. Copy keeps the originals in A; after the confirm the
        // B listing shows both names.
        press(f, "a.txt", true);
        press(f, "b.txt", true);
        click(f, R.id.copy_btn);
        click(f, R.id.up_btn);
        press(f, "B", false);
        click(f, R.id.paste_btn);
        ok();
        assertEquals(Arrays.asList("a.txt", "b.txt"), names(f));
        assertTrue(new File(a, "a.txt").exists() && new File(a, "b.txt").exists());
        assertEquals(activity.getString(R.string.copy_complete), ShadowToast.getTextOfLatestToast());

        click(f, R.id.up_btn);
        press(f, "A", false);
        press(f, "a.txt", true);
        press(f, "b.txt", true);
        // Cutting the same names into B, which already holds them, renames the moved ones: a.txt
        // arrives as "a (2).txt", and A is left empty.
        click(f, R.id.cut_btn);
        click(f, R.id.up_btn);
        press(f, "B", false);
        click(f, R.id.paste_btn);
        ok();
        assertEquals(Arrays.asList("a (2).txt", "a.txt", "b (2).txt", "b.txt"), names(f));
        assertEquals(0, a.list().length);
        assertEquals(activity.getString(R.string.move_complete), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deleteMovesToTheBinWhichDeletesForGoodAndIsNeverMoved() throws IOException {
        // The file carries the stem so the @After cleanup removes it from the shared bin.
        String name = stem + ".txt";
        File junk = new File(root, "Junk");
        make(junk, name, "bye");
        // Deleting outside the bin moves the file to /sdcard/Recycle Bin and switches the desktop
        // bin icon to recycle_bin_filled.
        File inBin = new File("/sdcard/Recycle Bin", name);
        MainActivity activity = start();
        String bin = activity.getString(R.string.recycle_bin);
        FileListFragment f = open(activity, junk);
        press(f, name, true);
        click(f, R.id.delete_btn);
        assertTrue(inBin.exists());
        assertEquals(0, junk.list().length);
        assertEquals("File(s) moved to Recycle Bin", ShadowToast.getTextOfLatestToast());
        assertEquals("recycle_bin_filled", row(bin).resIdName);

        click(f, R.id.cross_btn);
        // Inside the bin, opened from its desktop icon, delete asks for confirmation and then
        // removes the file for good.
        tap(activity, row(bin));
        f = explorer(activity);
        assertEquals(Util.getRecyceBin(), f.currentDir);
        press(f, name, true);
        click(f, R.id.delete_btn);
        ok();
        assertEquals(0, Util.getRecyceBin().listFiles((d, n) -> n.startsWith(stem)).length);
        assertEquals("File(s) deleted", ShadowToast.getTextOfLatestToast());

        click(f, R.id.cross_btn);
        // The bin folder itself, selected from /sdcard, is refused with a toast and stays a
        // folder.
        f = open(activity, new File("/sdcard"));
        press(f, "Recycle Bin", true);
        click(f, R.id.delete_btn);
        assertEquals("Recycle Bin cannot be deleted", ShadowToast.getTextOfLatestToast());
        assertTrue(Util.getRecyceBin().isDirectory());
    }

    @Test
    public void turningTheDeviceAfterItsStartFolderIsDeletedKeepsTheFolderShown() {
        // The folder is named by the stem, so its trip to the bin is cleaned up after the test.
        File gone = new File(root, stem);
        gone.mkdirs();
        // A controller is kept, unlike start(), so the same activity can be put through a
        // configuration change later.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().visible();
        FileListFragment f = open(controller.get(), gone);
        // Up leaves the folder the shortcut opened, so that folder can be deleted from its parent.
        click(f, R.id.up_btn);
        press(f, stem, true);
        click(f, R.id.delete_btn);
        assertFalse(gone.exists());

        // The turn to landscape recreates the activity, and the explorer must come back on the
        // root it was showing, not on the deleted folder.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        assertEquals(root, explorer(controller.get()).currentDir);
    }

    @Test
    public void renameAndPropertiesActOnTheLongPressedEntry() throws IOException {
        File work = new File(root, "Work");
        make(work, "old.txt", "hello");
        make(work, "taken.txt", "x");
        MainActivity activity = start();
        FileListFragment f = open(activity, work);
        press(f, "old.txt", true);
        click(f, R.id.rename_btn);
        type("new.txt");
        ok();
        assertEquals(Arrays.asList("new.txt", "taken.txt"), names(f));

        press(f, "new.txt", true);
        click(f, R.id.rename_btn);
        type("taken.txt");
        ok();
        assertEquals("hello", FileUtils.readFileToString(new File(work, "new.txt"), "UTF-8"));
        assertEquals(activity.getString(R.string.explorer_rename_failed, "new.txt"), ShadowToast.getTextOfLatestToast());

        press(f, "new.txt", true);
        click(f, R.id.property_btn);
        String details = shadowOf(dialog()).getMessage().toString();
        // Properties shows name, location and size, here 5 B for the five UTF-8 bytes of "hello".
        assertTrue(details, details.contains("Name: new.txt\nLocation: " + work + "\nSize: 5 B"));
    }

    @Test
    public void zipPacksTheSelectionOrAFoldersChildrenAndUnzipExtractsHere() throws IOException {
        File work = new File(root, "Work");
        make(work, "a.txt", "one");
        make(work, "b.txt", "two");
        make(new File(work, "Sub"), "x.txt", "ex");
        MainActivity activity = start();
        FileListFragment f = open(activity, work);
        press(f, "a.txt", true);
        press(f, "b.txt", true);
        more(activity, f, R.id.zip);
        List<String> entries = new ArrayList<>();
        File zip = newestZip(work, entries);
        assertEquals(Arrays.asList("a.txt", "b.txt"), entries);
        assertEquals(zip.getName() + " created", ShadowToast.getTextOfLatestToast());

        // Zipping a folder stores its children without the folder prefix: x.txt, not Sub/x.txt.
        // Unzipping that archive therefore puts x.txt straight into Work.
        press(f, "Sub", true);
        more(activity, f, R.id.zip);
        entries.clear();
        zip = newestZip(work, entries);
        assertEquals(Arrays.asList("x.txt"), entries);

        press(f, zip.getName(), true);
        more(activity, f, R.id.unzip);
        assertEquals("ex", FileUtils.readFileToString(new File(work, "x.txt"), "UTF-8"));
        assertTrue(names(f).contains("x.txt"));
        assertEquals(zip.getName() + " extracted", ShadowToast.getTextOfLatestToast());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void moreStaysInTheWindowAndOpensItsPopup() {
        MainActivity activity = start();
        tap(activity, row(activity.getString(R.string.this_pc)));
        View more = explorer(activity).getView().findViewById(R.id.more);
        int[] at = new int[2];
        more.getLocationInWindow(at);
        assertTrue(at[0] + more.getWidth() <= more.getRootView().getWidth());
        touch(more);
        assertTrue(shadowOf(activity.getApplication()).getLatestPopupWindow().isShowing());
    }

    @Test
    public void shareShortcutAndSelectAllFromTheMorePopup() throws IOException {
        File work = new File(root, "Work");
        File a = make(work, "a.txt", "one");
        File sub = new File(work, "Sub");
        sub.mkdirs();
        MainActivity activity = start();
        FileListFragment f = open(activity, work);
        press(f, "a.txt", true);
        more(activity, f, R.id.share);
        // Share also goes through a chooser, whose inner ACTION_SEND carries the file URI as
        // EXTRA_STREAM.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(a), send.getParcelableExtra(Intent.EXTRA_STREAM));

        press(f, "Sub", true);
        // Create shortcut adds a desktop cell labelled Sub whose pkg holds the folder path.
        // Drawing the desktop shows the label is painted.
        more(activity, f, R.id.rl_createShortcut);
        assertEquals(sub.getAbsolutePath(), row("Sub").pkg);
        DesktopTest.RecordingCanvas canvas = new DesktopTest.RecordingCanvas();
        activity.desktopView.draw(canvas);
        assertTrue(canvas.texts.contains("Sub"));

        // Select all toggles: the first use selects both entries and the second clears both.
        more(activity, f, R.id.rl_select_all);
        assertTrue(f.adapter.files.get(0).isSelected() && f.adapter.files.get(1).isSelected());
        more(activity, f, R.id.rl_select_all);
        assertFalse(f.adapter.files.get(0).isSelected() || f.adapter.files.get(1).isSelected());
    }

    @Test
    public void windowMaximisesRestoresMinimisesAndCloses() {
        MainActivity activity = start();
        ViewItem thisPc = row(activity.getString(R.string.this_pc));
        tap(activity, thisPc);
        FileListFragment f = explorer(activity);
        // Maximise toggles: it adds the medium_margin on the first click, removes it on the second
        // and adds it again on the third.
        int added = activity.getResources().getDimensionPixelSize(R.dimen.medium_margin);
        click(f, R.id.max_btn);
        assertEquals(added, margin(activity));
        click(f, R.id.max_btn);
        assertEquals(0, margin(activity));
        click(f, R.id.max_btn);
        assertEquals(added, margin(activity));

        // Minimise hides the window and shows the desktop but keeps the fragment added. Close
        // removes the fragment, so explorer returns null.
        click(f, R.id.min_btn);
        assertEquals(View.GONE, activity.fragment_layout.getVisibility());
        assertEquals(View.VISIBLE, activity.rl_main_screen.getVisibility());
        assertTrue(f.isAdded());

        tap(activity, thisPc);
        f = explorer(activity);
        click(f, R.id.cross_btn);
        assertNull(explorer(activity));
        assertEquals(View.VISIBLE, activity.rl_main_screen.getVisibility());
    }

    @Test
    public void lockedExplorerOpensOnlyWithTheRightPin() {
        MainActivity activity = start();
        Prefs.setLockFileManager(activity, true);
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("hideAppPin", "1234").commit();
        ViewItem thisPc = row(activity.getString(R.string.this_pc));
        tap(activity, thisPc);
        type("1111");
        ok();
        assertEquals("Security pin is incorrect", ShadowToast.getTextOfLatestToast());
        assertNull(explorer(activity));
        assertEquals(View.GONE, activity.fragment_layout.getVisibility());

        tap(activity, thisPc);
        type("1234");
        ok();
        assertTrue(explorer(activity).isAdded());
        assertEquals(View.VISIBLE, activity.fragment_layout.getVisibility());
    }
}

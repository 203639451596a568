/*
 * Drives the desktop's long-press menus through real touch events and checks the rows each kind of
 * cell offers: app, system, folder shortcut, app folder, ad and empty cell. It also checks what
 * each row does to the database, the drawn desktop, started intents, toasts and dialogs. Touch,
 * idle, row lookup and app pinning come from DesktopTest. Every dialog is read back through
 * Robolectric's latest alert dialog, so each step works on whatever dialog the previous click
 * opened. The purchase flag, the unlock flag and a file left in the recycle bin are static or
 * on-disk state, which tearDown resets after every test.
 */
package com.calroro.metrow10launcher.activity;

import static com.calroro.metrow10launcher.activity.DesktopTest.idle;
import static com.calroro.metrow10launcher.activity.DesktopTest.installAndPin;
import static com.calroro.metrow10launcher.activity.DesktopTest.row;
import static com.calroro.metrow10launcher.activity.DesktopTest.start;
import static com.calroro.metrow10launcher.activity.DesktopTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.graphics.Color;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.activeandroid.ActiveAndroid;
import com.calroro.metrow10launcher.db.ThemeAppIconsTable;
import com.calroro.metrow10launcher.dialogs.PurchaseDialog;
import com.calroro.metrow10launcher.model.XMLParserObj;
import com.calroro.metrow10launcher.util.Util;
import com.inapp.billing.Billing;
import com.metro.desktop.ui.launcher.R;

import desktop.Entity.ViewItem;
import desktop.db.ViewItemDB;
import desktop.utils.DesktopUtil;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DesktopMenusTest {
    /**
     * Gives real directory paths for FileFolderIcon shortcuts, and JUnit deletes them after each
     * test.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    /**
     * A file that the recycle-bin test places in the bin; tearDown deletes it if emptying the bin
     * did not.
     */
    private File inBin;

    @After
    public void tearDown() {
        // These two flags are static, so a test that unlocks the feature would otherwise leave
        // later tests unlocked.
        Billing.setPurchasedForTest("unlock_all", false);
        MainActivity.isAllUnlocked = false;
        if (inBin != null) {
            inBin.delete();
        }
        // Closes the ActiveAndroid database so the next test's start() opens a fresh one.
        ActiveAndroid.dispose();
    }

    /**
     * Holds the finger 100 ms past the platform long-press timeout so the desktop's long-press
     * fires before ACTION_UP, then idles so the menu it posts is laid out.
     */
    private static void longPress(MainActivity a, ViewItem at) {
        touch(a, MotionEvent.ACTION_DOWN, at);
        idle(ViewConfiguration.getLongPressTimeout() + 100);
        touch(a, MotionEvent.ACTION_UP, at);
        idle(100);
    }

    /** The labels of the menu rows shown on the desktop, in order. */
    private static List<TextView> rows(View v, List<TextView> out) {
        // Recurses depth-first and keeps only shown item_text views. The list follows view-tree
        // order, and a hidden or closed menu adds nothing.
        if (v.getId() == R.id.item_text && v.isShown()) {
            out.add((TextView) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                rows(((ViewGroup) v).getChildAt(i), out);
            }
        }
        return out;
    }

    /**
     * Called with no ids, this asserts that no menu row is visible, which is how choose() checks
     * that the menu closed.
     */
    private static void assertRows(MainActivity a, int... ids) {
        List<String> wanted = new ArrayList<>(), shown = new ArrayList<>();
        for (int id : ids) {
            wanted.add(a.getString(id));
        }
        for (TextView row : rows(a.desktopView, new ArrayList<TextView>())) {
            shown.add(row.getText().toString());
        }
        assertEquals(wanted, shown);
    }

    private static void click(TextView row) {
        ((View) row.getParent().getParent()).performClick();
        idle(100);
    }

    /** Long-presses the cell, clicks the row of that label, and checks that the menu closed. */
    private static void choose(MainActivity a, ViewItem at, int label) {
        longPress(a, at);
        // If no row carries the label, nothing is clicked, the menu stays open and the following
        // assertRows(a) fails.
        for (TextView row : rows(a.desktopView, new ArrayList<TextView>())) {
            if (row.getText().toString().equals(a.getString(label))) {
                click(row);
            }
        }
        assertRows(a);
    }

    private static AlertDialog dialog() {
        // Robolectric keeps returning the last created dialog even after it is dismissed, so
        // assertSame can prove that a click opened no new dialog.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void press(int button) {
        dialog().getButton(button).performClick();
        idle(100);
    }

    private static void pickFirstIcon(MainActivity a, ViewItem at) {
        choose(a, at, R.string.change_icon);
        pick(0);
    }

    private static void pick(int position) {
        ((GridView) shadowOf(dialog()).getView()).performItemClick(null, position, 0);
        idle(100);
    }

    private static DesktopTest.RecordingCanvas drawn(MainActivity a) {
        // The desktop is drawn into a RecordingCanvas so tests can check its texts and rectangle
        // colours.
        DesktopTest.RecordingCanvas canvas = new DesktopTest.RecordingCanvas();
        a.desktopView.draw(canvas);
        return canvas;
    }

    @Test
    public void appIconMenuOpensRemovesColoursAndChangesIcon() {
        MainActivity a = start();
        ViewItem clock = installAndPin(a, "Clock", "com.example.clock");
        longPress(a, clock);
        // A pinned app's menu offers four rows in this order.
        assertRows(a, R.string.open, R.string.remove, R.string.colors, R.string.change_icon);

        choose(a, clock, R.string.open);
        assertEquals(new ComponentName("com.example.clock", "com.example.clock.Main"),
                shadowOf(a).getNextStartedActivity().getComponent());

        choose(a, clock, R.string.colors);
        // Colours uses request code 19 and passes the package, the label and colorPos, which is -1
        // for a tile with no colour picked yet.
        ShadowActivity.IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(19, asked.requestCode);
        assertEquals("com.example.clock Clock -1", asked.intent.getStringExtra("pkg") + " "
                + asked.intent.getStringExtra("label") + " " + asked.intent.getIntExtra("colorPos", 0));
        // The picker is built from the same intent and made visible so that its list has child
        // views to click.
        ColorsActivity colors = Robolectric.buildActivity(ColorsActivity.class, asked.intent).setup().visible().get();
        ListView list = colors.findViewById(R.id.lv_colors);
        String[] tileColors = a.getResources().getStringArray(R.array.tile_colors);
        assertEquals(tileColors.length, list.getCount());
        list.getChildAt(2).performClick();
        // Feeds the picker's result back to MainActivity as if the picker had finished. Picking
        // the third colour stores "#" plus the third tile_colors entry and colorPos 2, and the
        // desktop then draws a rectangle in that colour.
        shadowOf(a).receiveResult(asked.intent, shadowOf(colors).getResultCode(), shadowOf(colors).getResultIntent());
        assertEquals("#" + tileColors[2], row("Clock").color);
        assertEquals(2, row("Clock").colorPos);
        assertTrue(drawn(a).rectColors.contains(Color.parseColor("#" + tileColors[2])));

        choose(a, clock, R.string.change_icon);
        assertEquals("Change Icon", shadowOf(dialog()).getTitle());
        dialog().dismiss();

        // Remove deletes the database row, and the next draw no longer shows the label.
        choose(a, clock, R.string.remove);
        assertTrue(ViewItemDB.getItemByLabel("Clock", "Desktop").isEmpty());
        assertFalse(drawn(a).texts.contains("Clock"));
    }

    @Test
    public void changeIconWaitsForThePurchase() {
        MainActivity a = start();
        ViewItem clock = installAndPin(a, "Clock", "com.example.clock");
        choose(a, clock, R.string.change_icon);
        // No theme icons are loaded yet, so the Change Icon grid is empty.
        assertEquals(0, ((GridView) shadowOf(dialog()).getView()).getCount());
        dialog().dismiss();

        // Points the theme package at this app so that the added folder_icon entry resolves from
        // its own resources.
        Util.setPkgName(a, a.getPackageName());
        ThemeAppIconsTable icon = new ThemeAppIconsTable();
        icon.themePkg = a.getPackageName();
        icon.themResIdName = "folder_icon";
        a.themeAppIcons.add(icon);
        // While locked, picking an icon shows the unlock offer instead of applying it.
        pickFirstIcon(a, clock);
        AlertDialog offer = dialog();
        assertEquals("Unlock Feature", shadowOf(offer).getTitle());
        press(AlertDialog.BUTTON_NEGATIVE);
        // The negative button opens no further dialog.
        assertSame(offer, dialog());
        pickFirstIcon(a, clock);
        press(AlertDialog.BUTTON_POSITIVE);
        // Without a purchase, the positive button only toasts not_purchased; the feature stays
        // locked and no theme icon is set.
        assertEquals(a.getString(R.string.not_purchased), ShadowToast.getTextOfLatestToast());
        assertFalse(MainActivity.isAllUnlocked);
        assertNull(row("Clock").themeResIdName);

        // With the purchase recorded, the positive button unlocks, and the next pick applies
        // folder_icon without an offer.
        Billing.setPurchasedForTest("unlock_all", true);
        pickFirstIcon(a, clock);
        press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(MainActivity.isAllUnlocked);
        pickFirstIcon(a, clock);
        assertEquals("folder_icon", row("Clock").themeResIdName);

        new PurchaseDialog(a, "Remove Ads", "?", "remove_ads", a.editor).showDialog();
        press(AlertDialog.BUTTON_NEGATIVE);
        // Declining the remove-ads offer opens a second dialog with the later-info message.
        assertEquals(a.getString(R.string.remove_ads_later_info), shadowOf(dialog()).getMessage());
    }

    @Test
    public void systemIconMenuEmptiesTheBinAndShowsProperties() throws Exception {
        MainActivity a = start();
        String bin = a.getString(R.string.recycle_bin);
        longPress(a, row(bin));
        // The recycle bin adds Empty Recycle Bin and Properties to the system-icon rows.
        assertRows(a, R.string.open, R.string.remove, R.string.empty_recycle_bin,
                R.string.properties, R.string.colors);

        // nanoTime keeps the file name distinct from anything already in the bin.
        inBin = new File(Util.getRecyceBin(), "menus-test-" + System.nanoTime());
        assertTrue(inBin.createNewFile());
        a.changeRecycleBinIcon();
        choose(a, row(bin), R.string.empty_recycle_bin);
        // Confirming deletes the file, and the bin's resIdName is then "recycle_bin".
        press(AlertDialog.BUTTON_POSITIVE);
        assertFalse(inBin.exists());
        assertEquals("recycle_bin", row(bin).resIdName);
        AlertDialog confirm = dialog();
        choose(a, row(bin), R.string.empty_recycle_bin);
        // With the bin already empty, the row only toasts and opens no confirm dialog, so the
        // latest dialog is still the old one.
        assertEquals(a.getString(R.string.recycle_bin_already_empty), ShadowToast.getTextOfLatestToast());
        assertSame(confirm, dialog());

        choose(a, row(bin), R.string.properties);
        assertEquals("Recycle Bin Properties", shadowOf(dialog()).getTitle());
        dialog().dismiss();
        ViewItem pc = row(a.getString(R.string.this_pc));
        // This PC's Properties shows System Details, and its Colours uses the same request code 19
        // as apps.
        choose(a, pc, R.string.properties);
        assertEquals("System Details", shadowOf(dialog()).getTitle());
        dialog().dismiss();
        choose(a, pc, R.string.colors);
        assertEquals(19, shadowOf(a).getNextStartedActivityForResult().requestCode);

        choose(a, row(bin), R.string.remove);
        assertTrue(ViewItemDB.getItemByLabel(bin, "Desktop").isEmpty());
        choose(a, pc, R.string.open);
        // Opening This PC shows fragment_layout instead of starting an activity.
        assertEquals(View.VISIBLE, a.fragment_layout.getVisibility());
    }

    @Test
    public void folderShortcutMenuOpensAndRemoves() throws Exception {
        MainActivity a = start();
        a.addShortcut(new ViewItem("Old", "FileFolderIcon", "dir_icon", temp.newFolder("old").getPath()));
        a.addShortcut(new ViewItem("Docs", "FileFolderIcon", "dir_icon", temp.newFolder("docs").getPath()));
        longPress(a, row("Old"));
        // A folder shortcut offers only Open and Remove.
        assertRows(a, R.string.open, R.string.remove);
        choose(a, row("Old"), R.string.remove);
        assertTrue(ViewItemDB.getItemByLabel("Old", "Desktop").isEmpty());
        choose(a, row("Docs"), R.string.open);
        assertEquals(View.VISIBLE, a.fragment_layout.getVisibility());
    }

    @Test
    public void appFolderMenuOpensRenamesRemovesAndChangesIcon() {
        MainActivity a = start();
        a.addShortcut(new ViewItem("Games", "AppFolderIcon", "folder_icon", null));
        a.addShortcut(new ViewItem("Music", "AppFolderIcon", "folder_icon", null));
        ViewItem chess = installAndPin(a, "Chess", "com.example.chess");
        // Chess goes into Games and then leaves the desktop, so it exists only as a folder row.
        DesktopUtil.addToFolder("Games", chess);
        a.removeSysIconShortcut("Chess");

        choose(a, row("Music"), R.string.open);
        // An empty app folder only toasts when opened.
        assertEquals("Music is Empty", ShadowToast.getTextOfLatestToast());
        choose(a, row("Games"), R.string.open);
        GridView window = a.desktopView.findViewById(R.id.gv_folder_items);
        assertEquals("Games", ((TextView) a.desktopView.findViewById(R.id.tv_folder_name)).getText().toString());
        assertEquals(1, window.getCount());
        // Clicking an item in the folder window starts its app and closes the window, which is why
        // the grid is no longer found.
        window.performItemClick(window.getChildAt(0), 0, 0);
        assertEquals("com.example.chess", shadowOf(a).getNextStartedActivity().getComponent().getPackageName());
        assertNull(a.desktopView.findViewById(R.id.gv_folder_items));

        choose(a, row("Games"), R.string.rename);
        EditText name = shadowOf(dialog()).getView().findViewById(R.id.et_userName);
        name.setText("");
        // An empty name is refused: the dialog stays open and Games keeps its one desktop row.
        press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(dialog().isShowing());
        assertEquals(1, ViewItemDB.getItemByLabel("Games", "Desktop").size());
        name.setText("Toys");
        press(AlertDialog.BUTTON_POSITIVE);
        assertFalse(dialog().isShowing());
        assertEquals("AppFolderIcon", row("Toys").type);
        // Renaming keeps the folder type and moves Chess's row from Games to Toys.
        assertEquals(1, ViewItemDB.getItemByLabel("Chess", "Toys").size());

        choose(a, row("Toys"), R.string.change_foler_icon);
        // The second entry in the folder icon grid is document_folder.
        pick(1);
        assertEquals("document_folder", row("Toys").resIdName);

        choose(a, row("Toys"), R.string.remove);
        assertTrue(ViewItemDB.getItemByLabel("Toys", "Desktop").isEmpty());
        // Removing the folder also deletes the app rows filed under its label.
        assertTrue(ViewItemDB.getAll("Toys", "ASC").isEmpty());
    }

    /** Types the name into the open folder name dialog and presses Done. */
    private static void name(String name) {
        ((EditText) shadowOf(dialog()).getView().findViewById(R.id.et_userName)).setText(name);
        // Pressing Done is the dialog's positive button.
        press(AlertDialog.BUTTON_POSITIVE);
    }

    @Test
    public void newFolderGoesToTheFirstEmptyCellUnderANameNoOtherFolderHas() {
        MainActivity a = start();
        ViewItem empty = ViewItemDB.getEmptySlots("Desktop").get(0);
        choose(a, empty, R.string.create_folder);
        assertEquals(a.getString(R.string.create_folder), shadowOf(dialog()).getTitle());
        name("Games");
        assertEquals("AppFolderIcon", row("Games").type);
        assertEquals("folder_icon", row("Games").resIdName);
        // The folder takes the first empty cell that getEmptySlots returned, shown here by its
        // portrait row.
        assertEquals(empty.yP, row("Games").yP);
        assertTrue(drawn(a).texts.contains("Games"));

        choose(a, ViewItemDB.getEmptySlots("Desktop").get(0), R.string.create_folder);
        // An empty name and a name another folder already has both leave the dialog open.
        for (String refused : new String[]{"", "Games"}) {
            name(refused);
            assertTrue(dialog().isShowing());
        }
        name("Sports");
        choose(a, row("Sports"), R.string.rename);
        name("Games");
        assertTrue(dialog().isShowing());
        // Renaming Sports to an existing folder name is refused with the folder_exists error on
        // the field, and each name stays on exactly one folder.
        assertEquals(a.getString(R.string.folder_exists),
                ((EditText) shadowOf(dialog()).getView().findViewById(R.id.et_userName)).getError().toString());
        assertEquals(1, ViewItemDB.getFolderByLabel("Games", "AppFolderIcon").size());
        assertEquals(1, ViewItemDB.getFolderByLabel("Sports", "AppFolderIcon").size());
    }

    @Test
    public void adIconMenuOpensItsLinkAndRemoves() {
        MainActivity a = start();
        ViewItem ad = new ViewItem("Promo", "AppAdIcon", null, "com.example.promo");
        // The ad's link is kept in its time field, and Open must start an intent with that Uri as
        // data.
        ad.time = "https://example.com/promo";
        a.addShortcut(ad);
        longPress(a, row("Promo"));
        assertRows(a, R.string.open, R.string.remove);
        choose(a, row("Promo"), R.string.open);
        assertEquals(Uri.parse(ad.time), shadowOf(a).getNextStartedActivity().getData());
        choose(a, row("Promo"), R.string.remove);
        assertTrue(ViewItemDB.getItemByLabel("Promo", "Desktop").isEmpty());
    }

    @Test
    public void desktopMenuOpensWallpaperAndWidgetMenus() {
        MainActivity a = start();
        ViewItem empty = ViewItemDB.getEmptySlots("Desktop").get(0);
        longPress(a, empty);
        // An empty cell shows the desktop menu; its first row replaces the rows with the wallpaper
        // sources.
        assertRows(a, R.string.wallpapers, R.string.widgets, R.string.desktop_icons, R.string.create_folder);
        click(rows(a.desktopView, new ArrayList<TextView>()).get(0));
        assertRows(a, R.string.camera, R.string.wallpapers, R.string.gallery, R.string.live,
                R.string.parallax);
        // The menu is opened again because the first click replaced its rows; the second row lists
        // the widget sources.
        longPress(a, empty);
        click(rows(a.desktopView, new ArrayList<TextView>()).get(1));
        assertRows(a, R.string.system, R.string.launcher);
    }

    /** Opens the desktop icons dialog from the desktop menu, clicks the boxes and OK. */
    private static void desktopIcons(MainActivity a, ViewItem emptyCell, int... boxes) {
        choose(a, emptyCell, R.string.desktop_icons);
        for (int box : boxes) {
            ((CheckBox) shadowOf(dialog()).getView().findViewById(box)).performClick();
        }
        press(AlertDialog.BUTTON_POSITIVE);
    }

    @Test
    public void desktopIconsDialogRemovesAddsAndKeepsTheLimit() {
        MainActivity a = start();
        String pc = a.getString(R.string.this_pc);
        desktopIcons(a, ViewItemDB.getEmptySlots("Desktop").get(0), R.id.cb_this_pc);
        assertTrue(ViewItemDB.getItemByLabel(pc, "Desktop").isEmpty());

        List<ViewItem> slots = ViewItemDB.getEmptySlots("Desktop");
        // Fills every empty cell except the first with a filler folder row, labelled by id so each
        // label is distinct, leaving room for one icon.
        for (ViewItem slot : slots.subList(1, slots.size())) {
            slot.type = "FileFolderIcon";
            slot.resIdName = "dir_icon";
            slot.label = "filler" + slot.id;
            ViewItemDB.updateItem(slot);
        }
        a.desktopView.refreshAppGrid();
        desktopIcons(a, slots.get(0), R.id.cb_this_pc, R.id.cb_theme);
        // Adding This PC and the theme icon needs two cells with only one free, so the limit toast
        // appears and neither is added.
        assertEquals(a.getString(R.string.shortcut_limit), ShadowToast.getTextOfLatestToast());
        assertTrue(ViewItemDB.getItemByLabel(pc, "Desktop").isEmpty());
        assertTrue(ViewItemDB.getItemByLabel(a.getString(R.string.theme1), "Desktop").isEmpty());

        Util.setPkgName(a, a.getPackageName());
        // With a theme entry built from "computer.this.pc" and "folder_icon", re-adding This PC
        // stores folder_icon as its theme icon.
        a.themeInfo.add(new XMLParserObj("computer.this.pc", "folder_icon"));
        desktopIcons(a, slots.get(0), R.id.cb_this_pc);
        assertEquals("folder_icon", row(pc).themeResIdName);
    }

    @Test
    public void desktopIconsBringsBackASystemIconRemovedThroughItsMenu() {
        MainActivity a = start();
        String pc = a.getString(R.string.this_pc);
        choose(a, row(pc), R.string.remove);
        desktopIcons(a, ViewItemDB.getEmptySlots("Desktop").get(0), R.id.cb_this_pc);
        // Bringing back a removed system icon gives exactly one desktop row, with no duplicate.
        assertEquals(1, ViewItemDB.getItemByLabel(pc, "Desktop").size());
    }
}

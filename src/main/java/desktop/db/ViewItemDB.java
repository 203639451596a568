/*
 * Maps ViewItem cells to rows of an ActiveAndroid table and back. copyFrom and toViewItem move the
 * stored fields between the two, leaving out runtime-only ones such as icon, view and notification
 * counts. The row id becomes ViewItem.id, which the update and delete methods use to find the row
 * again. Reads build fresh ViewItem lists; writes load the row by id, change it and save it, and
 * do nothing when no row has that id. Folders are linked to their contents only by name: a folder
 * icon's label equals the screen value of its items.
 */
package desktop.db;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;

import desktop.Entity.ViewItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The stored desktop: one row per cell. screen is "Desktop", a folder's label for the items filed
 * in that folder, or "Widgets".
 */
@Table(name = "ViewItemDB")
public class ViewItemDB extends Model {
    @Column(name = "screen")
    public String screen;
    @Column(name = "label")
    public String label;
    @Column(name = "type")
    public String type;
    @Column(name = "resIdName")
    public String resIdName;
    @Column(name = "pkg")
    public String pkg;
    @Column(name = "infoName")
    public String infoName;
    @Column(name = "url")
    public String url;
    @Column(name = "time")
    public String time;
    @Column(name = "color")
    public String color;
    @Column(name = "colorPos")
    public int colorPos = -1;
    /**
     * -1 means not yet placed, the same default ViewItem uses, so an unplaced cell keeps -1 after
     * a save and reload.
     */
    @Column(name = "xP")
    public int xP = -1;
    @Column(name = "yP")
    public int yP = -1;
    @Column(name = "xL")
    public int xL = -1;
    @Column(name = "yL")
    public int yL = -1;
    @Column(name = "widgetId")
    public int widgetId;
    @Column(name = "useTheme")
    public boolean useTheme;
    @Column(name = "useMask")
    public boolean useMask;
    @Column(name = "themePackage")
    public String themePackage;
    @Column(name = "themeResIdName")
    public String themeResIdName;

    /**
     * Stores the item as a new row of the screen and gives the item that row's id.
     */
    public static void insert(ViewItem item, String screen) {
        ViewItemDB row = new ViewItemDB();
        row.screen = screen;
        row.copyFrom(item);
        row.save();
        // getId is set by save, so it is read only after the row is stored; the caller's item then
        // points at this row.
        item.id = row.getId();
    }

    /**
     * id is not copied, so a row overwritten from an item keeps its own id.
     */
    private void copyFrom(ViewItem item) {
        label = item.label;
        type = item.type;
        resIdName = item.resIdName;
        pkg = item.pkg;
        infoName = item.infoName;
        url = item.url;
        time = item.time;
        color = item.color;
        colorPos = item.colorPos;
        xP = item.xP;
        yP = item.yP;
        xL = item.xL;
        yL = item.yL;
        widgetId = item.widgetId;
        useTheme = item.useTheme;
        useMask = item.useMask;
        themePackage = item.themePackage;
        themeResIdName = item.themeResIdName;
    }

    private ViewItem toViewItem() {
        ViewItem item = new ViewItem(label, type, resIdName, pkg, useTheme, useMask, themePackage,
                themeResIdName);
        // The row id goes into the item so later updates can find this row through byId.
        item.id = getId();
        item.infoName = infoName;
        item.url = url;
        item.time = time;
        item.color = color;
        item.colorPos = colorPos;
        item.xP = xP;
        item.yP = yP;
        item.xL = xL;
        item.yL = yL;
        item.widgetId = widgetId;
        return item;
    }

    private static ArrayList<ViewItem> toViewItems(List<ViewItemDB> rows) {
        ArrayList<ViewItem> items = new ArrayList<>();
        for (ViewItemDB row : rows) {
            items.add(row.toViewItem());
        }
        return items;
    }

    private static ViewItemDB byId(ViewItem item) {
        // executeSingle gives null when no row matches, and each caller then skips its write.
        return new Select().from(ViewItemDB.class).where("Id = ?", item.id).executeSingle();
    }

    /**
     * The rows of a screen in the order they were stored ("ASC") or the reverse.
     */
    public static ArrayList<ViewItem> getAll(String screen, String order) {
        // Any order other than exactly "DESC" sorts by ascending id, and null does too.
        return toViewItems(new Select().from(ViewItemDB.class).where("screen = ?", screen)
                .orderBy("DESC".equals(order) ? "Id DESC" : "Id ASC").execute());
    }

    public static ArrayList<ViewItem> getItemByLabel(String label, String screen) {
        return toViewItems(new Select().from(ViewItemDB.class)
                .where("label = ? AND screen = ?", label, screen).execute());
    }

    /**
     * Oldest empty cell first, so callers filling slots take them in stored order.
     */
    public static ArrayList<ViewItem> getEmptySlots(String screen) {
        return toViewItems(new Select().from(ViewItemDB.class)
                .where("type = ? AND screen = ?", "AppEmpty", screen).orderBy("Id ASC").execute());
    }

    /**
     * Searches all screens: any row with this label and type matches.
     */
    public static List<ViewItemDB> getFolderByLabel(String label, String type) {
        return new Select().from(ViewItemDB.class).where("label = ? AND type = ?", label, type)
                .execute();
    }

    /**
     * Only the portrait position is written; the rest of the row stays as stored.
     */
    public static void updateItemPortrait(ViewItem item) {
        ViewItemDB row = byId(item);
        if (row != null) {
            row.xP = item.xP;
            row.yP = item.yP;
            row.save();
        }
    }

    public static void updateItemLandscape(ViewItem item) {
        ViewItemDB row = byId(item);
        if (row != null) {
            row.xL = item.xL;
            row.yL = item.yL;
            row.save();
        }
    }

    /**
     * Saves every stored field of the item into its row.
     */
    public static void updateItem(ViewItem item) {
        ViewItemDB row = byId(item);
        if (row != null) {
            row.copyFrom(item);
            row.save();
        }
    }

    /**
     * Takes the item off its cell: the row becomes an empty cell at the same positions, so the cell
     * can take another item.
     */
    public static void deleteItem(ViewItem item) {
        ViewItemDB row = byId(item);
        if (row != null) {
            // A new ViewItem has type "AppEmpty", an empty label, null strings, colorPos -1 and
            // widgetId 0, so copyFrom clears everything except the positions copied in next.
            ViewItem empty = new ViewItem();
            empty.xP = row.xP;
            empty.yP = row.yP;
            empty.xL = row.xL;
            empty.yL = row.yL;
            row.copyFrom(empty);
            row.save();
        }
    }

    /**
     * Removes a folder from the desktop, with the items filed in it.
     */
    public static void deleteAppFolder(String label) {
        // The folder icon's cell is emptied but keeps its position, while the items filed under
        // the folder's label are deleted outright.
        for (ViewItemDB row : getFolderByLabel(label, "AppFolderIcon")) {
            deleteItem(row.toViewItem());
        }
        new Delete().from(ViewItemDB.class).where("screen = ?", label).execute();
    }

    /**
     * Gives a folder a new label; the items filed in it move to the new name.
     */
    public static void renameFolder(String oldLabel, String newLabel) {
        // Every folder icon with the old label is renamed, on any screen; the items inside follow
        // by their screen value.
        for (ViewItemDB row : getFolderByLabel(oldLabel, "AppFolderIcon")) {
            row.label = newLabel;
            row.save();
        }
        // Rows filed under the old label now carry the new one, so getAll(newLabel, ...) finds
        // them.
        new Update(ViewItemDB.class).set("screen = ?", newLabel).where("screen = ?", oldLabel).execute();
    }

    public static void removeWidget(int widgetId) {
        // Only rows on the "Widgets" screen with this widget id are removed; rows with the same id
        // on other screens stay.
        new Delete().from(ViewItemDB.class).where("screen = ? AND widgetId = ?", "Widgets", widgetId)
                .execute();
    }
}

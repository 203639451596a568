/*
 * Lets the user pick which of four system shortcuts (user, this PC, recycle bin, themes) appear on
 * the desktop. showDialog checks each box in advance when a Desktop row with that localized label
 * exists. It starts a counter at the number of empty desktop slots, and each check lowers the
 * counter while each uncheck raises it. On OK a negative counter only shows a limit toast.
 * Otherwise each box is compared with its stored presence flag, changed flags are committed,
 * shortcuts are removed and then added through MainActivity, and the desktop grid is refreshed.
 * The context must be a MainActivity, and every dismissal calls its setFlags.
 */
package com.calroro.metrow10launcher.dialogs;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.support.v7.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import com.calroro.metrow10launcher.R;
import com.calroro.metrow10launcher.activity.MainActivity;
import com.calroro.metrow10launcher.util.Util;

import desktop.Entity.ViewItem;
import desktop.db.ViewItemDB;

public class DesktopIconsDialog {
    private Context context;
    /**
     * Empty desktop slots left after the pending checkbox changes. For example, with 2 empty
     * slots, checking two unchecked boxes gives 0 and a third gives -1, which OK refuses.
     * Unchecking a box that started checked raises the count by one, for the slot that shortcut
     * would free.
     */
    private int freeShortcutSpace = 0;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    /**
     * Icon names taken from the current theme's themeInfo entries. They are only ever set, never
     * cleared, so each stays null when no entry matches, or keeps a value from an earlier
     * showDialog on the same instance.
     */
    private String themeIconName, userIconName, thisPcIconName, recycleBinIconName, themePkgName;


    public DesktopIconsDialog(Context context,
                              SharedPreferences sharedPreferences, SharedPreferences.Editor editor) {
        this.context = context;
        this.sharedPreferences = sharedPreferences;
        this.editor = editor;
        freeShortcutSpace = 0;
    }

    @SuppressLint("RestrictedApi")
    public void showDialog() {
        freeShortcutSpace = 0;

        // When this is null, the themeInfo scan below is skipped.
        themePkgName = Util.getPkgName(context);

        // Context wrapper used to apply the custom dialog theme
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context,
                R.style.AlertDialogCustom));

        View layout = LayoutInflater.from(context).inflate(R.layout.desktop_shortcuts_dialog_layout, null);

        builder.setTitle("Select Desktop Icons");

        // Back presses and outside touches cannot close the dialog, so only Cancel or OK ends it.
        builder.setCancelable(false);

        builder.setView(layout);
        final CheckBox cb_this_pc = (CheckBox) layout
                .findViewById(R.id.cb_this_pc);
        final CheckBox cb_user = (CheckBox) layout
                .findViewById(R.id.cb_user);
        final CheckBox cb_recycle_bin = (CheckBox) layout
                .findViewById(R.id.cb_recycle_bin);
        final CheckBox cb_theme = (CheckBox) layout
                .findViewById(R.id.cb_theme);

        // Entries are matched by substring of pkgName, tested in the order user, this PC, recycle
        // bin, theme. An entry fills at most one name, and a later entry for the same key
        // overwrites an earlier one.
        if (themePkgName != null) {
            for (int i = 0; i < ((MainActivity) context).themeInfo.size(); i++) {
                if (((MainActivity) context).themeInfo.get(i).pkgName.contains("computer.user"))
                    userIconName = ((MainActivity) context).themeInfo.get(i).iconName;
                else if (((MainActivity) context).themeInfo.get(i).pkgName.contains("computer.this.pc"))
                    thisPcIconName = ((MainActivity) context).themeInfo.get(i).iconName;
                else if (((MainActivity) context).themeInfo.get(i).pkgName.contains("computer.recycle.bin"))
                    recycleBinIconName = ((MainActivity) context).themeInfo.get(i).iconName;
                else if (((MainActivity) context).themeInfo.get(i).pkgName.contains("computer.theme"))
                    themeIconName = ((MainActivity) context).themeInfo.get(i).iconName;
            }
        }

        // The starting box states mirror the database rather than the stored preference flags: a
        // box is checked when at least one Desktop row carries that localized label.
        if ((ViewItemDB.getItemByLabel(context.getString(R.string.user), "Desktop")).size() > 0) {
            cb_user.setChecked(true);
        }
        if ((ViewItemDB.getItemByLabel(context.getString(R.string.this_pc), "Desktop")).size() > 0) {
            cb_this_pc.setChecked(true);
        }
        if ((ViewItemDB.getItemByLabel(context.getString(R.string.recycle_bin), "Desktop")).size() > 0) {
            cb_recycle_bin.setChecked(true);
        }
        if ((ViewItemDB.getItemByLabel(context.getString(R.string.theme1), "Desktop")).size() > 0) {
            cb_theme.setChecked(true);
        }

        // Counted after the boxes are set, so boxes that start checked take nothing from the
        // counter; only later clicks move it.
        freeShortcutSpace = ViewItemDB.getEmptySlots("Desktop").size();

        cb_this_pc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isChecked already reports the state after the click, so checking claims a slot
                // and unchecking returns one; clicking a box twice leaves the count unchanged.
                if (cb_this_pc.isChecked()) {
                    boolean isPresent = sharedPreferences
                            .getBoolean("isThisPcShortcutPresent", true);
                    freeShortcutSpace--;

                } else {
                    boolean isPresent = sharedPreferences
                            .getBoolean("isThisPcShortcutPresent", true);
                    freeShortcutSpace++;
                }
            }
        });

        // Same slot accounting as the This PC box.
        cb_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cb_user.isChecked()) {
                    boolean isPresent = sharedPreferences
                            .getBoolean("isUserShortcutPresent", true);
                    freeShortcutSpace--;
                } else {
                    boolean isPresent = sharedPreferences
                            .getBoolean("isUserShortcutPresent", true);
                    freeShortcutSpace++;
                }
            }
        });

        // Same slot accounting as the This PC box.
        cb_recycle_bin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cb_recycle_bin.isChecked()) {
                    boolean isPresent = sharedPreferences
                            .getBoolean("isRecycleBinShortcutPresent", true);
                    freeShortcutSpace--;
                } else {
                    boolean isPresent = sharedPreferences
                            .getBoolean("isRecycleBinShortcutPresent", true);
                    freeShortcutSpace++;
                }
            }
        });
        // Same slot accounting as the This PC box.
        cb_theme.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cb_theme.isChecked()) {
                    boolean isPresent = sharedPreferences
                            .getBoolean("isThemesShortcutPresent", true);
                    freeShortcutSpace--;
                } else {
                    boolean isPresent = sharedPreferences
                            .getBoolean("isThemesShortcutPresent", true);
                    freeShortcutSpace++;
                }
            }
        });

        // Cancel discards every checkbox change, leaving preferences and desktop shortcuts as they
        // were.
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A negative count means more shortcuts are checked than there are empty slots, so
                // no flag is written and no shortcut changes; the toast is the only effect.
                if (freeShortcutSpace < 0) {
                    Toast.makeText(context,
                            context.getString(R.string.shortcut_limit),
                            Toast.LENGTH_LONG).show();
                } else {
                    // Each flag records a real change against the stored preference, so a box
                    // whose state already matches its flag adds or removes nothing.
                    boolean addUser = false, addThisPC = false, addRecycleBin = false, addThemes = false;
                    boolean removeUser = false, removeThisPC = false, removeRecycleBin = false, removeThemes = false;
                    {
                        // The user, This PC and recycle bin flags default to true when unset. With
                        // no stored value, a checked box therefore adds nothing and an unchecked
                        // one triggers a removal.
                        if (cb_user.isChecked()) {
                            boolean isPresent = sharedPreferences
                                    .getBoolean("isUserShortcutPresent", true);
                            if (!isPresent) {
                                editor.putBoolean("isUserShortcutPresent",
                                        true);
                                // commit writes synchronously, so each flag is stored before the
                                // desktop is changed below.
                                editor.commit();
                                addUser = true;
                            }
                        } else {
                            boolean isPresent = sharedPreferences
                                    .getBoolean("isUserShortcutPresent", true);
                            if (isPresent) {
                                editor.putBoolean("isUserShortcutPresent",
                                        false);
                                editor.commit();
                                removeUser = true;
                            }
                        }
                        if (cb_this_pc.isChecked()) {
                            boolean isPresent = sharedPreferences
                                    .getBoolean("isThisPcShortcutPresent", true);
                            if (!isPresent) {
                                editor.putBoolean("isThisPcShortcutPresent",
                                        true);
                                editor.commit();
                                addThisPC = true;
                            }
                        } else {
                            boolean isPresent = sharedPreferences
                                    .getBoolean("isThisPcShortcutPresent", true);
                            if (isPresent) {
                                editor.putBoolean("isThisPcShortcutPresent",
                                        false);
                                editor.commit();
                                removeThisPC = true;
                            }
                        }
                        if (cb_recycle_bin.isChecked()) {
                            boolean isPresent = sharedPreferences
                                    .getBoolean("isRecycleBinShortcutPresent",
                                            true);
                            if (!isPresent) {
                                editor.putBoolean(
                                        "isRecycleBinShortcutPresent", true);
                                editor.commit();
                                addRecycleBin = true;
                            }
                        } else {
                            boolean isPresent = sharedPreferences
                                    .getBoolean("isRecycleBinShortcutPresent",
                                            true);
                            if (isPresent) {
                                editor.putBoolean(
                                        "isRecycleBinShortcutPresent", false);
                                editor.commit();
                                removeRecycleBin = true;
                            }
                        }
                        // Unlike the other three, the themes flag defaults to false. With no
                        // stored value, a checked box adds the shortcut and an unchecked one does
                        // nothing.
                        if (cb_theme.isChecked()) {
                            boolean isPresent = sharedPreferences
                                    .getBoolean("isThemesShortcutPresent", false);
                            if (!isPresent) {
                                editor.putBoolean("isThemesShortcutPresent", true);
                                editor.commit();
                                addThemes = true;
                            }
                        } else {
                            boolean isPresent = sharedPreferences
                                    .getBoolean("isThemesShortcutPresent", false);
                            if (isPresent) {
                                editor.putBoolean("isThemesShortcutPresent", false);
                                editor.commit();
                                removeThemes = true;
                            }
                        }
                        // All removals run before any addition, and each removes the shortcut by
                        // the same localized label the boxes were set from.
                        if (removeUser) {
                            ((MainActivity) context)
                                    .removeSysIconShortcut(context
                                            .getString(R.string.user));
                        }
                        if (removeThisPC) {
                            ((MainActivity) context)
                                    .removeSysIconShortcut(context
                                            .getString(R.string.this_pc));
                        }
                        if (removeRecycleBin) {
                            ((MainActivity) context)
                                    .removeSysIconShortcut(context
                                            .getString(R.string.recycle_bin));
                        }
                        if (removeThemes) {
                            ((MainActivity) context)
                                    .removeSysIconShortcut(context
                                            .getString(R.string.theme1));
                        }
                        // With a theme package, the shortcut gets themePkgName and the icon name
                        // found in themeInfo, which may be null. Without one, it uses the built-in
                        // resource name, here "user".
                        if (addUser) {
                            if (Util.getPkgName(context) != null) {
                                ((MainActivity) context)
                                        .addShortcut(new ViewItem(context.getString(R.string.user), "SystemIcon",
                                                "user", "computer.user", true, false, themePkgName, userIconName));
                            } else
                                ((MainActivity) context)
                                        .addShortcut(new ViewItem(context.getString(R.string.user), "SystemIcon",
                                                "user", "computer.user"));
                        }
                        if (addThisPC) {
                            if (Util.getPkgName(context) != null)
                                ((MainActivity) context)
                                        .addShortcut(new ViewItem(context
                                                .getString(R.string.this_pc), "SystemIcon",
                                                "this_pc", "computer.this.pc", true, false, themePkgName,
                                                thisPcIconName));
                            else
                                ((MainActivity) context)
                                        .addShortcut(new ViewItem(context
                                                .getString(R.string.this_pc), "SystemIcon",
                                                "this_pc", "computer.this.pc"));
                        }
                        if (addRecycleBin) {
                            if (Util.getPkgName(context) != null)
                                ((MainActivity) context)
                                        .addShortcut(new ViewItem(context.getString(R.string.recycle_bin),
                                                "SystemIcon", "recycle_bin",
                                                "computer.recycle.bin", true, false, themePkgName, recycleBinIconName));
                            else {
                                // Without a theme package, the recycle bin's built-in icon depends
                                // on checkIfEmpty: "recycle_bin" when it returns true, otherwise
                                // "recycle_bin_filled".
                                if (((MainActivity) context)
                                        .checkIfEmpty()) {
                                    ((MainActivity) context)
                                            .addShortcut(new ViewItem(context
                                                    .getString(R.string.recycle_bin), "SystemIcon",
                                                    "recycle_bin", "computer.recycle.bin"));
                                } else {
                                    ((MainActivity) context)
                                            .addShortcut(new ViewItem(context
                                                    .getString(R.string.recycle_bin), "SystemIcon",
                                                    "recycle_bin_filled", "computer.recycle.bin"));
                                }
                            }
                        }
                        if (addThemes) {
                            if (Util.getPkgName(context) != null)
                                ((MainActivity) context)
                                        .addShortcut(new ViewItem(context
                                                .getString(R.string.theme1), "SystemIcon",
                                                "themes_desktop_icon", "computer.theme", true, false, themePkgName,
                                                themeIconName));
                            else
                                ((MainActivity) context)
                                        .addShortcut(new ViewItem(context
                                                .getString(R.string.theme1), "SystemIcon",
                                                "themes_desktop_icon", "computer.theme"));
                        }
                        ((MainActivity) context).desktopView
                                .refreshAppGrid();

                        // Reached after the grid refresh, which runs even when no flag changed.
                        // Here dialog is the button's DialogInterface, and dismissing it fires the
                        // listener set below.
                        dialog.dismiss();
                    }

                }
            }
        });
        // The dismiss listener is attached after show. It still catches every close, since the
        // dialog cannot be cancelled and closes only through its buttons, which first need a user
        // tap.
        AlertDialog dialog = builder.create();
        dialog.show();

        // Both Cancel and OK end here, so setFlags runs after every use of the dialog.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ((MainActivity) context).setFlags();
            }
        });
    }
}

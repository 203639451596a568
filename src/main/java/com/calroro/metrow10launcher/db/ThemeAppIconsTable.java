package com.calroro.metrow10launcher.db;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.util.List;

/**
 * One icon offered by a theme package: the package and the drawable name inside it.
 */
@Table(name = "ThemeAppIconsTable")
public class ThemeAppIconsTable extends Model {

    @Column(name = "themePkg")
    public String themePkg;

    @Column(name = "themResIdName")
    public String themResIdName;

    /**
     * The icons of one theme package, in the order they were stored.
     */
    public static List<ThemeAppIconsTable> getIcons(String themePkg) {
        return new Select()
                .from(ThemeAppIconsTable.class)
                .where("themePkg = ?", themePkg)
                .orderBy("Id ASC")
                .execute();
    }
}

package com.calroro.metrow10launcher.db;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * One icon offered by a theme package: the package and the drawable name inside it.
 */
@Table(name = "ThemeAppIconsTable")
public class ThemeAppIconsTable extends Model {

    @Column(name = "themePkg")
    public String themePkg;

    @Column(name = "themResIdName")
    public String themResIdName;
}

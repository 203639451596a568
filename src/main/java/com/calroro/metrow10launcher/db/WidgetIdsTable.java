/*
 * ActiveAndroid model for one row of the WidgetIdsTable table, whose single declared column,
 * widgetId, holds an int id.
 */
package com.calroro.metrow10launcher.db;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "WidgetIdsTable")
public class WidgetIdsTable extends Model {


    @Column(name = "widgetId")
    public int id;


    public void setWidgetIdsTable(int id) {
        this.id = id;
    }
}

/*
 * Stores widget ids as rows of WidgetIdsTable through ActiveAndroid. It can save one id, insert a
 * list in one transaction, delete every row or the rows holding one id, and read all rows back.
 */
package com.calroro.metrow10launcher.db;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.List;

public class WidgetIdsDAO {

    public void save(int id) {
        WidgetIdsTable item = new WidgetIdsTable();
        item.setWidgetIdsTable(id);
        item.save();
    }

    /**
     * Only the id of each element is copied into a fresh row, so the passed models are never saved
     * themselves.
     */
    public void bulkInsert(List<WidgetIdsTable> insertList) {
        ActiveAndroid.beginTransaction();
        try {
            for (int i = 0; i < insertList.size(); i++) {
                WidgetIdsTable item = new WidgetIdsTable();
                item.id = insertList.get(i).id;
                item.save();
            }
            // If any save throws, this line is skipped and endTransaction in the finally block
            // rolls back every row inserted so far.
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    public void deleteAll() {
        new Delete().from(WidgetIdsTable.class).execute();
    }

    public void deleteItem(int id) {
        // Deletes every row whose widgetId equals id, so duplicate rows go together.
        new Delete().from(WidgetIdsTable.class).where("widgetId = ?", id).execute();
    }

    public List<WidgetIdsTable> getAll() {
        return new Select()
                .from(WidgetIdsTable.class)
                .execute();
    }
}

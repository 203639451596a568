// Stand-in for ActiveAndroid's Model (not served by any registry): base class of persisted rows.
package com.activeandroid;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

public abstract class Model {
    private Long mId;

    public Long getId() {
        return mId;
    }

    final void setId(Long id) {
        mId = id;
    }

    /**
     * This returns nothing, while ActiveAndroid's save returns the row id.
     */
    public void save() {
        TableInfo info = TableInfo.of(getClass());
        SQLiteDatabase db = ActiveAndroid.getDatabase();
        ContentValues values = info.toValues(this);
        if (mId != null && db.update("\"" + info.getName() + "\"", values,
                TableInfo.ID_COLUMN + " = ?", new String[] {mId.toString()}) > 0) {
            return;
        }
        if (mId != null) {
            values.put(TableInfo.ID_COLUMN, mId);
        }
        mId = db.insertOrThrow("\"" + info.getName() + "\"", null, values);
    }

    public void delete() {
        if (mId == null) {
            return;
        }
        ActiveAndroid.getDatabase().delete("\"" + TableInfo.of(getClass()).getName() + "\"",
                TableInfo.ID_COLUMN + " = ?", new String[] {mId.toString()});
        mId = null;
    }
}

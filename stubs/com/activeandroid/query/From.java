// Stand-in for ActiveAndroid's From (not served by any registry): the table, conditions and ordering of a query.
package com.activeandroid.query;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.TableInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class From {
    private final Class<? extends Model> mTable;
    private final boolean mDelete;
    private final List<String> mWhere = new ArrayList<>();
    private final List<String> mArgs = new ArrayList<>();
    private String mOrderBy;

    From(Class<? extends Model> table, boolean delete) {
        mTable = table;
        mDelete = delete;
    }

    public From where(String clause, Object... args) {
        mWhere.add(clause);
        addArgs(mArgs, args);
        return this;
    }

    public From orderBy(String orderBy) {
        mOrderBy = orderBy;
        return this;
    }

    // Select: the matching rows; Delete: deletes them and returns an empty list.
    public <T extends Model> List<T> execute() {
        SQLiteDatabase db = ActiveAndroid.getDatabase();
        if (mDelete) {
            StringBuilder sql = new StringBuilder("DELETE FROM ").append(quotedTable());
            appendWhere(sql, mWhere);
            db.execSQL(sql.toString(), args());
            // ActiveAndroid's From.execute returns null after a delete and tells content observers
            // of the table that it changed; this stub returns an empty list and notifies no
            // observer.
            return Collections.emptyList();
        }
        List<T> result = new ArrayList<>();
        TableInfo info = TableInfo.of(mTable);
        try (Cursor cursor = db.rawQuery(selectSql(-1), args())) {
            while (cursor.moveToNext()) {
                // Each row is loaded into a new model object here, whereas ActiveAndroid first
                // reuses a cached model with the same id.
                result.add(info.<T>load(cursor));
            }
        }
        return result;
    }

    public <T extends Model> T executeSingle() {
        if (mDelete) {
            throw new IllegalStateException("executeSingle() needs a Select");
        }
        TableInfo info = TableInfo.of(mTable);
        try (Cursor cursor = ActiveAndroid.getDatabase().rawQuery(selectSql(1), args())) {
            return cursor.moveToFirst() ? info.<T>load(cursor) : null;
        }
    }

    private String selectSql(int limit) {
        StringBuilder sql = new StringBuilder("SELECT * FROM ").append(quotedTable());
        appendWhere(sql, mWhere);
        if (mOrderBy != null) {
            sql.append(" ORDER BY ").append(mOrderBy);
        }
        if (limit >= 0) {
            sql.append(" LIMIT ").append(limit);
        }
        return sql.toString();
    }

    private String quotedTable() {
        return "\"" + TableInfo.of(mTable).getName() + "\"";
    }

    private String[] args() {
        return mArgs.toArray(new String[0]);
    }

    static void appendWhere(StringBuilder sql, List<String> clauses) {
        for (int i = 0; i < clauses.size(); i++) {
            sql.append(i == 0 ? " WHERE (" : " AND (").append(clauses.get(i)).append(')');
        }
    }

    static void addArgs(List<String> target, Object[] args) {
        if (args == null) {
            return;
        }
        for (Object arg : args) {
            if (arg == null) {
                throw new IllegalArgumentException("null argument; use IS NULL in the clause");
            } else if (arg instanceof Boolean) {
                target.add((Boolean) arg ? "1" : "0");
            } else {
                target.add(arg.toString());
            }
        }
    }
}

// Stand-in for ActiveAndroid's Update (not served by any registry): runs an UPDATE with bound arguments.
package com.activeandroid.query;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.TableInfo;

import java.util.ArrayList;
import java.util.List;

public final class Update {
    private final Class<? extends Model> mTable;
    private String mSet;
    private final List<String> mSetArgs = new ArrayList<>();
    private final List<String> mWhere = new ArrayList<>();
    private final List<String> mWhereArgs = new ArrayList<>();

    public Update(Class<? extends Model> table) {
        mTable = table;
    }

    public Update set(String setClause, Object... args) {
        mSet = setClause;
        mSetArgs.clear();
        From.addArgs(mSetArgs, args);
        return this;
    }

    public Update where(String clause, Object... args) {
        mWhere.add(clause);
        From.addArgs(mWhereArgs, args);
        return this;
    }

    public void execute() {
        if (mSet == null) {
            throw new IllegalStateException("Update without set()");
        }
        StringBuilder sql = new StringBuilder("UPDATE \"").append(TableInfo.of(mTable).getName())
                .append("\" SET ").append(mSet);
        From.appendWhere(sql, mWhere);
        List<String> args = new ArrayList<>(mSetArgs);
        args.addAll(mWhereArgs);
        ActiveAndroid.getDatabase().execSQL(sql.toString(), args.toArray(new String[0]));
    }
}

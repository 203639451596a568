// Stand-in for ActiveAndroid (not served by any registry): a small working ORM over Android's SQLite.
package com.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class ActiveAndroid {
    private static DatabaseHelper sHelper;

    private ActiveAndroid() {
    }

    public static synchronized void initialize(Configuration configuration) {
        if (sHelper != null) {
            return;
        }
        DatabaseHelper helper = new DatabaseHelper(configuration);
        helper.getWritableDatabase();
        sHelper = helper;
    }

    public static synchronized void initialize(Context context) {
        if (sHelper != null) {
            return;
        }
        initialize(new Configuration.Builder(context).create());
    }

    public static synchronized void dispose() {
        if (sHelper != null) {
            sHelper.close();
        }
        sHelper = null;
    }

    public static synchronized SQLiteDatabase getDatabase() {
        if (sHelper == null) {
            throw new IllegalStateException("ActiveAndroid is not initialized");
        }
        return sHelper.getWritableDatabase();
    }

    public static void beginTransaction() {
        getDatabase().beginTransaction();
    }

    public static void setTransactionSuccessful() {
        getDatabase().setTransactionSuccessful();
    }

    public static void endTransaction() {
        getDatabase().endTransaction();
    }

    private static final class DatabaseHelper extends SQLiteOpenHelper {
        private final Configuration mConfiguration;

        DatabaseHelper(Configuration configuration) {
            super(configuration.getContext(), configuration.getDatabaseName(), null,
                    configuration.getDatabaseVersion());
            mConfiguration = configuration;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            createTables(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // This only creates missing tables; ActiveAndroid's upgrade also runs the SQL scripts
            // under assets/migrations for the versions it passes.
            createTables(db);
        }

        @Override
        public void onOpen(SQLiteDatabase db) {
            // Also covers model classes added to an existing database file.
            if (!db.isReadOnly()) {
                createTables(db);
            }
        }

        private void createTables(SQLiteDatabase db) {
            for (Class<? extends Model> modelClass : mConfiguration.getModelClasses()) {
                db.execSQL(TableInfo.of(modelClass).getCreateSql());
            }
        }
    }
}

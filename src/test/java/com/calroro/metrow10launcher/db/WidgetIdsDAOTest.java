/*
 * Robolectric tests of WidgetIdsDAO against the ActiveAndroid SQLite database: one checks that the
 * running application is the instance FileExplorerApp.getInstance returns, then saves, deletes and
 * lists widget ids; the other checks how bulkInsert treats rows that are already stored.
 * ActiveAndroid is disposed after every test.
 */
package com.calroro.metrow10launcher.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.activeandroid.ActiveAndroid;
import com.calroro.metrow10launcher.FileExplorerApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WidgetIdsDAOTest {

    @After
    public void closeDatabase() {
        // Dispose closes the helper and clears it, so a later initialize call opens a new helper
        // instead of returning early on the old one.
        ActiveAndroid.dispose();
    }

    /**
     * The assertions compare whole lists, so they depend on getAll giving rows in the order they
     * were saved.
     */
    private static List<Integer> ids(WidgetIdsDAO dao) {
        List<Integer> ids = new ArrayList<>();
        for (WidgetIdsTable row : dao.getAll()) {
            ids.add(row.id);
        }
        return ids;
    }

    @Test
    public void appSetsUpDatabaseAndStoresWidgetIds() {
        assertSame(RuntimeEnvironment.getApplication(), FileExplorerApp.getInstance());
        WidgetIdsDAO dao = new WidgetIdsDAO();
        dao.save(7);
        dao.save(9);
        dao.save(11);
        assertEquals(List.of(7, 9, 11), ids(dao));

        dao.deleteItem(9);
        assertEquals(List.of(7, 11), ids(dao));

        dao.deleteAll();
        assertEquals(List.of(), ids(dao));
    }

    @Test
    public void bulkInsertAddsNewRowsInOneTransaction() {
        WidgetIdsDAO dao = new WidgetIdsDAO();
        dao.save(1);
        List<WidgetIdsTable> stored = dao.getAll();
        // Re-inserting the already stored row adds a second row instead of replacing the first, so
        // the ids read [1, 1].
        dao.bulkInsert(stored);
        assertEquals(List.of(1, 1), ids(dao));
    }
}

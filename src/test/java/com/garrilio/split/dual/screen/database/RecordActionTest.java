/*
 * Checks the bookmark, history and home-grid tables of RecordAction against the Robolectric
 * application context. Each test gets a new RecordAction opened before it and closed after it, so
 * every call runs between open and close. The tests fix the matching rules: bookmarks and grid
 * items are found by URL alone, history keeps one row per URL with the latest visit first, and the
 * grid lists its items by ordinal rather than by the order they were added.
 */
package com.garrilio.split.dual.screen.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garrilio.split.dual.screen.view.GridItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecordActionTest {
    private RecordAction action;

    @Before
    public void open() {
        action = new RecordAction(RuntimeEnvironment.getApplication());
        // All calls in a test go through this opened handle, and the @After step closes it again.
        action.open(true);
    }

    @After
    public void close() {
        action.close();
    }

    @Test
    public void bookmarkIsFoundByUrlUntilDeleted() {
        assertFalse(action.checkBookmark("https://a.org/"));
        action.addBookmark(new Record("A", "https://a.org/", 1));
        assertTrue(action.checkBookmark("https://a.org/"));
        assertFalse(action.checkBookmark("https://b.org/"));
        // The record passed here has a different title and time from the saved one, yet the
        // bookmark still goes, so deletion matches on the URL only.
        action.deleteBookmark(new Record("other title", "https://a.org/", 2));
        assertFalse(action.checkBookmark("https://a.org/"));
        assertTrue(action.listBookmarks().isEmpty());
    }

    @Test
    public void historyIsNewestFirstAndRevisitMovesUp() {
        action.addHistory(new Record("A", "https://a.org/", 1));
        action.addHistory(new Record("B", "https://b.org/", 2));
        // This adds A's URL again with a later time. The list still has two rows and "A again"
        // heads it, so a revisit replaces the old row and moves it to the top.
        action.addHistory(new Record("A again", "https://a.org/", 3));
        List<Record> list = action.listHistory();
        assertEquals(2, list.size());
        assertEquals("A again", list.get(0).getTitle());
        assertEquals("https://b.org/", list.get(1).getURL());

        action.deleteHistory(list.get(1));
        assertEquals(1, action.listHistory().size());
    }

    @Test
    public void gridRefusesDuplicateUrlAndListsByOrdinal() {
        assertTrue(action.addGridItem(new GridItem("B", "https://b.org/", "b.png", 1)));
        assertTrue(action.addGridItem(new GridItem("A", "https://a.org/", "a.png", 0)));
        // The URL repeats B's, so addGridItem returns false and stores nothing; the list below
        // still has two items.
        assertFalse(action.addGridItem(new GridItem("B2", "https://b.org/", "b2.png", 2)));
        assertTrue(action.checkGridItem("https://b.org/"));

        List<GridItem> list = action.listGrid();
        assertEquals(2, list.size());
        // A was added second but has ordinal 0, so it comes first: the list is [A(0), B(1)].
        assertEquals("a.png", list.get(0).getFilename());
        assertEquals(1, list.get(1).getOrdinal());

        // Deleting the first listed item removes A, leaving only B.
        action.deleteGridItem(list.get(0));
        assertFalse(action.checkGridItem("https://a.org/"));
        assertEquals(1, action.listGrid().size());
    }
}

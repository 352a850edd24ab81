/*
 * Inserts three searches into the SearchHistory singleton, one of them twice, then checks that
 * getRecent returns each text only once with the latest insert first. It then checks that clearAll
 * leaves the list empty.
 */
package com.mivavel.ebook.common.db;

import com.mivavel.ebook.mvp.model.entity.SearchRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SearchHistoryTest {

    @Test
    public void keepsSearchesNewestFirstOnceEachAndClears() {
        SearchHistory history = SearchHistory.getInstance(RuntimeEnvironment.getApplication());
        // "dragon" is inserted again after "sword", so the expected list has two entries, dragon
        // then sword, rather than three.
        for (String text : new String[]{"dragon", "sword", "dragon"}) {
            SearchRecord record = new SearchRecord();
            record.setContent(text);
            history.insert(record);
        }
        List<SearchRecord> recent = history.getRecent();
        assertEquals(2, recent.size());
        assertEquals("dragon", recent.get(0).getContent());
        assertEquals("sword", recent.get(1).getContent());

        history.clearAll();
        assertTrue(history.getRecent().isEmpty());
    }
}

/*
 * Robolectric tests of the bookshelf tab and the read history screen, run against a fresh
 * ApiServer started in setUp and stopped in tearDown. The shelf test seeds the server's shelf
 * directly through BookApi, then follows the app from logged out to logged in through opening,
 * removing and the add slot. The history test fills the local store through BookItemManager, as
 * the reader does, and checks order and navigation.
 */
package com.mivavel.ebook.mvp.ui;

import android.app.Dialog;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.branenex.app.components.book.BookItemManager;
import com.branenex.z.components.entity.BookItem;
import com.mivavel.ebook.AppRunner;
import com.mivavel.ebook.R;
import com.mivavel.ebook.StubServer;
import com.mivavel.ebook.api.BookApi;
import com.mivavel.ebook.api.client.RetrofitClient;
import com.mivavel.ebook.api.remote.BookshelfRemote;
import com.mivavel.ebook.mvp.model.entity.Book;
import com.mivavel.ebook.mvp.ui.activity.BookReaderActivity;
import com.mivavel.ebook.mvp.ui.activity.MainActivity;
import com.mivavel.ebook.mvp.ui.activity.ReadHistoryActivity;
import com.mivavel.ebook.navigation.PrefsHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.ApiServer;

import static com.mivavel.ebook.mvp.ui.AccountUi.click;
import static com.mivavel.ebook.mvp.ui.AccountUi.item;
import static com.mivavel.ebook.mvp.ui.AccountUi.open;
import static com.mivavel.ebook.mvp.ui.AccountUi.started;
import static com.mivavel.ebook.mvp.ui.AccountUi.tab;
import static com.mivavel.ebook.mvp.ui.AccountUi.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The bookshelf tab and read history, from MainActivity against the local server.
 */
@RunWith(RobolectricTestRunner.class)
public class ShelfTest {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Logged out only the add slot; after login the server's shelf, reader, edit and remove, add slot -> Home. */
    @Test
    public void shelfShowsServerBooksRemovesCheckedOnesAndAddSlotGoesHome() throws Exception {
        // StubServer.login only gets a token from the server; nothing is saved in the app, so
        // MainActivity starts logged out.
        String token = StubServer.login("shelf");
        // Added in order 101, 102, 103, so newest first is 103, 102, 101.
        for (String id : new String[]{"101", "102", "103"}) {
            RetrofitClient.getInstance().createService(BookApi.class).addToBookshelf(token, id).blockingFirst();
        }
        MainActivity main = AppRunner.startToMain();
        BottomNavigationView nav = main.findViewById(R.id.nav_view);
        View shelf = tab(main, R.id.navigation_bookshelf, "bookshelf");
        RecyclerView grid = shelf.findViewById(R.id.recyclerView);
        // Logged out, the grid holds only the add slot and the edit button is hidden.
        assertEquals(1, grid.getAdapter().getItemCount());
        assertFalse(shelf.findViewById(R.id.toolbarRightLayout).isShown());

        // Logged in elsewhere: coming back to the tab loads the shelf, newest first.
        PrefsHelper.putString(main, "user_token", token);
        tab(main, R.id.navigation_home, "home");
        tab(main, R.id.navigation_bookshelf, "bookshelf");
        // Three books plus the add slot.
        StubServer.await(() -> grid.getChildCount() == 4);
        assertEquals(Arrays.asList("The Clockmaker's Riddle", "Salt and Compass", "The Lantern Keeper"),
                AppRunner.shownTexts(grid));
        click(item(grid, 0));
        // The first cell is the newest book, 103.
        assertEquals(103L, started(main, BookReaderActivity.class).getLongExtra("book_id", -1));

        click(shelf.findViewById(R.id.toolbarRightLayout));
        // The edit bar opens as a dialog holding the remove action.
        Dialog bar = ShadowDialog.getLatestDialog();
        TextView remove = bar.findViewById(R.id.llRemoveBook);
        // With nothing checked, remove only toasts.
        click(remove);
        assertEquals(main.getString(R.string.str_select_book_remove), toast());
        // Checks the first and third books, 103 and 101; the label counts the two.
        click(item(grid, 0));
        click(item(grid, 2));
        assertEquals("Remove from bookshelf (2)", remove.getText().toString());
        click(remove);
        // 102 and the add slot remain, and the edit bar closes.
        StubServer.await(() -> grid.getAdapter().getItemCount() == 2);
        assertFalse(bar.isShowing());
        assertEquals(Arrays.asList("Salt and Compass"), AppRunner.shownTexts(grid));
        List<String> left = new ArrayList<>();
        // The server's shelf agrees: only book 102 is left.
        for (Book b : new BookshelfRemote().getBookshelf(token).blockingFirst().getData().getList()) {
            left.add(b.getBook_id());
        }
        assertEquals(Arrays.asList("102"), left);

        // The add slot is now at position 1; it selects Home and shows its fragment.
        click(item(grid, 1));
        assertEquals(R.id.navigation_home, nav.getSelectedItemId());
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("home").getView().isShown());
    }

    /** Empty history notice; books kept locally by the reader, newest first; a row opens the reader. */
    @Test
    public void readHistoryListsLocalBooksNewestFirstAndOpensTheReader() throws Exception {
        MainActivity main = AppRunner.startToMain();
        View mine = tab(main, R.id.navigation_mine, "mine");
        click(mine.findViewById(R.id.rlReadHistory));
        ReadHistoryActivity empty = open(main, ReadHistoryActivity.class);
        // No books are stored locally yet, so the empty notice shows.
        StubServer.await(() -> empty.findViewById(R.id.errorEmptyView).isShown());
        assertTrue(AppRunner.shownTexts(empty.findViewById(R.id.errorEmptyView))
                .contains(main.getString(R.string.str_no_history)));

        // As the reader stores a book it opens (BookReaderActivity, book info reply).
        for (String[] book : new String[][]{{"107", "The Baker on Vine Street"}, {"108", "Midnight Platform"}}) {
            BookItem item = new BookItem();
            item.QDBookId = Long.parseLong(book[0]);
            item.BookName = book[1];
            assertEquals(0, BookItemManager.getInstance().putBook(item, true));
            // A short pause so the second book is stored later than the first.
            Thread.sleep(5);
        }
        click(mine.findViewById(R.id.rlReadHistory));
        ReadHistoryActivity history = open(main, ReadHistoryActivity.class);
        RecyclerView list = history.findViewById(R.id.recyclerView);
        StubServer.await(() -> list.getChildCount() == 2);
        List<String> texts = AppRunner.shownTexts(list);
        // Each row contributes two shown texts, so the second row's title is at index 2.
        assertEquals("Midnight Platform", texts.get(0));
        assertEquals("The Baker on Vine Street", texts.get(2));
        assertFalse(history.findViewById(R.id.errorEmptyView).isShown());
        // Row 1 is the older book, 107.
        click(item(list, 1));
        assertEquals(107L, started(history, BookReaderActivity.class).getLongExtra("book_id", -1));
    }
}

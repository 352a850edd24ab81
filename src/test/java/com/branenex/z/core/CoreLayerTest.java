package com.branenex.z.core;

import android.content.ContentValues;
import android.graphics.Bitmap;

import com.branenex.app.components.book.ChapterManager;
import com.branenex.reader.components.chapter.ApiUrls;
import com.branenex.z.components.database.BookMarkDao;
import com.branenex.z.components.database.BookStore;
import com.branenex.z.components.database.ChapterDao;
import com.branenex.z.components.entity.BookItem;
import com.branenex.z.components.entity.BookMarkItem;
import com.branenex.z.components.entity.ChapterItem;
import com.branenex.z.components.preferences.ReaderPreferences;
import com.branenex.z.components.settings2.ReaderSettings;
import com.branenex.z.core.error.ErrorMessages;
import com.branenex.z.core.file.FileUtils;
import com.branenex.z.core.image.BitmapCache;
import com.branenex.z.core.network.HttpManager;
import com.branenex.z.core.network.ResponseMapper;
import com.branenex.z.core.network.Result;
import com.mivavel.ebook.MainApplication;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CoreLayerTest {

    @Test
    public void appStartSetsContextAndImageCache() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MainApplication);
        assertSame(RuntimeEnvironment.getApplication(), AppContext.getApplication());
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        BitmapCache.putBitmap("cover-1", bitmap);
        assertSame(bitmap, BitmapCache.getBitmap("cover-1"));
    }

    @Test
    public void shelfBooksAndExtrasAreStored() {
        BookItem book = new BookItem();
        book.QDBookId = 501;
        book.BookName = "Shelf Book";
        book.OpTime = 1000;
        assertTrue(BookStore.insertBook(book));
        BookItem older = new BookItem();
        older.QDBookId = 502;
        older.BookName = "Older";
        older.OpTime = 10;
        assertTrue(BookStore.insertBook(older));

        ArrayList<BookItem> shelf = BookStore.queryBookShelf(0, -1, 0, 20, false);
        assertEquals(2, shelf.size());
        assertEquals("Shelf Book", shelf.get(0).BookName);

        ContentValues values = new ContentValues();
        values.put("Status", -2);
        BookStore.updateBookById(older.BookId, values);
        assertEquals(1, BookStore.queryBookShelf(0, -1, 0, 20, false).size());
        assertEquals(2, BookStore.queryBookShelf(0, -1, 0, 20, true).size());

        assertTrue(BookStore.saveBookExtra(book.BookId, "IsOffline", "1"));
        assertTrue(BookStore.saveBookExtra(book.BookId, "IsOffline", "0"));
        assertEquals("0", BookStore.getBookExtra(book.BookId, "IsOffline"));
    }

    @Test
    public void chaptersAreStoredInShowOrderAndUpdated() {
        ChapterDao dao = new ChapterDao(77, 5);
        ArrayList<ChapterItem> chapters = new ArrayList<>();
        chapters.add(chapter(12, "Two", 1));
        chapters.add(chapter(11, "One", 0));
        assertTrue(dao.insertChapters(chapters));

        ArrayList<ChapterItem> stored = dao.queryChapters();
        assertEquals(2, stored.size());
        assertEquals("One", stored.get(0).ChapterName);

        ChapterItem bought = stored.get(1);
        bought.Paid = 1;
        ArrayList<ChapterItem> update = new ArrayList<>();
        update.add(bought);
        assertTrue(dao.updateChapters(update));
        assertEquals(1, new ChapterDao(77, 5).queryChapters().get(1).Paid);
        assertTrue(new ChapterDao(78, 5).queryChapters().isEmpty());

        // A list that holds a chapter already stored still inserts the new ones.
        ArrayList<ChapterItem> again = new ArrayList<>();
        again.add(chapter(11, "One", 0));
        again.add(chapter(13, "Three", 2));
        assertTrue(dao.insertChapters(again));
        assertEquals(3, dao.queryChapters().size());
    }

    @Test
    public void oldFileIsCopiedIntoFoldersNotYetMade() {
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        File old = new File(dir, "old.db");
        assertTrue(FileUtils.writeText(old, "rows", "UTF-8"));
        File copy = new File(dir, "a/b/new.db");
        FileUtils.copyFile(old, copy, true);
        assertEquals("rows", FileUtils.readText(copy));
    }

    @Test
    public void bookmarksAreSavedFoundAndDeleted() {
        BookMarkDao dao = new BookMarkDao(88, 5);
        BookMarkItem mark = new BookMarkItem();
        mark.Type = BookMarkItem.TYPE_NORMAL;
        mark.Position = 3;
        mark.Position2 = 120;
        mark.CreateTime = 5000;
        mark.Description = "a line";
        assertTrue(dao.saveBookMark(mark) > 0);
        assertEquals(0, dao.saveBookMark(mark));

        ArrayList<BookMarkItem> marks = dao.getSortedBookMarks();
        assertEquals(1, marks.size());
        assertTrue(dao.hasBookMark(mark));

        assertTrue(dao.markAsDeleted(marks.get(0)));
        assertTrue(dao.getSortedBookMarks().isEmpty());
    }

    @Test
    public void readerSettingsAndPreferencesKeepValues() {
        ReaderSettings settings = ReaderSettings.getInstance();
        settings.setFontSize(44);
        settings.setPageSwitch(5);
        settings.loadSettings();
        assertEquals(44, settings.getFontSize());
        assertEquals(5, settings.getPageSwitch());

        ReaderPreferences preferences = ReaderPreferences.getInstance();
        assertFalse(preferences.isAutoBuyNextChapter());
        preferences.setAutoBuyNextChapter(true);
        assertTrue(preferences.isAutoBuyNextChapter());
        assertFalse(preferences.hasLoginToken());
        assertEquals(0, preferences.getUserId());
    }

    @Test
    public void httpManagerGetsAndPostsWithResultCodes() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ok", exchange -> reply(exchange, 200, "{\"error\":0}"));
        server.createContext("/post", exchange -> {
            String form = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next();
            // A plain form must not be declared gzip.
            boolean encoded = exchange.getRequestHeaders().containsKey("Content-Encoding");
            reply(exchange, encoded ? 415 : 200, "{\"form\":\"" + form + "\"}");
        });
        server.createContext("/gone", exchange -> reply(exchange, 404, "no"));
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            Result ok = offMainThread(() -> new HttpManager().get(base + "/ok"));
            assertTrue(ok.isSuccess());
            assertEquals(0, ok.getJson().getInt("error"));

            ContentValues form = new ContentValues();
            form.put("book_id", "9");
            Result posted = offMainThread(() -> new HttpManager().postSync(base + "/post", form));
            assertTrue(posted.isSuccess());
            assertEquals("book_id=9", posted.getJson().getString("form"));

            Result missing = offMainThread(() -> new HttpManager().get(base + "/gone"));
            assertFalse(missing.isSuccess());
            assertEquals(404, missing.getCode());
        } finally {
            server.stop(0);
        }
        assertEquals(-79900, ResponseMapper.fromException(new SocketTimeoutException()).getCode());
    }

    @Test
    public void chapterListUpdatesRunAgainAfterABrokenReply() throws Exception {
        String[] body = {"{\"error\":0,\"data\":{\"chapter\":["};
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/book/chapter", exchange -> reply(exchange, 200, body[0]));
        server.start();
        ApiUrls.setBaseUrl("http://127.0.0.1:" + server.getAddress().getPort());
        try {
            ChapterManager manager = ChapterManager.getInstance(79);
            try {
                offMainThread(() -> manager.updateChapterList(false, false));
            } catch (ExecutionException expected) {
            }
            body[0] = "{\"error\":0,\"data\":{\"chapter\":[]}}";
            assertEquals(0, (int) offMainThread(() -> manager.updateChapterList(false, false)));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void errorMessagesMapCodes() {
        String timeout = ErrorMessages.getErrorMessage(-79900);
        String offline = ErrorMessages.getErrorMessage(-79904);
        assertNotEquals(timeout, offline);
        assertTrue(offline.contains("-79904"));
        assertEquals(timeout.replace("-79900", "-12345"), ErrorMessages.getErrorMessage(-12345));
    }

    private static ChapterItem chapter(long id, String name, long order) {
        ChapterItem item = new ChapterItem();
        item.ChapterId = id;
        item.ChapterName = name;
        item.ShowOrder = order;
        return item;
    }

    private static <T> T offMainThread(Callable<T> call) throws Exception {
        return Executors.newSingleThreadExecutor().submit(call).get();
    }

    private static void reply(com.sun.net.httpserver.HttpExchange exchange, int status, String body)
            throws java.io.IOException {
        byte[] bytes = body.getBytes("UTF-8");
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}

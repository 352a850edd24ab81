/*
 * Defines the base for per-book chapter loaders, with subclasses supplying loading, preloading,
 * renderer creation and message handling. The book id is fixed when the loader is built, while the
 * listener and page builder are set later and read by subclasses. Handler messages are passed
 * straight on to processMessage.
 */
package com.branenex.z.readerengine.loader;

import android.os.Handler;
import android.os.Message;

import com.branenex.z.core.WeakHandler;
import com.branenex.z.readerengine.listeners.ChapterLoadListener;
import com.branenex.readerengine.page.AbstractPageLayout;

public abstract class ChapterLoader implements Handler.Callback {

    protected long bookId;
    protected ChapterLoadListener listener;
    protected AbstractPageLayout pageBuilder;

    public ChapterLoader(long bookId) {
        this.bookId = bookId;
        new WeakHandler(this);
    }

    public void setListener(ChapterLoadListener listener) {
        this.listener = listener;
    }

    public abstract boolean loadChapter(long chapterId, boolean retry);

    public abstract void preloadChapter(long chapterId, boolean retry);

    public abstract void createRenderer(int pageWidth, int pageHeight);

    public abstract boolean processMessage(Message msg);

    @Override
    public boolean handleMessage(Message msg) {
        // Whatever processMessage returns is returned here as the Handler.Callback result, so
        // false leaves the message unhandled.
        return processMessage(msg);
    }
}

package com.mivavel.ebook.contract;

import com.mivavel.ebook.base.BaseView;
import com.mivavel.ebook.mvp.model.entity.BookshelfData;

/**
 * Bookshelf screen: data delivery and the callbacks around removing books.
 */
public interface BookshelfView extends BaseView {
    void showBookshelf(BookshelfData data);

    void onRemoveEnd();

    void onBooksRemoved();

    void onRemoveStart();
}

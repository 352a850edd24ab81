package com.mivavel.ebook.contract;

import com.mivavel.ebook.base.BaseView;
import com.mivavel.ebook.mvp.model.entity.BookshelfData;

/**
 * Bookshelf screen: data delivery, refresh lifecycle and an empty-result callback.
 */
public interface BookshelfView extends BaseView {
    void showBookshelf(BookshelfData data);

    void onRefreshStart();

    void onRefreshComplete();

    void onDataEmpty();
}

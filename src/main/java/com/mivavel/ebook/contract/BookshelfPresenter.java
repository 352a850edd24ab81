package com.mivavel.ebook.contract;

/**
 * Presenter contract for the bookshelf screen; declares no methods yet.
 */
public interface BookshelfPresenter {
}

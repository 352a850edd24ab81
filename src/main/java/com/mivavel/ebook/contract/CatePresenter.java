package com.mivavel.ebook.contract;

/**
 * Presenter contract for the category screen; declares no methods yet.
 */
public interface CatePresenter {
}

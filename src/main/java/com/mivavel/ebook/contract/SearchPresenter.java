package com.mivavel.ebook.contract;

/**
 * Presenter contract for the search screen; declares no methods yet.
 */
public interface SearchPresenter {
}

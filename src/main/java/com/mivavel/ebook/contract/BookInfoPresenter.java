package com.mivavel.ebook.contract;

/**
 * Presenter contract for the book info screen; declares no methods.
 */
public interface BookInfoPresenter {
}

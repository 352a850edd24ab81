package com.mivavel.ebook.contract;

/**
 * Presenter contract for the user screen; declares no methods yet.
 */
public interface UserPresenter {
}

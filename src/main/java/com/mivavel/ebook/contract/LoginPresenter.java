package com.mivavel.ebook.contract;

/**
 * Presenter contract for the login screen; declares no methods yet.
 */
public interface LoginPresenter {
}

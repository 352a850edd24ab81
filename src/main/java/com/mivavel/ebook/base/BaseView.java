/*
 * Declares the loading and error callbacks that each screen's view implements.
 */
package com.mivavel.ebook.base;

public interface BaseView {
    void hideLoading();

    void showLoading();

    void hideError();

    void showError();
}

package com.mivavel.ebook.contract;

/**
 * Presenter contract for generic data screens; declares no methods yet.
 */
public interface DataPresenter {

}

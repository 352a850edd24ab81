package com.mivavel.ebook.contract;

/**
 * Presenter contract for untyped object screens; declares no methods yet.
 */
public interface ObjectPresenter {

}

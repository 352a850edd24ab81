package com.mivavel.ebook.contract;

/**
 * Presenter contract for the consume screen; declares no methods yet.
 */
public interface ConsumePresenter {
}

package com.mivavel.ebook.contract;

/**
 * Presenter contract for the recommend screen; declares no methods yet.
 */
public interface RecommendPresenter {
}

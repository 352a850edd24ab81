package com.mivavel.ebook.contract;

/**
 * Presenter contract for the chapter screen; declares no methods yet.
 */
public interface ChapterPresenter {
}

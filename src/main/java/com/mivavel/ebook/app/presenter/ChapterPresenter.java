/*
 * Loads a range of a book's chapters into the view. The request runs on the IO scheduler and
 * results come back on the Android main thread. Loading is shown at subscription and hidden last.
 */
package com.mivavel.ebook.app.presenter;

import com.mivavel.ebook.contract.ChapterView;
import com.mivavel.ebook.api.remote.ChapterRemote;
import com.mivavel.ebook.mvp.model.entity.BaseResponse;
import com.mivavel.ebook.mvp.model.entity.ChapterData;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

public class ChapterPresenter {
    private final ChapterView view;
    private final ChapterRemote api;

    public ChapterPresenter(ChapterView view) {
        this.view = view;
        this.api = new ChapterRemote();
    }

    /**
     * startChapterId and limit are passed through unchanged, so the server decides what zero,
     * negative or null values mean. On success, showChapters runs before hideError. A non-success
     * response calls neither, and only hideLoading follows.
     */
    public void loadChapter(String token, String bookId, String startChapterId, int limit) {
        // The presenter keeps no position between calls, so the caller supplies startChapterId
        // each time it wants another range.
        api.getChapters(token, bookId, startChapterId, limit)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> view.showLoading())
                .doFinally(() -> view.hideLoading())
                .subscribe(new DisposableObserver<BaseResponse<ChapterData>>() {
                    @Override
                    public void onNext(BaseResponse<ChapterData> chapterDataBaseResponse) {
                        if (chapterDataBaseResponse.isSuccess()) {
                            view.showChapters(chapterDataBaseResponse.getData());
                            view.hideError();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request calls showError and then hideLoading, and calls nothing
                        // else on the view. The error stays until a later successful call runs
                        // hideError.
                        view.showError();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}

/*
 * Loads one book's details into a view. The request runs on the IO scheduler and results come back
 * on the Android main thread. The view's loading indicator is shown at subscription and hidden
 * when the stream ends. The presenter creates its own BookInfoRemote and keeps the view it was
 * given.
 */
package com.mivavel.ebook.app.presenter;

import com.mivavel.ebook.contract.BookInfoView;
import com.mivavel.ebook.api.remote.BookInfoRemote;
import com.mivavel.ebook.mvp.model.entity.BaseResponse;
import com.mivavel.ebook.mvp.model.entity.BookInfo;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

public class BookInfoPresenter {
    private BookInfoView view;
    private final BookInfoRemote api;

    public BookInfoPresenter(BookInfoView view) {
        this.view = view;
        this.api = new BookInfoRemote();
    }

    /**
     * On success the view gets hideError and then showBookInfo. A non-success reply changes
     * nothing but the loading state. A failure calls showError before hideLoading.
     */
    public void loadBookInfo(String bookId, String token) {
        api.getBookInfo(bookId, token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> view.showLoading())
                .doFinally(() -> view.hideLoading())
                .subscribe(new DisposableObserver<BaseResponse<BookInfo>>() {
                    @Override
                    public void onNext(BaseResponse<BookInfo> bookInfoBaseResponse) {
                        if (bookInfoBaseResponse.isSuccess()) {
                            view.hideError();
                            view.showBookInfo(bookInfoBaseResponse.getData());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.showError();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}

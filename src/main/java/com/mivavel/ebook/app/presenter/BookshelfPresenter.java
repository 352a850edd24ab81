/*
 * Drives the bookshelf view: loadBookshelf fetches the shelf and removeBooks deletes books. Each
 * runs its request on the IO scheduler and calls the view back on the Android main thread. Both
 * use the BookshelfRemote created in the constructor. Each call starts its own request,
 * independent of any request still running.
 */
package com.mivavel.ebook.app.presenter;

import com.mivavel.ebook.contract.BookshelfView;
import com.mivavel.ebook.api.remote.BookshelfRemote;
import com.mivavel.ebook.mvp.model.entity.BaseResponse;
import com.mivavel.ebook.mvp.model.entity.BookshelfData;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

public class BookshelfPresenter {
    private BookshelfView view;
    private final BookshelfRemote api;

    public BookshelfPresenter(BookshelfView view) {
        this.view = view;
        this.api = new BookshelfRemote();
    }

    /**
     * No loading state is shown here. The view hears only a success reply, through showBookshelf.
     * A non-success reply or a failed request produces no callback, so the view keeps whatever it
     * showed before.
     */
    public void loadBookshelf(String token) {
        api.getBookshelf(token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<BaseResponse<BookshelfData>>() {
                    @Override
                    public void onNext(BaseResponse<BookshelfData> bookshelfDataBaseResponse) {
                        if (bookshelfDataBaseResponse.isSuccess()) {
                            view.showBookshelf(bookshelfDataBaseResponse.getData());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * The view callbacks run in this order. onRemoveStart fires at subscribe time on the calling
     * thread. onBooksRemoved fires only for a success response. onRemoveEnd fires last,
     * after the call ends in any way, including an error.
     */
    public void removeBooks(String token, String bookIds) {
        // bookIds is passed through as one string, so the whole batch gets a single reply. A
        // failure reaches the empty onError, so the view sees only onRemoveStart and onRemoveEnd,
        // the same as for a non-success reply.
        api.removeBookshelf(token, bookIds)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe((disposable) -> view.onRemoveStart())
            .doFinally(() -> view.onRemoveEnd())
            .subscribe(new DisposableObserver<BaseResponse>() {
                @Override
                public void onNext(BaseResponse baseResponse) {
                    if (baseResponse.isSuccess()) {
                        view.onBooksRemoved();
                    }
                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onComplete() {

                }
            });
    }
}

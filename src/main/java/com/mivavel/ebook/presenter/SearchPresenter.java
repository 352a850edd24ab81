/*
 * Runs a paged book search for a SearchView. The request goes out on the io scheduler and the
 * result arrives on the main thread. The loading state wraps it through doOnSubscribe and
 * doFinally, and a network error calls showError.
 */
package com.mivavel.ebook.presenter;

import com.mivavel.ebook.api.remote.SearchRemote;
import com.mivavel.ebook.contract.SearchView;
import com.mivavel.ebook.mvp.model.entity.BaseResponse;
import com.mivavel.ebook.mvp.model.entity.SearchData;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

public class SearchPresenter {
    private SearchView view;
    private final SearchRemote repository;

    public SearchPresenter(SearchView view) {
        this.view = view;
        this.repository = new SearchRemote();
    }

    /**
     * keyword and pageNum go to the repository unchanged. This method does no trimming, no empty
     * check and no page bounds.
     */
    public void searchBooks(String keyword, int pageNum) {
        repository.searchBooks(keyword, pageNum).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                doOnSubscribe(disposable -> {
                    view.showLoading();
                })
                .doFinally(() -> view.hideLoading()).
                subscribe(new DisposableObserver<BaseResponse<SearchData>>() {
                    @Override
                    public void onNext(BaseResponse<SearchData> response) {
                        // Only successful responses reach the view. A failed response leaves the
                        // view without a result, apart from the loading view being hidden.
                        if (response.isSuccess()) {
                            view.showSearchResult(response.getData());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // hideError is never called here, so an error view from an earlier search
                        // stays up after a later successful one.
                        view.showError();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


}

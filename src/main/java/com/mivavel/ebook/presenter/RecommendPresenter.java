/*
 * Loads the recommendation list for a RecommendView. The request runs on the io scheduler and
 * delivers on the main thread. The loading state wraps the request through doOnSubscribe and
 * doFinally, a network error calls showError, and only a successful response reaches
 * showRecommends.
 */
package com.mivavel.ebook.presenter;

import com.mivavel.ebook.api.remote.RecommendRemote;
import com.mivavel.ebook.contract.RecommendView;
import com.mivavel.ebook.mvp.model.entity.BaseResponse;
import com.mivavel.ebook.mvp.model.entity.RecommendData;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

public class RecommendPresenter {
    private RecommendView view;
    private final RecommendRemote repository;

    public RecommendPresenter(RecommendView view) {
        this.view = view;
        this.repository = new RecommendRemote();
    }

    public void loadRecommendations() {
        repository.getRecommendations().
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                doOnSubscribe(disposable -> {
                    // Runs at subscription, before the request leaves, and doFinally hides it
                    // again on completion or error.
                    view.showLoading();
                })
                .doFinally(() -> view.hideLoading()).
                subscribe(new DisposableObserver<BaseResponse<RecommendData>>() {
                    @Override
                    public void onNext(BaseResponse<RecommendData> response) {
                        // hideError runs only after successful data is shown. An unsuccessful
                        // response calls neither method, while an error calls showError.
                        if (response.isSuccess()) {
                            view.showRecommends(response.getData());
                            view.hideError();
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

/*
 * Loads a channel's category page into the view. The request runs on the IO scheduler and results
 * come back on the Android main thread. Loading is shown at subscription and hidden when the
 * stream ends.
 */
package com.mivavel.ebook.app.presenter;

import com.mivavel.ebook.contract.CateView;
import com.mivavel.ebook.api.remote.CategoryRemote;
import com.mivavel.ebook.mvp.model.entity.BaseResponse;
import com.mivavel.ebook.mvp.model.entity.CateData;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

public class CatePresenter {
    private CateView view;
    private final CategoryRemote api;

    public CatePresenter(CateView view) {
        this.view = view;
        this.api = new CategoryRemote();
    }

    /**
     * channel is forwarded unchanged. Success calls showCates, and a failure calls showError
     * before hideLoading. A non-success reply calls neither. Nothing in this presenter clears an
     * error shown by an earlier failure.
     */
    public void loadCates(String channel) {
        api.getCategories(channel)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe((__) -> view.showLoading())
            .doFinally(() -> view.hideLoading())
            .subscribe(new DisposableObserver<BaseResponse<CateData>>() {
                @Override
                public void onNext(BaseResponse<CateData> cateDataBaseResponse) {
                    if (cateDataBaseResponse.isSuccess()) {
                        view.showCates(cateDataBaseResponse.getData());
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

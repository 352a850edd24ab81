/*
 * Loads one page of consumption records into the view. The request runs on the IO scheduler and
 * results come back on the Android main thread. Loading is shown at subscription and hidden last.
 */
package com.mivavel.ebook.app.presenter;

import com.mivavel.ebook.contract.ConsumeView;
import com.mivavel.ebook.api.remote.ConsumeRemote;
import com.mivavel.ebook.mvp.model.entity.BaseResponse;
import com.mivavel.ebook.mvp.model.entity.ConsumeData;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

public class ConsumePresenter {
    private final ConsumeView view;
    private final ConsumeRemote api;

    public ConsumePresenter(ConsumeView view) {
        this.view = view;
        this.api = new ConsumeRemote();
    }

    /**
     * page and token go to the server unchanged. The presenter keeps no page count, so the caller
     * tracks which page comes next. A failed request calls showError and then hideLoading, with no
     * hideError before it.
     */
    public void loadConsume(String token, int page) {
        api.getConsumeRecords(token, page)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe(disposable -> view.showLoading())
            .doFinally(() -> view.hideLoading())
            .subscribe(new DisposableObserver<BaseResponse<ConsumeData>>() {
                @Override
                public void onNext(BaseResponse<ConsumeData> consumeDataBaseResponse) {
                    // hideError runs for every response that arrives, successful or not, and before
                    // any data is shown. Only onError skips it.
                    view.hideError();
                    if (consumeDataBaseResponse.isSuccess()) {
                        view.showConsumes(consumeDataBaseResponse.getData());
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

/*
 * Loads recharge data for an ObjectView: two goods lists, through getPropGoods and
 * getRechargeGoods, and a paged list of recharge records. Each request runs on the io scheduler
 * and delivers on the main thread. The loading state is shown on subscribe and hidden by doFinally
 * on success or error, and only successful responses reach showObject.
 */
package com.mivavel.ebook.presenter;

import com.mivavel.ebook.api.remote.RechargeRemote;
import com.mivavel.ebook.contract.ObjectView;
import com.mivavel.ebook.mvp.model.entity.BaseResponse;
import com.mivavel.ebook.mvp.model.entity.RechargeData;
import com.mivavel.ebook.mvp.model.entity.RechargeRecordData;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

public class RechargePresenter {
    /**
     * Every callback here calls this view directly, with no check on whether it is still attached.
     */
    private ObjectView view;
    private final RechargeRemote repository;

    public RechargePresenter(ObjectView view) {
        this.view = view;
        this.repository = new RechargeRemote();
    }

    /**
     * An unsuccessful response and a network error both end with only hideLoading. The view is
     * never told that the load failed.
     */
    public void loadRecharge() {
        repository.getPropGoods().
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                doOnSubscribe(disposable -> {
                    view.showLoading();
                })
                .doFinally(() -> view.hideLoading()).
                subscribe(new DisposableObserver<BaseResponse<RechargeData>>() {
                    @Override
                    public void onNext(BaseResponse<RechargeData> response) {
                        if (response.isSuccess()) {
                            view.showObject(response.getData());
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
     * hideError is called for every response, even unsuccessful ones, before the success check.
     * Network errors call showError instead, and do not call hideError.
     */
    public void loadRechargeRecords(String userToken, int pageNum) {
        // userToken and pageNum go to the repository as given, and the page number is not checked
        // here.
        repository.getRechargeRecords(userToken, pageNum).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                doOnSubscribe(disposable -> {
                    view.showLoading();
                })
                .doFinally(() -> view.hideLoading()).
                subscribe(new DisposableObserver<BaseResponse<RechargeRecordData>>() {
                    @Override
                    public void onNext(BaseResponse<RechargeRecordData> response) {
                        // This runs first, so an error shown by an earlier call is cleared even
                        // when the new response is unsuccessful and shows nothing.
                        view.hideError();
                        if (response.isSuccess()) {
                            view.showObject(response.getData());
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

    /**
     * Same flow as loadRecharge, but reads getRechargeGoods. Failures are dropped without
     * notice.
     */
    public void loadRechargeDetails() {
        repository.getRechargeGoods().
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                doOnSubscribe(disposable -> {
                    view.showLoading();
                })
                .doFinally(() -> view.hideLoading()).
                subscribe(new DisposableObserver<BaseResponse<RechargeData>>() {
                    @Override
                    public void onNext(BaseResponse<RechargeData> response) {
                        if (response.isSuccess()) {
                            view.showObject(response.getData());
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

/*
 * Loads paged template book lists for a DataView, either by category id or by channel id and rid.
 * Both methods share one flow: the request runs on the io scheduler and delivers on the main
 * thread, the loading state wraps it through doOnSubscribe and doFinally, a network error calls
 * showError, and a successful response calls showData and then hideError.
 */
package com.mivavel.ebook.presenter;

import com.mivavel.ebook.contract.DataView;
import com.mivavel.ebook.api.remote.TemplateRemote;
import com.mivavel.ebook.mvp.model.entity.BaseResponse;
import com.mivavel.ebook.mvp.model.entity.TemplateData;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

public class TemplatePresenter {
    /**
     * Both load methods report only to this view. A response that arrives after the view has gone
     * still calls it.
     */
    private DataView view;
    private final TemplateRemote repository;

    public TemplatePresenter(DataView view) {
        this.view = view;
        this.repository = new TemplateRemote();
    }

    /**
     * cateId and pageNum are passed on unchanged. Each call shows and hides the loading state on
     * its own, so calls that overlap can hide the indicator while another request is still
     * running.
     */
    public void loadTemplate(String cateId, int pageNum) {
        repository.getTemplateBooks(cateId, pageNum).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                doOnSubscribe(disposable -> {
                    view.showLoading();
                })
                .doFinally(() -> view.hideLoading()).
                subscribe(new DisposableObserver<BaseResponse<TemplateData>>() {
                    @Override
                    public void onNext(BaseResponse<TemplateData> response) {
                        // hideError follows showData only on success. An error calls showError,
                        // and an unsuccessful response calls neither.
                        if (response.isSuccess()) {
                            view.showData(response.getData());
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

    /**
     * Same flow as loadTemplate, by channel id and rid.
     */
    public void loadTemplateWithKey(String channelId, String rid, int pageNum) {
        // The paging behaviour is the same as in loadTemplate. Only the repository method and its
        // key arguments differ.
        repository.getTemplateBooksByTag(channelId, rid, pageNum).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribeOn(AndroidSchedulers.mainThread()).
                doOnSubscribe(disposable -> {
                    view.showLoading();
                })
                .doFinally(() -> view.hideLoading()).
                subscribe(new DisposableObserver<BaseResponse<TemplateData>>() {
                    @Override
                    public void onNext(BaseResponse<TemplateData> response) {
                        if (response.isSuccess()) {
                            view.showData(response.getData());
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

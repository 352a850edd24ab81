/*
 * Signs in either with a third-party provider token or with an id and password. Each request runs
 * on the IO scheduler, and results come back on the Android main thread. Both methods share one
 * LoginRemote and one view, and they handle the reply in the same way.
 */
package com.mivavel.ebook.app.presenter;

import com.mivavel.ebook.contract.LoginView;
import com.mivavel.ebook.api.remote.LoginRemote;
import com.mivavel.ebook.mvp.model.entity.BaseResponse;
import com.mivavel.ebook.mvp.model.entity.LoginData;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

public class LoginPresenter {
    private LoginView view;
    private LoginRemote api;

    public LoginPresenter(LoginView view) {
        this.view = view;
        api = new LoginRemote();
    }

    /**
     * Loading is shown at subscription and hidden when the stream ends. Only a success reply
     * reaches the view, through showLogin. A non-success reply or a failed request ends with
     * hideLoading alone, so the view gets no sign of why login did not happen.
     */
    public void loginWithProvider(String provider, String accessToken) {
        api.loginWithProvider(provider, accessToken)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> view.showLoading())
                .doFinally(() -> view.hideLoading())
                .subscribe(new DisposableObserver<BaseResponse<LoginData>>() {
                    @Override
                    public void onNext(BaseResponse<LoginData> loginDataBaseResponse) {
                        if (loginDataBaseResponse.isSuccess()) {
                            view.showLogin(loginDataBaseResponse.getData());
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
     * fbToken is sent as a form field along with the id and password. The callbacks match
     * loginWithProvider, including the failure path that tells the view nothing.
     */
    public void loginWithPassword(String uid, String pwd, String fbToken) {
         api.loginWithPassword(uid, pwd, fbToken)
             .subscribeOn(Schedulers.io())
             .observeOn(AndroidSchedulers.mainThread())
             .doOnSubscribe(disposable -> view.showLoading())
             .doFinally(() -> view.hideLoading())
             .subscribe(new DisposableObserver<BaseResponse<LoginData>>() {
                 @Override
                 public void onNext(BaseResponse<LoginData> loginDataBaseResponse) {
                     if (loginDataBaseResponse.isSuccess()) {
                         view.showLogin(loginDataBaseResponse.getData());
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

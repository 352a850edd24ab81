package com.mivavel.ebook.contract;

import com.mivavel.ebook.mvp.model.entity.BaseResponse;
import com.mivavel.ebook.mvp.model.entity.LoginData;

import io.reactivex.Observable;

/**
 * Presenter contract for the login screen.
 */
public interface LoginPresenter {
    Observable<BaseResponse<LoginData>> loginWithProvider(String provider, String accessToken);

    Observable<BaseResponse<LoginData>> loginWithPassword(String uid, String pwd, String fbToken);
}

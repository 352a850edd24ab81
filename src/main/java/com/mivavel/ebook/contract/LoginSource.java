package com.mivavel.ebook.contract;

import com.mivavel.ebook.mvp.model.entity.BaseResponse;
import com.mivavel.ebook.mvp.model.entity.LoginData;

import io.reactivex.Observable;

/**
 * Data source for the login screen, implemented by LoginRemote.
 */
public interface LoginSource {
    Observable<BaseResponse<LoginData>> loginWithProvider(String provider, String accessToken);

    Observable<BaseResponse<LoginData>> loginWithPassword(String uid, String pwd, String fbToken);
}

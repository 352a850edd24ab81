package com.mivavel.ebook.contract;

import com.mivavel.ebook.mvp.model.entity.BaseResponse;
import com.mivavel.ebook.mvp.model.entity.LoginData;

import io.reactivex.Observable;

/**
 * Presenter contract for the login screen.
 */
public interface LoginPresenter {
    Observable<BaseResponse<LoginData>> login(String tag, String oaid);

    Observable<BaseResponse<LoginData>> register(String phone, String verify_code, String invite_code);
}

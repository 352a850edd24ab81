package com.mivavel.ebook.api.remote;

import com.mivavel.ebook.api.client.RetrofitClient;
import com.mivavel.ebook.api.UserApi;
import com.mivavel.ebook.contract.LoginPresenter;
import com.mivavel.ebook.mvp.model.entity.BaseResponse;
import com.mivavel.ebook.mvp.model.entity.LoginData;

import io.reactivex.Observable;

public class LoginRemote implements LoginPresenter {

    @Override
    public Observable<BaseResponse<LoginData>> login(String tag, String oaid) {
        // login goes to loginWithProvider and register goes to loginWithPassword, so both yield a
        // LoginData reply.
        return RetrofitClient.getInstance().createService(UserApi.class).loginWithProvider(tag, oaid);
    }

    @Override
    public Observable<BaseResponse<LoginData>> register(String phone, String verify_code, String invite_code) {
        // All three values are forwarded as given, including empty or null.
        return RetrofitClient.getInstance().createService(UserApi.class).loginWithPassword(phone, verify_code, invite_code);
    }
}

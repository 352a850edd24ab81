package com.mivavel.ebook.api.remote;

import com.mivavel.ebook.api.client.RetrofitClient;
import com.mivavel.ebook.api.UserApi;
import com.mivavel.ebook.contract.LoginPresenter;
import com.mivavel.ebook.mvp.model.entity.BaseResponse;
import com.mivavel.ebook.mvp.model.entity.LoginData;

import io.reactivex.Observable;

public class LoginRemote implements LoginPresenter {

    @Override
    public Observable<BaseResponse<LoginData>> login(String provider, String accessToken) {
        // login goes to loginWithProvider and register goes to loginWithPassword, so both yield a
        // LoginData reply.
        return RetrofitClient.getInstance().createService(UserApi.class).loginWithProvider(provider, accessToken);
    }

    @Override
    public Observable<BaseResponse<LoginData>> register(String uid, String pwd, String fbToken) {
        // All three values are forwarded as given, including empty or null.
        return RetrofitClient.getInstance().createService(UserApi.class).loginWithPassword(uid, pwd, fbToken);
    }
}

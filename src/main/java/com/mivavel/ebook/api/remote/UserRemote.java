package com.mivavel.ebook.api.remote;

import com.mivavel.ebook.api.client.RetrofitClient;
import com.mivavel.ebook.api.UserApi;
import com.mivavel.ebook.contract.UserSource;
import com.mivavel.ebook.mvp.model.entity.BaseResponse;
import com.mivavel.ebook.mvp.model.entity.UserData;

import io.reactivex.Observable;

/**
 * Three UserApi calls, getAccount, getIndex and getInfo, share the UserData type; each method
 * here passes the token to the UserApi call of the same name.
 */
public class UserRemote implements UserSource {

    @Override
    public Observable<BaseResponse<UserData>> getAccount(String token) {
        return RetrofitClient.getInstance().createService(UserApi.class).getAccount(token);
    }

    @Override
    public Observable<BaseResponse<UserData>> getIndex(String token) {
        return RetrofitClient.getInstance().createService(UserApi.class).getIndex(token);
    }

    @Override
    public Observable<BaseResponse<UserData>> getInfo(String token) {
        return RetrofitClient.getInstance().createService(UserApi.class).getInfo(token);
    }
}

package com.mivavel.ebook.api.remote;

import com.mivavel.ebook.api.client.RetrofitClient;
import com.mivavel.ebook.api.UserApi;
import com.mivavel.ebook.contract.UserPresenter;
import com.mivavel.ebook.mvp.model.entity.BaseResponse;
import com.mivavel.ebook.mvp.model.entity.UserData;

import io.reactivex.Observable;

/**
 * Three UserApi calls share the UserData type: getUserInfo uses getAccount, getUserAssets uses
 * getIndex and getUserSettings uses getInfo.
 */
public class UserRemote implements UserPresenter {

    @Override
    public Observable<BaseResponse<UserData>> getUserInfo(String token) {
        return RetrofitClient.getInstance().createService(UserApi.class).getAccount(token);
    }

    @Override
    public Observable<BaseResponse<UserData>> getUserAssets(String token) {
        return RetrofitClient.getInstance().createService(UserApi.class).getIndex(token);
    }

    @Override
    public Observable<BaseResponse<UserData>> getUserSettings(String token) {
        return RetrofitClient.getInstance().createService(UserApi.class).getInfo(token);
    }
}

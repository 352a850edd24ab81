/*
 * Signs the user in over the network through UserApi, either with a provider name and its access
 * token or with uid, pwd and fbToken. Both methods forward their arguments unchanged, through a
 * client obtained from RetrofitClient.getInstance() on each call.
 */
package com.mivavel.ebook.api.remote;

import com.mivavel.ebook.api.client.RetrofitClient;
import com.mivavel.ebook.api.UserApi;
import com.mivavel.ebook.contract.LoginSource;
import com.mivavel.ebook.mvp.model.entity.BaseResponse;
import com.mivavel.ebook.mvp.model.entity.LoginData;

import io.reactivex.Observable;

public class LoginRemote implements LoginSource {

    @Override
    public Observable<BaseResponse<LoginData>> loginWithProvider(String provider, String accessToken) {
        return RetrofitClient.getInstance().createService(UserApi.class).loginWithProvider(provider, accessToken);
    }

    @Override
    public Observable<BaseResponse<LoginData>> loginWithPassword(String uid, String pwd, String fbToken) {
        return RetrofitClient.getInstance().createService(UserApi.class).loginWithPassword(uid, pwd, fbToken);
    }
}

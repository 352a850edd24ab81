package com.mivavel.ebook.contract;

import com.mivavel.ebook.mvp.model.entity.BaseResponse;
import com.mivavel.ebook.mvp.model.entity.UserData;

import io.reactivex.Observable;

/**
 * Data source for the user screen, implemented by UserRemote.
 */
public interface UserSource {
    Observable<BaseResponse<UserData>> getAccount(String token);

    Observable<BaseResponse<UserData>> getIndex(String token);

    Observable<BaseResponse<UserData>> getInfo(String token);
}

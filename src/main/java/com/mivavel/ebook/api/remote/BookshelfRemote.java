/*
 * Reads the user's bookshelf and removes books from it over the network, forwarding arguments
 * unchanged to BookApi. Both methods call RetrofitClient.getInstance() each time, so a client
 * rebuilt after a base URL change is picked up. removeBookshelf maps to removeFromBookshelf and
 * returns an untyped BaseResponse.
 */
package com.mivavel.ebook.api.remote;

import com.mivavel.ebook.api.client.RetrofitClient;
import com.mivavel.ebook.api.BookApi;
import com.mivavel.ebook.contract.BookshelfSource;
import com.mivavel.ebook.mvp.model.entity.BaseResponse;
import com.mivavel.ebook.mvp.model.entity.BookshelfData;

import io.reactivex.Observable;

public class BookshelfRemote implements BookshelfSource {

    @Override
    public Observable<BaseResponse<BookshelfData>> getBookshelf(String token) {
        return RetrofitClient.getInstance().createService(BookApi.class).getBookshelf(token);
    }

    @Override
    public Observable<BaseResponse> removeBookshelf(String token, String bookIds) {
        return RetrofitClient.getInstance().createService(BookApi.class).removeFromBookshelf(token, bookIds);
    }
}

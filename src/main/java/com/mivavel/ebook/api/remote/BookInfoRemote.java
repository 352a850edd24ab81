/*
 * Serves book details from the network: getBookInfo gets the shared client from
 * RetrofitClient.getInstance() on each call and forwards bookId and token unchanged to BookApi.
 */
package com.mivavel.ebook.api.remote;

import com.mivavel.ebook.api.client.RetrofitClient;
import com.mivavel.ebook.api.BookApi;
import com.mivavel.ebook.contract.BookInfoSource;
import com.mivavel.ebook.mvp.model.entity.BaseResponse;
import com.mivavel.ebook.mvp.model.entity.BookInfo;

import io.reactivex.Observable;

public class BookInfoRemote implements BookInfoSource {

    @Override
    public Observable<BaseResponse<BookInfo>> getBookInfo(String bookId, String token) {
        return RetrofitClient.getInstance().createService(BookApi.class).getBookInfo(bookId, token);
    }
}

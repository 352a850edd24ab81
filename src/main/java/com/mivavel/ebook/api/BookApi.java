/*
 * Declares the Retrofit endpoints for book content: recommendations, home templates, categories,
 * rankings, search, book details, chapters, bookmarks, the bookshelf, feedback, push reporting and
 * version checks. Retrofit builds the implementation at run time, and each method call becomes one
 * HTTP request against the configured base URL. @Query values are appended to the URL, and @Field
 * values are sent as a form body. Every reply is parsed into BaseResponse, typed with its payload
 * where the method declares one. The methods share no state and may be called in any order.
 */
package com.mivavel.ebook.api;

import com.mivavel.ebook.mvp.model.entity.BaseResponse;
import com.mivavel.ebook.mvp.model.entity.Book;
import com.mivavel.ebook.mvp.model.entity.BookInfo;
import com.mivavel.ebook.mvp.model.entity.BookmarkData;
import com.mivavel.ebook.mvp.model.entity.BookshelfData;
import com.mivavel.ebook.mvp.model.entity.CateData;
import com.mivavel.ebook.mvp.model.entity.CateRecommendData;
import com.mivavel.ebook.mvp.model.entity.CateTabs;
import com.mivavel.ebook.mvp.model.entity.ChapterData;
import com.mivavel.ebook.mvp.model.entity.RankData;
import com.mivavel.ebook.mvp.model.entity.RecommendData;
import com.mivavel.ebook.mvp.model.entity.SearchData;
import com.mivavel.ebook.mvp.model.entity.TemplateData;
import com.mivavel.ebook.mvp.model.entity.VersionBean;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface BookApi {
    // 推荐首页数据获取
    @GET("/api/recommend/index")
    Observable<BaseResponse<RecommendData>> getRecommend();

    // 获取书架数据
    @GET("/api/bookshelf/index")
    Observable<BaseResponse<BookshelfData>> getBookshelf(@Query("token") String token);

    // 根据关键字搜索
    @GET("/api/search/index")
    Observable<BaseResponse<SearchData>> search(@Query("keyword") String keyword, @Query("times") int times);

    // 添加书籍到书篓
    @GET("/api/bookshelf/add")
    Observable<BaseResponse> addToBookshelf(@Query("token") String token, @Query("book_id") String bookId);

    // 首页模板数据接口
    @GET("/api/index/list2")
    Observable<BaseResponse<TemplateData>> getTemplateList(@Query("channel_id") String channelId,
                                                           @Query("rid") String recommendId, @Query("page") int page);

    // 书籍的章节列表接口
    @GET("/api/book/chapter")
    Observable<BaseResponse<ChapterData>> getChapters(@Query("token") String token, @Query("book_id") String bookId,
                                 @Query("start_chapter_id") String startChapterId, @Query("limit") int limit);

    // 意见反馈提交接口
    @FormUrlEncoded
    @POST("/api/feedback/submit")
    Call<BaseResponse> submitFeedback(@Field("qtype") int qtype, @Field("qdesc") String qdesc,
                     @Field("connect") String contact, @Field("uid") String uid);

    // 分类tab接口
    @GET("/api/index/tab")
    Observable<BaseResponse<CateTabs>> getCateTabs();

    // 分类首页的推荐位数据接口
    @GET("/candy/indexrecommend")
    Observable<BaseResponse<CateRecommendData>> getCateRecommend(@Query("channel_id") String channelId);

    // 分页获取某分类下的书籍
    @GET("/api/index/list3")
    Observable<BaseResponse<TemplateData>> getCateList(@Query("cate_id") String cateId, @Query("page") int page);

    // 从书架中删除书籍
    @GET("/api/bookshelf/batch_remove")
    Observable<BaseResponse> removeFromBookshelf(@Query("token") String token, @Query("book_ids") String bookIds);

    // 分页获取书籍的书签
    @GET("/api/book/bookmark")
    Observable<BaseResponse<BookmarkData>> getBookmarks(@Query("token") String token, @Query("book_id") String bookId,
                                                        @Query("page") int page);

    // 获取首页的 更多书籍
    @GET("/candy/indexmore")
    Observable<BaseResponse<List<Book>>> getIndexMore(@Query("channel_id") String channelId, @Query("page") String page);

    // 排行榜数据
    @GET("/api/rank/index")
    Observable<BaseResponse<RankData>> getRankList(@Query("channel_id") String channelId, @Query("rank_id") String rankId,
                          @Query("page") int page);

    // push 点击上报接口
    @FormUrlEncoded
    @POST("/candy/pushclick")
    Call<BaseResponse> pushClick(@Field("strategyId") String strategyId);

    // 分类首页数据接口
    @GET("/api/index/index")
    Observable<BaseResponse<CateData>> getCateIndex(@Query("channel_id") String channelId);

    // 获取书籍详情
    @GET("/api/book/info")
    Observable<BaseResponse<BookInfo>> getBookInfo(@Query("book_id") String bookId, @Query("token") String token);

    // push 推送计数接口
    @FormUrlEncoded
    @POST("/candy/pushcount")
    Call<BaseResponse> pushCount(@Field("strategyId") String strategyId);

    // 检查应用更新
    @FormUrlEncoded
    @POST("/candy/checkversion")
    Call<BaseResponse<VersionBean>> checkVersion(@Field("noUse") String noUse);

}

/*
 * Declares the Retrofit endpoints for the user account: login by password or by a third-party
 * provider, profile and avatar updates, recharge and consumption records, and the task center with
 * its reading-time, share and ad rewards. Most calls pass the login token as a token parameter, in
 * the query string for GET and in the form body for POST. Replies are wrapped in BaseResponse.
 * getAccount, getInfo and getIndex all decode into UserData, although they call different paths.
 */
package com.mivavel.ebook.api;

import com.mivavel.ebook.mvp.model.entity.AdRewardBean;
import com.mivavel.ebook.mvp.model.entity.BaseResponse;
import com.mivavel.ebook.mvp.model.entity.ConsumeData;
import com.mivavel.ebook.mvp.model.entity.LoginData;
import com.mivavel.ebook.mvp.model.entity.RechargeRecordData;
import com.mivavel.ebook.mvp.model.entity.RuleData;
import com.mivavel.ebook.mvp.model.entity.TaskData;
import com.mivavel.ebook.mvp.model.entity.TimeRewardData;
import com.mivavel.ebook.mvp.model.entity.UserData;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface UserApi {
    // 获取规则
    @GET("/api/task/length_rule")
    Observable<BaseResponse<RuleData>> getLengthRule();

    // 获取账号
    @GET("/api/ucenter/account")
    Observable<BaseResponse<UserData>> getAccount(@Query("token") String token);

    // 获取充值记录
    @GET("/api/ucenter/recharge_log")
    Observable<BaseResponse<RechargeRecordData>> getRechargeLog(
            @Query("token") String token,
            @Query("page") int page);

    // 第三方登录
    @FormUrlEncoded
    @POST("/api/login/signin")
    Observable<BaseResponse<LoginData>> loginWithProvider(
            @Field("provider") String provider,
            @Field("access_token") String accessToken
    );

    // 任务分享
    @FormUrlEncoded
    @POST("/api/task/share")
    Observable<BaseResponse> shareTask(
            @Field("token") String token,
            @Field("book_id") String bookId,
            @Field("ts") long ts,
            @Field("sign") String sign
    );

    // 购买章节
    @FormUrlEncoded
    @POST("/api/purchase/chapter")
    Observable<BaseResponse> purchaseChapter(
            @Field("token") String token,
            @Field("book_id") String bookId,
            @Field("chapter_ids") String chapterIds
    );

    // 修改用户信息
    @GET("/api/ucenter/update_info")
    Call<BaseResponse> updateInfo(@Query("token") String token,
                                  @Query("type") String type,
                                  @Query("nickname") String nickname,
                                  @Query("sex") String sex,
                                  @Query("sologan") String sologan
    );

    // 修改头像
    @Multipart
    @POST("/api/ucenter/update_avatar")
    Call<BaseResponse> updateAvatar(@Part List<MultipartBody.Part> parts) ;

    // 获取用户基本信息
    @GET("/api/ucenter/info")
    Observable<BaseResponse<UserData>> getInfo(@Query("token") String token);

    // 获取已消费记录
    @GET("/api/ucenter/consumed")
    Observable<BaseResponse<ConsumeData>> getConsumed(@Query("token") String token,
                                                      @Query("page") int page);

    // 领取任务奖励
    @GET("api/task/exchange")
    Observable<BaseResponse> exchangeTask(@Query("token") String token,
                                          @Query("task_id") String taskId);

    // 登录
    @FormUrlEncoded
    @POST("/api/login/login")
    Observable<BaseResponse<LoginData>> loginWithPassword(@Field("uid") String uid,
                                                          @Field("password") String pwd,
                                                          @Field("firebase_token") String fbToken);

    // 获取阅读时长
    @GET("/api/task/length_reading")
    Observable<BaseResponse<TimeRewardData>> getReadingLength(@Query("token") String token);

    // 兑换广告奖励
    @FormUrlEncoded
    @POST("/api/task/exchage_ads")
    Call<BaseResponse<AdRewardBean>> exchangeAds(
            @Field("token") String token,
            @Field("type") String type);

    // 获取用户基础信息
    @GET("/api/ucenter/index")
    Observable<BaseResponse<UserData>> getIndex(@Query("token") String token);

    // 领取阅读时长奖励
    @GET("/api/task/exchange_length")
    Observable<BaseResponse> exchangeLength(@Query("token") String token);

    // 获取任务中心数据
    @GET("/api/task/center")
    Observable<BaseResponse<TaskData>> getTaskCenter(@Query("token") String token);
}

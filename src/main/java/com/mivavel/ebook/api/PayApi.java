/*
 * Declares the Retrofit endpoints for payment: listing recharge and prop goods, creating an order,
 * reporting a purchase and querying order status. POST calls send their values as form fields, and
 * each reply is wrapped in BaseResponse.
 */
package com.mivavel.ebook.api;

import com.mivavel.ebook.mvp.model.entity.BaseResponse;
import com.mivavel.ebook.mvp.model.entity.OrderBean;
import com.mivavel.ebook.mvp.model.entity.RechargeData;

import io.reactivex.Observable;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * consumeOrder and getOrderStatus take the same token, data and signature, which the caller builds
 * and which are sent unchanged. consumeOrder returns a Call that runs only on execute or enqueue;
 * the others are Observables that send a request on each subscription.
 */
public interface PayApi {
    // 获取充值套餐
    @GET("/api/pay/index")
    Observable<BaseResponse<RechargeData>> getRechargeInfo();

    // 获取订单信息
    @FormUrlEncoded
    @POST("/api/pay/order")
    Observable<BaseResponse<OrderBean>> createOrder(@Field("token") String token, @Field("goods_id") String goodsId);

    // 上传购买信息
    @FormUrlEncoded
    @POST("/api/pay/consume_order")
    Call<BaseResponse> consumeOrder(@Field("token") String token,
                                    @Field("data") String data,
                                    @Field("signature") String signature);

    // 获取道具商品
    @GET("/api/pay/prop_goods")
    Observable<BaseResponse<RechargeData>> getPropGoods();

    // 查询订单状态
    @FormUrlEncoded
    @POST("/api/pay/get_order_status")
    Observable<BaseResponse> getOrderStatus(@Field("token") String token,
                                            @Field("data") String data,
                                            @Field("signature") String signature);

}

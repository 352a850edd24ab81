/*
 * Handles the broadcast fired when a push notification is tapped: it opens the deep link carried
 * in the extras with whatever app claims the URI, then reports the click for the strategy id.
 */
package com.mivavel.ebook.app.service;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.mivavel.ebook.api.client.RetrofitClient;
import com.mivavel.ebook.api.BookApi;
import com.mivavel.ebook.mvp.model.entity.BaseResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }

        String strategyId = intent.getStringExtra("strategyId");
        String deepLink = intent.getStringExtra("deeplink");
        // Without a deep link nothing is opened and no click is reported.
        if (deepLink == null) {
            return;
        }

        Intent i;

        i = new Intent();
        i.setAction(Intent.ACTION_VIEW);
        // A receiver has no activity task of its own, so starting an activity from its context
        // needs FLAG_ACTIVITY_NEW_TASK.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setData(Uri.parse(deepLink));
        // If no app handles the URI, ActivityNotFoundException is caught and the click report
        // below still runs.
        try {
            context.startActivity(i);
        } catch (ActivityNotFoundException e) {
            // No installed app can open this deep link.
        }
        reportClick(strategyId);
    }

    private void reportClick(String strategyId) {
        // The click report is sent without waiting; its response and failures are ignored.
        RetrofitClient.getInstance().createService(BookApi.class).pushClick(strategyId).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {

            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {

            }
        });
    }
}

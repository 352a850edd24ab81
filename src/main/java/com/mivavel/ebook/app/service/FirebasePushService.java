/*
 * Receives push messages, loads a cover image for each and posts a notification that reports its
 * display and sends taps to NotificationReceiver. onMessageReceived keeps the payload in the data
 * field, picks an image size from its type and hands the load to Glide. The bitmapTarget callback
 * then stores the bitmap and calls showNotification with that same field. showNotification builds
 * the notification, reports the strategy id and attaches a broadcast carrying the strategy id and
 * deep link. onNewToken saves the token and subscribes to topics.
 */
package com.mivavel.ebook.app.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.mivavel.ebook.R;
import com.mivavel.ebook.navigation.LocaleUtil;
import com.mivavel.ebook.navigation.PreferenceKeys;
import com.mivavel.ebook.navigation.PrefsHelper;
import com.mivavel.ebook.api.client.RetrofitClient;
import com.mivavel.ebook.api.BookApi;
import com.mivavel.ebook.mvp.model.entity.BaseResponse;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FirebasePushService extends FirebaseMessagingService {

    /**
     * Glide hands the scaled cover here, and the notification is posted only once it arrives,
     * using the payload last stored in data.
     */
    private SimpleTarget bitmapTarget = new SimpleTarget<Bitmap>() {
        @Override
        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
            bigPicture = resource;
            showNotification(FirebasePushService.this, data);
        }
    };
    private Bitmap bigPicture;
    private int imageWidth;
    private int imageHeight;

    private String channelId = "quick";

    private String channelName = "message";

    /**
     * Builds a topic name from the installed version name, with dots turned into underscores, so
     * 1.2.3 becomes v1_2_3. If the package lookup throws, it falls back to v1_0_0.
     */
    private String getAppVersion() {
        try {
            return "v" + this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName.replace(".", "_");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "v1_0_0";
    }

    /**
     * 上报推送
     */
    private void reportStrategy(String strategyId) {

        // Reports that a notification was shown for this strategy id; the reply and any failure
        // are ignored.
        RetrofitClient.getInstance().createService(BookApi.class).pushCount(strategyId).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {

            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {

            }
        });
    }

    private Map<String, String> data;

    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();

    }

    /**
     * 展示通知栏
     */
    public void showNotification(Context context, Map<String, String> data) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationCompat.Builder builder;
        // Channels exist only from O, and creating one with an existing id still leaves a single
        // channel, so repeating this for each notification is fine.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
            builder = new NotificationCompat.Builder(context, channelId);
        } else {
            builder = new NotificationCompat.Builder(context);
        }

        String type = data.get("type");
        // Type big gets the expanded picture layout, and other types show title and summary with
        // the image as a large icon. Both paths fall back to the app icon when no bitmap is set.
        if (type != null && type.equals("big")) {
            NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle();
            style.setBigContentTitle(data.get("title"));
            style.setSummaryText(data.get("summary"));
            if (bigPicture == null) {
                bigPicture = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_app);
            }
            style.bigPicture(bigPicture);

            builder.setStyle(style);

            builder.setSmallIcon(R.mipmap.ic_app);

            builder.setContentTitle(data.get("title"));
            builder.setContentText(data.get("summary"));
        } else {
            builder.setContentTitle(data.get("title"));
            builder.setContentText(data.get("summary"));
            builder.setSmallIcon(R.mipmap.ic_app);
            if (bigPicture == null) {
                bigPicture = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_app);
            }
            builder.setLargeIcon(bigPicture);
            builder.setWhen(System.currentTimeMillis());
        }
        builder.setAutoCancel(true);

        String strategyId = data.get("strategyId");
        String deepLink = data.get("deepLink");

        reportStrategy(strategyId);
        Intent intent = new Intent(getApplication(), NotificationReceiver.class);
        intent.putExtra("strategyId", strategyId);
        intent.putExtra("deeplink", deepLink);

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and overwrites its
        // extras. The fixed id 1006 below makes each push replace the previous notification.
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pi);
        notificationManager.notify(1006, builder.build());
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        data = remoteMessage.getData();

        // Messages without a type are dropped before any image is loaded, so showNotification
        // never gets a missing type from this path.
        if (data == null || TextUtils.isEmpty(data.get("type"))) {
            return;
        }
        // The cover size is set for each message: 500 by 300 for type big, and 160 by 160 for any
        // other type.
        if (data.get("type").equals("big")) {
            imageWidth = 500;
            imageHeight = 300;
        } else {
            imageWidth = 160;
            imageHeight = 160;
        }

        Glide.with(this)
                .asBitmap()
                .override(imageWidth, imageHeight)
                .load(data.get("coverImg"))
                .into(bitmapTarget);
    }

    @Override
    public void onNewToken(String s) {
        // Stores the new registration token and subscribes to three topics: one for the app
        // version, one for the current locale and one shared by all installs.
        Log.d("firebase_token", s);
        PrefsHelper.putString(getBaseContext(), PreferenceKeys.firebaseToken, s);
        // 订阅主题
        FirebaseMessaging.getInstance().subscribeToTopic(getAppVersion());
        FirebaseMessaging.getInstance().subscribeToTopic(LocaleUtil.getLocale());
        FirebaseMessaging.getInstance().subscribeToTopic("topic_all");
        super.onNewToken(s);
    }
}

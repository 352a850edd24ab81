/*
 * Handles profile changes and account loads for a UserView. uploadAvatar and submitUserInfo send
 * Retrofit Call requests wrapped in a LoadingDialog, which is created on first use and then
 * reused, and they show the server's message as a toast. loadUser, loadUserIndex and loadUserInfo
 * fetch UserData through the repository with RxJava: io for the request, the main thread for the
 * result. They pass only successful responses to showUser, show no loading state and ignore
 * errors.
 */
package com.mivavel.ebook.presenter;

import android.app.Activity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.mivavel.ebook.navigation.Constants;
import com.mivavel.ebook.contract.UserView;
import com.mivavel.ebook.api.remote.UserRemote;
import com.mivavel.ebook.api.client.RetrofitClient;
import com.mivavel.ebook.api.UserApi;
import com.mivavel.ebook.mvp.model.entity.BaseResponse;
import com.mivavel.ebook.mvp.model.entity.UserData;
import com.mivavel.ebook.mvp.ui.view.CommonToast;
import com.mivavel.ebook.mvp.ui.view.LoadingDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserPresenter {
    private final UserRemote repository;
    /**
     * Created on the first showLoading with that call's activity and kept afterwards. A later call
     * with another activity reuses the first activity's dialog.
     */
    private LoadingDialog loadingDialog;
    private final UserView view;

    public UserPresenter(UserView view) {
        this.view = view;
        this.repository = new UserRemote();
    }

    /**
     * Does nothing before the first showLoading, because no dialog exists yet.
     */
    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    public void showLoading(Activity activity) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(activity);
        }
        loadingDialog.show();
    }

    /**
     * Sends the file stored at Constants.AVATAR_FILE_PATH as a multipart form with a "token" field
     * and a "file" part named after the file. Only the built parts are passed to updateAvatar, so
     * the file must already be written before this call.
     */
    public void uploadAvatar(Activity activity, String token, ImageView iv) {
        showLoading(activity);
        File file = new File(Constants.AVATAR_FILE_PATH);
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        builder.addFormDataPart("token", token);
        builder.addFormDataPart("file", file.getName(), fileBody);
        List<MultipartBody.Part> parts = builder.build().parts();
        RetrofitClient.getInstance().
                createService(UserApi.class).
                updateAvatar(parts).
                enqueue(new Callback<BaseResponse>() {
                    @Override
                    public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                        // activity is the captured parameter. When it is null, the callback
                        // returns without hiding the dialog.
                        if (activity == null) return;
                        BaseResponse baseResponse = response.body();
                        if (baseResponse == null) {
                            hideLoading();
                            return;
                        }
                        if (baseResponse.isSuccess()) {
                            // Memory and disk caching are both skipped so that Glide fetches the
                            // new image from AVATAR_URL instead of an older cached one.
                            Glide.with(activity).load(Constants.AVATAR_URL).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(iv);
                        }
                        // The server message is shown whether the upload succeeded or not. A null
                        // body instead returns above without any message.
                        CommonToast.getInstance(activity).show(baseResponse.getMsg());
                        hideLoading();
                    }

                    @Override
                    public void onFailure(Call<BaseResponse> call, Throwable t) {
                        // A network failure only hides the dialog, with no toast.
                        hideLoading();
                    }

                });
    }

    /**
     * Sends the change type, nickname, sex and slogan in one request. The server's message is
     * shown whatever the outcome.
     */
    public void submitUserInfo(Activity activity, String token, String type, String nickname, String sex, String slogan) {
        showLoading(activity);
        RetrofitClient.getInstance().
                createService(UserApi.class).
                updateInfo(token, type, nickname, sex, slogan).
                enqueue(new Callback<BaseResponse>() {
                    @Override
                    public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                        BaseResponse baseResponse = response.body();
                        // A null body, as for a non-2xx response, hides the dialog without any
                        // message.
                        if (baseResponse == null) {
                            hideLoading();
                            return;
                        }
                        baseResponse.isSuccess();
                        CommonToast.getInstance(activity).show(baseResponse.getMsg());
                        hideLoading();
                    }

                    @Override
                    public void onFailure(Call<BaseResponse> call, Throwable t) {
                        // Unlike uploadAvatar, a network failure here shows the exception's
                        // message to the user.
                        CommonToast.getInstance(activity).show(t.getMessage());
                        hideLoading();
                    }
                });
    }

    /**
     * There is no loading indicator and no error handling. An unsuccessful response or a network
     * error leaves the view unchanged.
     */
    public void loadUser(String token) {
        repository.getAccount(token).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new DisposableObserver<BaseResponse<UserData>>() {
                    @Override
                    public void onNext(BaseResponse<UserData> response) {
                        if (response.isSuccess()) {
                            view.showUser(response.getData());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * Fetches through getIndex. Results and failures are handled the same way as in
     * loadUser.
     */
    public void loadUserIndex(String token) {
        repository.getIndex(token).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new DisposableObserver<BaseResponse<UserData>>() {
                    @Override
                    public void onNext(BaseResponse<UserData> response) {
                        if (response.isSuccess()) {
                            view.showUser(response.getData());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }
        /**
         * Fetches through getInfo. Only successful responses are shown.
         */
        public void loadUserInfo(String token) {
            repository.getInfo(token).
                    subscribeOn(Schedulers.io()).
                    observeOn(AndroidSchedulers.mainThread()).
                    subscribe(new DisposableObserver<BaseResponse<UserData>>() {
                        @Override
                        public void onNext(BaseResponse<UserData> response) {
                            if (response.isSuccess()) {
                                view.showUser(response.getData());
                            }
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {
                        }
                    });

        }


    }

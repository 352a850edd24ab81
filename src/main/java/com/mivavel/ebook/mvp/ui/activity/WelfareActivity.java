/*
 * Shows the welfare task list and acts on task taps, including claiming rewards and playing a
 * rewarded video ad. initView sets up the list and reads the token. onResume reloads the task list
 * each time the screen returns, and both a claimed task and a reported ad reward reload it again.
 * initData registers a MoPub rewarded video listener and may preload an ad. rewardEarned records
 * that a video completed, so the close callback reports the reward and then loads a new ad.
 * onDestroy clears the listener.
 */
package com.mivavel.ebook.mvp.ui.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import butterknife.BindView;

import com.branenex.z.core.log.Logger;
import com.mivavel.ebook.R;
import com.mivavel.ebook.common.config.AppKeys;
import com.mivavel.ebook.navigation.EventKeys;
import com.mivavel.ebook.navigation.Navigator;
import com.mivavel.ebook.navigation.PrefsHelper;
import com.mivavel.ebook.base.BaseActivity;
import com.mivavel.ebook.api.client.RetrofitClient;
import com.mivavel.ebook.api.UserApi;
import com.mivavel.ebook.ui.adapter.WelfareTaskAdapter;
import com.mivavel.ebook.util.UserSettings;
import com.mivavel.ebook.mvp.model.entity.AdRewardBean;
import com.mivavel.ebook.mvp.model.entity.BaseResponse;
import com.mivavel.ebook.mvp.model.entity.TaskData;
import com.mivavel.ebook.mvp.ui.view.CommonToast;
import com.mivavel.ebook.mvp.ui.view.LoadingDialog;
import com.mopub.common.MoPub;
import com.mopub.common.MoPubReward;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubRewardedVideoListener;
import com.mopub.mobileads.MoPubRewardedVideos;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WelfareActivity extends BaseActivity implements WelfareTaskAdapter.OnTaskClickListener {

  @BindView(R.id.recyclerView)
  RecyclerView recyclerView;

  private WelfareTaskAdapter taskAdapter;
  private String userToken;

  /**
   * progressDialog covers task claims, while adLoadingDialog is driven by showLoading and
   * hideLoading around list loads.
   */
  private LoadingDialog progressDialog;
  private LoadingDialog adLoadingDialog;

  /**
   * Set only by onRewardedVideoCompleted and reset before each load and each show, so a close
   * without a completed video sends no report.
   */
  private boolean rewardEarned;

  private void showProgressDialog() {
    if (progressDialog == null) {
      progressDialog = new LoadingDialog(this);
    }
    progressDialog.show();
  }

  private void showTasks(TaskData data) {
    List<TaskData.TaskBean> tasks = data.getTask();
    // A null or empty task list leaves the current rows in place rather than clearing them.
    if (tasks != null && tasks.size() > 0) {
      taskAdapter.clear();
      taskAdapter.addAll(tasks);
    }
  }

  /**
   * Sends a report only when a token exists and the chapter-end ad is open; otherwise nothing
   * happens. The local userToken comes from UserSettings, not from the field read in initView.
   */
  private void reportAdReward(String type) {
    String userToken = UserSettings.getInstance().getUserToken();
    boolean chapterEndAdOpen = UserSettings.getInstance().isChapterEndAdOpen();
    if (userToken != null && chapterEndAdOpen) {
      UserApi userApi = RetrofitClient.getInstance().createService(UserApi.class);
      Call<BaseResponse<AdRewardBean>> call = userApi.exchangeAds(userToken, type);
      call.enqueue(new Callback<BaseResponse<AdRewardBean>>() {
        @Override
        public void onResponse(Call<BaseResponse<AdRewardBean>> call,
                               Response<BaseResponse<AdRewardBean>> response) {
          // Any HTTP response reloads the task list, and the response body is not inspected.
          if (isFinishing()) {
            return;
          }
          loadTaskList();
        }

        @Override
        public void onFailure(Call<BaseResponse<AdRewardBean>> call, Throwable t) {
          if (isFinishing()) {
            return;
          }
          CommonToast.getInstance(getBaseContext()).show("服务器开小差了");
        }
      });
    }
  }

  private void claimTask(String taskId) {
    UserApi userApi = RetrofitClient.getInstance().createService(UserApi.class);
    // The request runs on the io scheduler and results arrive on the main thread. The progress
    // dialog shows at subscription, and doFinally dismisses it after either success or error.
    userApi.exchangeTask(userToken, taskId)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .doOnSubscribe(disposable -> showProgressDialog())
        .doFinally(() -> dismissProgressDialog())
        .subscribe(new DisposableObserver<BaseResponse>() {
          @Override
          public void onNext(BaseResponse response) {
            // Results that arrive after the activity has begun finishing are dropped.
            if (isFinishing()) {
              return;
            }
            // A successful claim reloads the list and shows a toast, while a refusal from the
            // server only shows the failure toast.
            if (response.isSuccess()) {
              loadTaskList();
              CommonToast.getInstance(getBaseContext()).show(R.string.str_task_get_success);
            } else {
              CommonToast.getInstance(getBaseContext()).show(R.string.str_task_get_failed);
            }
          }

          @Override
          public void onError(Throwable t) {
            if (isFinishing()) {
              return;
            }
            CommonToast.getInstance(getBaseContext()).show(R.string.str_network_error);
          }

          @Override
          public void onComplete() {

          }
        });
  }

  private void loadTaskList() {
    UserApi userApi = RetrofitClient.getInstance().createService(UserApi.class);
    // Uses showLoading and hideLoading instead of the progress dialog. Errors are ignored, so the
    // list keeps its current rows.
    userApi.getTaskCenter(userToken)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .doOnSubscribe(disposable -> showLoading())
        .doFinally(() -> hideLoading())
        .subscribe(new DisposableObserver<BaseResponse<TaskData>>() {
          @Override
          public void onNext(BaseResponse<TaskData> baseResponse) {
            if (isFinishing()) {
              return;
            }
            if (baseResponse.isSuccess()) {
              showTasks(baseResponse.getData());
            }
          }

          @Override
          public void onError(Throwable t) {
          }

          @Override
          public void onComplete() {
          }
        });
  }

  private void dismissProgressDialog() {
    if (progressDialog != null) {
      progressDialog.dismiss();
    }
  }

  private void setupRewardedVideo() {
    // The listener is set through a static MoPubRewardedVideos call, which is why onDestroy sets
    // it back to null.
    MoPubRewardedVideos.setRewardedVideoListener(new MoPubRewardedVideoListener() {
      @Override
      public void onRewardedVideoStarted(@NonNull String adUnitId) {
        Logger.debugWithTag("MoPub", "onRewardedVideoStarted");
      }

      @Override
      public void onRewardedVideoPlaybackError(@NonNull String adUnitId, @NonNull MoPubErrorCode errorCode) {
        Logger.debugWithTag("MoPub", "onRewardedVideoPlaybackError");
      }

      @Override
      public void onRewardedVideoLoadSuccess(@NonNull String adUnitId) {
        Logger.debugWithTag("MoPub", "onRewardedVideoLoadSuccess");
      }

      @Override
      public void onRewardedVideoLoadFailure(@NonNull String adUnitId, @NonNull MoPubErrorCode errorCode) {
        Logger.debugWithTag("MoPub", "onRewardedVideoLoadFailure == " + errorCode.toString());
      }

      @Override
      public void onRewardedVideoClicked(@NonNull String adUnitId) {
        Logger.debugWithTag("MoPub", "onRewardedVideoClicked");
      }

      @Override
      public void onRewardedVideoCompleted(@NonNull Set<String> adUnitIds, @NonNull MoPubReward reward) {
        Logger.debugWithTag("MoPub", "onRewardedVideoCompleted");
        rewardEarned = true;
      }

      @Override
      public void onRewardedVideoClosed(@NonNull String adUnitId) {
        Logger.debugWithTag("MoPub", "onRewardedVideoClosed");
        // A close after a completed video reports the reward with type "reward". In either case
        // the next ad is then preloaded.
        if (rewardEarned) {
          reportAdReward("reward");
        }
        loadRewardedVideo();
      }
    });

    // The first load happens here only if the SDK is already initialised. Otherwise no ad is
    // requested until a show attempt finds none and calls loadRewardedVideo.
    if (MoPub.isSdkInitialized()) {
      loadRewardedVideo();
    }
  }

  private void loadRewardedVideo() {
    rewardEarned = false;
    MoPubRewardedVideos.loadRewardedVideo(AppKeys.accessKey);
  }

  private void showRewardedVideo() {
    // Reset before showing so that a completion left over from an earlier video cannot trigger a
    // report.
    rewardEarned = false;
    if (MoPubRewardedVideos.hasRewardedVideo(AppKeys.accessKey)) {
      MoPubRewardedVideos.showRewardedVideo(AppKeys.accessKey);
    } else {
      CommonToast.getInstance(getBaseContext()).show(R.string.str_no_ad_tips);
      loadRewardedVideo();
    }
  }

  @Override
  public int getLayoutId(Bundle savedInstanceState) {
    return R.layout.activity_welfare;
  }

  @Override
  public void onTaskClick(String action, String taskId) {
    // Action "0" acts by task id: "4" or "7" posts a bookshelf event and closes the screen, "5"
    // opens recharge, "8" plays a rewarded video, and any other id does nothing. Action "1" claims
    // the task, and "2" or any unknown action does nothing.
    switch (action) {
      case "0":
        if (TextUtils.equals(taskId, "4") ||
            TextUtils.equals(taskId, "7")) {
          EventBus.getDefault().post(EventKeys.bookshelfAddClick);
          finish();
        } else if (TextUtils.equals(taskId, "5")) {
          Navigator.openRecharge(this);
        } else if (TextUtils.equals(taskId, "8")) {
          showRewardedVideo();
        }
        break;
      case "1":
        claimTask(taskId);
        break;
      case "2":

        break;
    }
  }


  @Override
  public void initData(Bundle savedInstanceState) {
    setupRewardedVideo();
  }

  @Override
  public void initView(Bundle state) {
    toolbarTitle.setText(R.string.str_welfare_center);
    // A missing token leaves userToken null, and it is passed as-is to the task requests.
    userToken = PrefsHelper.getString(this, "user_token", (String) null);

    RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
    recyclerView.setLayoutManager(layoutManager);
    taskAdapter = new WelfareTaskAdapter(this);
    taskAdapter.setListener(this);
    recyclerView.setAdapter(taskAdapter);
  }

  @Override
  public void hideLoading() {
    // After this, showLoading returns early while loadingVisible stays false, so the dialog
    // appears only if loadingVisible was true beforehand.
    loadingVisible = false;
    adLoadingDialog.dismiss();
  }

  @Override
  public void showLoading() {
    if (!loadingVisible) {
      return;
    }
    // The dialog is created and shown only when none exists yet, so later calls do not show it
    // again.
    if (adLoadingDialog == null) {
      adLoadingDialog = new LoadingDialog(this);
      adLoadingDialog.show();
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Reloads on every resume, which also covers the first display.
    loadTaskList();
  }

  @Override
  protected void onDestroy() {
    // Cleared before super so MoPub stops calling into this activity once it is destroyed.
    MoPubRewardedVideos.setRewardedVideoListener(null);
    super.onDestroy();
  }

}

/*
 * Shows the user's weekly reading time and a grid of reading-length tasks, and lets the user claim
 * all ready rewards at once. initData reads the stored user token and requests the reading data.
 * showRewardData fills the avatar, minutes and grid, and sets rewardable when any task has status
 * "1". The claim button only sends exchangeLength while rewardable is true; a successful claim
 * clears the flag and greys the button. The rule text is fetched on the toolbar's right image tap
 * until one request succeeds, then cached in rule. Requests run on the io scheduler and report on
 * the main thread.
 */
package com.mivavel.ebook.mvp.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.mivavel.ebook.R;
import com.mivavel.ebook.navigation.DensityUtils;
import com.mivavel.ebook.navigation.PrefsHelper;
import com.mivavel.ebook.base.BaseActivity;
import com.mivavel.ebook.api.client.RetrofitClient;
import com.mivavel.ebook.api.UserApi;
import com.mivavel.ebook.ui.adapter.RewardGridAdapter;
import com.mivavel.ebook.mvp.model.entity.BaseResponse;
import com.mivavel.ebook.mvp.model.entity.RuleData;
import com.mivavel.ebook.mvp.model.entity.TimeRewardData;
import com.mivavel.ebook.mvp.ui.view.CommonToast;
import com.mivavel.ebook.mvp.ui.view.LoadingDialog;
import com.gyf.immersionbar.ImmersionBar;
import com.makeramen.roundedimageview.RoundedImageView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class TimeRewardActivity extends BaseActivity {

  @BindView(R.id.cardView)
  CardView cardView;
  @BindView(R.id.readTime)
  TextView readTime;
  @BindView(R.id.desc)
  TextView desc;
  @BindView(R.id.recyclerView)
  RecyclerView recyclerView;
  @BindView(R.id.getAllReward)
  TextView getAllReward;
  @BindView(R.id.userImg)
  RoundedImageView userImg;
  @BindView(R.id.ruleLayout)
  RelativeLayout ruleLayout;
  @BindView(R.id.ruleClose)
  ImageView ruleClose;
  @BindView(R.id.ruleContent)
  TextView ruleContent;
  private LoadingDialog loadingDialog;
  private String rule;
  private String userToken;
  private RewardGridAdapter adapter;
  /**
   * Gate for the claim button: set by showRewardData, cleared after a successful claim; the
   * button's background follows it.
   */
  private boolean rewardable = false;

  private void showRewardData(TimeRewardData data) {
    // The result may arrive after the activity began finishing; the views are then left alone.
    if (isFinishing()) return;
    TimeRewardData.InfoBean infoBean = data.getInfo();
    Glide.with(this).load(infoBean.getAvatar()).into(userImg);
    String time = data.getTotal_length();
    // total_length is a numeric string, integer-divided by 60: e.g. "150" shows 2 followed by the
    // str_time_of_minute text; a non-numeric value makes Integer.valueOf throw.
    readTime.setText(Integer.valueOf(time) / 60 + getString(R.string.str_time_of_minute));
    desc.setText(R.string.str_read_time_week);
    List<TimeRewardData.LengthTaskBean> rewardList = data.getLength_task();
    // With no tasks the card stays INVISIBLE as set in initView.
    if (rewardList != null && rewardList.size() > 0) {
      cardView.setVisibility(View.VISIBLE);
      // Appends, so each call adds to the grid's existing items.
      adapter.addAll(rewardList);
      // Enable the claim button once any task is ready to be claimed
      for (TimeRewardData.LengthTaskBean e : rewardList) {
        // Stops at the first ready task; one is enough to enable claiming.
        if (TextUtils.equals(e.getStatus(), "1")) {
          rewardable = true;
          getAllReward.setBackgroundResource(R.drawable.shape_recharge);
          break;
        }
      }
    }
  }

  private void initStateViews() {
    RetrofitClient.getInstance().createService(UserApi.class).getLengthRule()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new DisposableObserver<BaseResponse<RuleData>>() {
          @Override
          public void onNext(BaseResponse<RuleData> response) {
            if (isFinishing()) return;
            if (response.isSuccess()) {
              // A failed response leaves rule empty, so the next tap requests it again.
              rule = response.getData().getRule();
              ruleContent.setText(rule);
              ruleLayout.setVisibility(View.VISIBLE);
            }
          }

          // Errors are ignored; the rule panel stays hidden.
          @Override
          public void onError(Throwable e) {
          }

          @Override
          public void onComplete() {
          }
        });
  }

  private void fetchRewardProgress() {
    RetrofitClient.getInstance().createService(UserApi.class).getReadingLength(userToken)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new DisposableObserver<BaseResponse<TimeRewardData>>() {
          @Override
          public void onNext(BaseResponse<TimeRewardData> response) {
            // Only successful responses are shown; a failed response or an error leaves the card
            // INVISIBLE.
            if (response.isSuccess()) {
              showRewardData(response.getData());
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
   * Called only after showClaimDialog has created the dialog.
   */
  private void hideClaimDialog() {
    loadingDialog.hideLoading();
  }

  private void initImmersionBar() {
    ImmersionBar.with(this)
        .fitsSystemWindows(false)
        .statusBarColor(R.color.translate)
        .statusBarDarkFont(false, 0.2f)
        .keyboardEnable(true)
        .init();
  }

  private void showClaimDialog() {
    // Created lazily and reused for later claims.
    if (loadingDialog == null) {
      loadingDialog = new LoadingDialog(this);
    }
    loadingDialog.showLoading();
  }

  @Override
  public int getLayoutId(Bundle savedInstanceState) {
    return R.layout.activity_time_reward;
  }

  @Override
  public void initData(Bundle savedInstanceState) {
    userToken = PrefsHelper.getString(this, "user_token", "");
    fetchRewardProgress();
  }

  @Override
  public void initView(Bundle savedInstanceState) {
    initImmersionBar();
    cardView.setVisibility(View.INVISIBLE);
    // 0xffffff has a zero alpha byte, so the toolbar background is fully transparent.
    toolbar.setBackgroundColor(0xffffff);
    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) toolbar.getLayoutParams();
    // With fitsSystemWindows(false) the content can draw under the status bar; a top margin equal
    // to the status bar height keeps the toolbar below it.
    layoutParams.topMargin = DensityUtils.getStatusBarHeight(this);
    toolbarTitle.setTextColor(Color.WHITE);
    toolbarTitle.setText(R.string.str_time_reward);
    toolbarBackImage.setBackgroundResource(R.drawable.ic_white_back);
    toolbarRightImage.setVisibility(View.VISIBLE);
    toolbarRightImage.setBackgroundResource(R.drawable.ic_reward_rule);
    // Three task cells per row.
    GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
    recyclerView.setLayoutManager(gridLayoutManager);
    adapter = new RewardGridAdapter(this);
    recyclerView.setAdapter(adapter);
  }

  @OnClick(R.id.getAllReward)
  public void getAllReward() {
    // Taps while nothing is ready do nothing, which also blocks another claim after a successful
    // one.
    if (!rewardable) return;
    showClaimDialog();
    RetrofitClient.getInstance().createService(UserApi.class).exchangeLength(userToken)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new DisposableObserver<BaseResponse>() {
          @Override
          public void onNext(BaseResponse response) {
            if (isFinishing()) return;
            hideClaimDialog();
            if (response.isSuccess()) {
              rewardable = false;
              getAllReward.setBackgroundResource(R.drawable.shape_recharge_grey);
              adapter.markAllReceived();
            }
            // The server message is toasted for both accepted and rejected claims.
            CommonToast.getInstance(getBaseContext()).show(response.getMsg());
          }

          @Override
          public void onError(Throwable e) {
            if (isFinishing()) return;
            // On a network error the loading dialog is hidden but rewardable stays true, so the
            // button still allows a retry.
            hideClaimDialog();
          }

          @Override
          public void onComplete() {
          }
        });
  }

  @OnClick(R.id.ruleClose)
  public void onCloseClick() {
    ruleLayout.setVisibility(View.GONE);
  }

  @OnClick(R.id.toolbarRightImage)
  public void onRuleClick() {
    if (TextUtils.isEmpty(rule)) {
      initStateViews();
    } else {
      // Later taps reuse the cached rule without another request.
      ruleContent.setText(rule);
      ruleLayout.setVisibility(View.VISIBLE);
    }
  }
}

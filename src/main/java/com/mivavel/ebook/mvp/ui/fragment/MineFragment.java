/*
 * Shows the user's profile and balances, and sends the page's rows to other screens. Login state
 * is read again on every check from a stored user token. With a token, refreshUserView asks
 * UserPresenter to load the user index, and the presenter answers through showUser; without one,
 * placeholders are shown. Refreshes happen in onResume and whenever the fragment is unhidden, and
 * several rows open the login screen instead of their target when no token is stored.
 */
package com.mivavel.ebook.mvp.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.bumptech.glide.Glide;
import com.mivavel.ebook.R;
import com.mivavel.ebook.base.BaseFragment;
import com.mivavel.ebook.contract.UserView;
import com.mivavel.ebook.util.UserSettings;
import com.mivavel.ebook.presenter.UserPresenter;
import com.mivavel.ebook.navigation.Navigator;
import com.mivavel.ebook.navigation.PrefsHelper;
import com.mivavel.ebook.mvp.model.entity.AccountBean;
import com.mivavel.ebook.mvp.model.entity.InfoBean;
import com.mivavel.ebook.mvp.model.entity.UserData;
import com.google.firebase.messaging.FirebaseMessaging;
import com.gyf.immersionbar.ImmersionBar;
import com.makeramen.roundedimageview.RoundedImageView;

public class MineFragment extends BaseFragment implements UserView {

    @BindView(R.id.imageHead)
    RoundedImageView imageHead;
    @BindView(R.id.userName)
    TextView userName;
    @BindView(R.id.tv_currency)
    TextView tvCurrency;
    @BindView(R.id.tv_voucher)
    TextView tvVoucher;

    private UserPresenter presenter;
    /**
     * Token from the last isLoggedIn call; refreshUserView relies on isLoggedIn having just
     * reloaded it.
     */
    private String userToken;

    /**
     * When logged out, this shows the login prompt, "--" for both balances and the placeholder
     * avatar, so values from an earlier account do not stay on screen.
     */
    private void refreshUserView() {
        if (isLoggedIn()) {
            presenter.loadUserIndex(userToken);
        } else {
            userName.setText(R.string.str_login_now);
            tvCurrency.setText("--");
            tvVoucher.setText("--");
            imageHead.setImageResource(R.drawable.ic_placeholder);
        }
    }

    /**
     * Side effect: reloads userToken from preferences, where an empty string means logged out.
     */
    private boolean isLoggedIn() {
        userToken = PrefsHelper.getString(getContext(), "user_token", "");
        return !TextUtils.isEmpty(userToken);
    }

    /**
     * Transparent status bar without fitting system windows, so the layout draws beneath it; it is
     * applied again on unhide.
     */
    private void initStatusBar() {
        ImmersionBar.with(this.getActivity())
                .fitsSystemWindows(false)
                .transparentStatusBar()
                .keyboardEnable(true)
                .init();
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {

    }

    @Override
    public void showUser(UserData userData) {
        // Ignores results that arrive with no data or after the fragment has left its activity.
        if (null == getActivity() || userData == null) {
            return;
        }

        InfoBean infoBean = userData.getInfo();
        if (null != infoBean) {
            Glide.with(getContext())
                    .load(infoBean.getAvatar())
                    .placeholder(R.drawable.ic_placeholder)
                    .into(imageHead);
            userName.setText(infoBean.getNickname());
            String isPayStr = infoBean.getIs_first_pay();
            // The recharge flag is stored as true only when the value is exactly "1"; null or any
            // other value stores false.
            UserSettings.getInstance().setHasRecharge("1".equals(isPayStr));

            // Subscribes to the male topic only when sex is "1"; an empty, null or other value
            // uses the female topic.
            String sex = infoBean.getSex();
            String topic = "topic_female";
            if(!TextUtils.isEmpty(sex) && sex.equals("1")){
                topic = "topic_male";
            }
            FirebaseMessaging.getInstance().subscribeToTopic(topic);
        }

        // Balances are set only when the account part is present; otherwise the earlier text
        // stays.
        AccountBean accountBean = userData.getAccount();
        if (null != accountBean) {
            tvCurrency.setText(accountBean.getCoin());
            tvVoucher.setText(accountBean.getCoupon());
        }
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        initStatusBar();
        // The presenter is created here, so refreshUserView needs initView to have run first.
        presenter = new UserPresenter(this);
    }

    /**
     * Both recharge rows act the same way: they open recharge when logged in and login otherwise.
     */
    @OnClick(R.id.rlRecharge01)
    public void clickCharge() {
        if (isLoggedIn()) {
            Navigator.openRecharge(this.getContext());
        } else {
            Navigator.openLogin(this.getContext());
        }
    }

    @OnClick(R.id.rlRecharge02)
    public void clickCharge02() {
        if (isLoggedIn()) {
            Navigator.openRecharge(this.getContext());
        } else {
            Navigator.openLogin(this.getContext());
        }
    }

    @OnClick(R.id.rlFeedback)
    public void clickFeedback() {
        Navigator.openFeedback(getContext());
    }

    @OnClick(R.id.rlOnlineService)
    public void clickOnLineService() {
        // 阿里百川在线反馈
        FeedbackAPI.openFeedbackActivity();
    }

    @OnClick(R.id.rlReadHistory)
    public void clickReadHistory() {
        Navigator.openReadHistory(this.getContext());
    }

    @OnClick(R.id.rlSetting)
    public void clickSetting() {
        Navigator.openSetting(this.getContext());
    }

    @OnClick(R.id.rlTaskGift)
    public void clickTaskGift() {
        if (isLoggedIn()) {
            Navigator.openWelfare(this.getContext());
        } else {
            Navigator.openLogin(this.getContext());
        }
    }

    @OnClick(R.id.rlTimeReward)
    public void clickTimeReward() {
        if (isLoggedIn()) {
            Navigator.openTimeReward(this.getContext());
        } else {
            Navigator.openLogin(this.getContext());
        }
    }

    @OnClick(R.id.rlAccount)
    public void clickUserAccount() {
        if (isLoggedIn()) {
            Navigator.openAccount(getContext());
        } else {
            Navigator.openLogin(getContext());
        }
    }

    @OnClick(R.id.userInfoLayout)
    public void clickUserLayout() {
        if (isLoggedIn()) {
            Navigator.openUserInfo(getContext());
        } else {
            Navigator.openLogin(getContext());
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            initStatusBar();
            refreshUserView();
        }
    }

    /**
     * Re-reading the token on resume picks up a login or logout made on another screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshUserView();
    }

}

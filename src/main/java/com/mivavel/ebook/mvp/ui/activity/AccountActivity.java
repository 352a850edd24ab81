/*
 * Account screen: a UserPresenter fetches the user with the saved token on each resume and reports
 * back through showUser, which fills the coin and voucher views. The two record rows only open
 * other screens and take no part in the loading.
 */
package com.mivavel.ebook.mvp.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.mivavel.ebook.R;
import com.mivavel.ebook.base.BaseActivity;
import com.mivavel.ebook.contract.UserView;
import com.mivavel.ebook.mvp.model.entity.AccountBean;
import com.mivavel.ebook.mvp.model.entity.UserData;
import com.mivavel.ebook.navigation.Navigator;
import com.mivavel.ebook.navigation.PrefsHelper;
import com.mivavel.ebook.presenter.UserPresenter;

/**
 * The account: coins and vouchers from /api/ucenter/account, and the recharge and consume records.
 */
public class AccountActivity extends BaseActivity implements UserView {
    private TextView tvCurrency;
    private TextView tvVoucher;
    private UserPresenter presenter;

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_account;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        toolbarTitle.setText(R.string.label_account);
        tvCurrency = findViewById(R.id.tv_currency);
        tvVoucher = findViewById(R.id.tv_voucher);
        // Both rows pass this activity as context, so Navigator starts the record screens without
        // a new task.
        findViewById(R.id.rlRechargeRecord).setOnClickListener(v -> Navigator.openRechargeRecord(this));
        findViewById(R.id.rlConsumeRecord).setOnClickListener(v -> Navigator.openConsumeRecord(this));
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // The presenter is bound to this view; onResume depends on it being set before the first
        // resume.
        presenter = new UserPresenter(this);
    }

    /**
     * Reloads on every resume, so a recharge made meanwhile shows up.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // With no saved token the presenter is given "", the default passed here.
        presenter.loadUser(PrefsHelper.getString(this, "user_token", ""));
    }

    @Override
    public void showUser(UserData data) {
        // A null response or one without an account leaves whatever the views showed before.
        if (data == null || data.getAccount() == null) {
            return;
        }
        AccountBean account = data.getAccount();
        tvCurrency.setText(account.getCoin());
        tvVoucher.setText(account.getCoupon());
    }
}

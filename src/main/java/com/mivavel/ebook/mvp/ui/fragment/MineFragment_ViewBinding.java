/*
 * Wires MineFragment's four display fields and its ten clickable rows to views in the inflated
 * layout, and removes those links in unbind. Each row is looked up by id, kept in its own field,
 * and given a debounced listener that forwards to the matching click method on the fragment. Each
 * lookup fails if a required view is absent or has the wrong type, and unbind clears the fields,
 * removes each listener and drops the stored views.
 */
package com.mivavel.ebook.mvp.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mivavel.ebook.R;
import com.makeramen.roundedimageview.RoundedImageView;

public class MineFragment_ViewBinding implements Unbinder {
    /**
     * The fragment being bound; unbind sets it to null, which marks the binding as cleared.
     */
    private MineFragment target;

    /**
     * Each row view is held so that unbind can remove the listener installed on it.
     */
    private View accountView;
    private View timeRewardView;
    private View taskGiftView;
    private View charge01View;
    private View charge02View;
    private View userLayoutView;
    private View settingView;
    private View onlineServiceView;
    private View feedbackView;
    private View readHistoryView;

    @UiThread
    public MineFragment_ViewBinding(final MineFragment target, View source) {
        this.target = target;

        // Reused for each row lookup before being stored in that row's own field.
        View view;
        // findRequiredViewAsType throws, naming the quoted field, if the id is absent or the view
        // has another type.
        target.imageHead = Utils.findRequiredViewAsType(source, R.id.imageHead, "field 'imageHead'", RoundedImageView.class);
        target.userName = Utils.findRequiredViewAsType(source, R.id.userName, "field 'userName'", TextView.class);
        target.tvCurrency = Utils.findRequiredViewAsType(source, R.id.tv_currency, "field 'tvCurrency'", TextView.class);
        target.tvVoucher = Utils.findRequiredViewAsType(source, R.id.tv_voucher, "field 'tvVoucher'", TextView.class);
        view = Utils.findRequiredView(source, R.id.rlAccount, "method 'clickUserAccount'");
        accountView = view;
        // DebouncingOnClickListener ignores a second click that comes before the first has been
        // handled, so a quick double tap runs the click method only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickUserAccount();
            }
        });
        view = Utils.findRequiredView(source, R.id.rlTimeReward, "method 'clickTimeReward'");
        timeRewardView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickTimeReward();
            }
        });
        view = Utils.findRequiredView(source, R.id.rlTaskGift, "method 'clickTaskGift'");
        taskGiftView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickTaskGift();
            }
        });
        view = Utils.findRequiredView(source, R.id.rlRecharge01, "method 'clickCharge'");
        charge01View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickCharge();
            }
        });
        view = Utils.findRequiredView(source, R.id.rlRecharge02, "method 'clickCharge02'");
        charge02View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickCharge02();
            }
        });
        view = Utils.findRequiredView(source, R.id.userInfoLayout, "method 'clickUserLayout'");
        userLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickUserLayout();
            }
        });
        view = Utils.findRequiredView(source, R.id.rlSetting, "method 'clickSetting'");
        settingView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickSetting();
            }
        });
        view = Utils.findRequiredView(source, R.id.rlOnlineService, "method 'clickOnLineService'");
        onlineServiceView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickOnLineService();
            }
        });
        view = Utils.findRequiredView(source, R.id.rlFeedback, "method 'clickFeedback'");
        feedbackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickFeedback();
            }
        });
        view = Utils.findRequiredView(source, R.id.rlReadHistory, "method 'clickReadHistory'");
        readHistoryView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickReadHistory();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        MineFragment target = this.target;
        // A second unbind throws, since target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imageHead = null;
        target.userName = null;
        target.tvCurrency = null;
        target.tvVoucher = null;

        // Listeners are removed before the references are dropped, so the row views no longer call
        // into the fragment.
        accountView.setOnClickListener(null);
        accountView = null;
        timeRewardView.setOnClickListener(null);
        timeRewardView = null;
        taskGiftView.setOnClickListener(null);
        taskGiftView = null;
        charge01View.setOnClickListener(null);
        charge01View = null;
        charge02View.setOnClickListener(null);
        charge02View = null;
        userLayoutView.setOnClickListener(null);
        userLayoutView = null;
        settingView.setOnClickListener(null);
        settingView = null;
        onlineServiceView.setOnClickListener(null);
        onlineServiceView = null;
        feedbackView.setOnClickListener(null);
        feedbackView = null;
        readHistoryView.setOnClickListener(null);
        readHistoryView = null;
    }
}

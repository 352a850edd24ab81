/*
 * Connects DownloadActivity's fields to the views found in the inflated source by id, and sends
 * clicks on the toolbar's right text and the download view to clickCheckAll and clickDownload.
 * Keeps both clicked views so unbind can detach their listeners and null the fields, after which
 * the binding cannot be used again.
 */
package com.mivavel.ebook.mvp.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mivavel.ebook.R;

public class DownloadActivity_ViewBinding implements Unbinder {

    private DownloadActivity activity;

    private View checkAllView;

    private View downloadView;

    /**
     * Each lookup throws when the id is missing from the layout or has the wrong type, and the
     * quoted description names the field in that error.
     */
    @UiThread
    public DownloadActivity_ViewBinding(final DownloadActivity activity, View source) {
        this.activity = activity;
        activity.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        activity.chargeRecyclerView = Utils.findRequiredViewAsType(source, R.id.chargeRecyclerView, "field 'chargeRecyclerView'", RecyclerView.class);
        View allCheckView = Utils.findRequiredView(source, R.id.toolbarRightText, "field 'toolbarRightText' and method 'clickCheckAll'");
        activity.toolbarRightText = Utils.castView(allCheckView, R.id.toolbarRightText, "field 'toolbarRightText'", TextView.class);
        // Kept so unbind can remove the listener from this view.
        this.checkAllView = allCheckView;
        // The debouncing listener drops a click that follows another too closely, so a double tap
        // does not toggle check-all twice.
        allCheckView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                activity.clickCheckAll();
            }
        });
        activity.selectCount = Utils.findRequiredViewAsType(source, R.id.selectCount, "field 'selectCount'", TextView.class);
        activity.selectCost = Utils.findRequiredViewAsType(source, R.id.selectCost, "field 'selectCost'", TextView.class);
        activity.balance = Utils.findRequiredViewAsType(source, R.id.balance, "field 'balance'", TextView.class);
        View downloadView = Utils.findRequiredView(source, R.id.download, "field 'downloadTextView' and method 'clickDownload'");
        activity.downloadTextView = Utils.castView(downloadView, R.id.download, "field 'downloadTextView'", TextView.class);
        this.downloadView = downloadView;
        // Debounced as well, so a quick double tap cannot start two purchase requests or download
        // queues.
        downloadView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                activity.clickDownload();
            }
        });
        activity.rechargeLayout = Utils.findRequiredViewAsType(source, R.id.rechargeLayout, "field 'rechargeLayout'", RelativeLayout.class);
        activity.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
        activity.maskView = Utils.findRequiredView(source, R.id.maskView, "field 'maskView'");
    }

    @CallSuper
    @Override
    public void unbind() {
        DownloadActivity target = activity;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        activity = null;
        target.recyclerView = null;
        target.chargeRecyclerView = null;
        target.toolbarRightText = null;
        target.selectCount = null;
        target.selectCost = null;
        target.balance = null;
        target.downloadTextView = null;
        target.rechargeLayout = null;
        target.progressBar = null;
        target.maskView = null;

        // Removes the listeners so the views no longer point back at the activity.
        checkAllView.setOnClickListener(null);
        checkAllView = null;

        downloadView.setOnClickListener(null);
        downloadView = null;
    }
}

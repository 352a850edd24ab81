/*
 * Finds the RecyclerView and SmartRefreshLayout by id in the source view and assigns them to the
 * activity's bound fields. Calling unbind clears those fields and drops the activity reference.
 */
package com.mivavel.ebook.mvp.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivavel.ebook.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class ConsumeRecordActivity_ViewBinding implements Unbinder {
    private ConsumeRecordActivity target;

    @UiThread
    public ConsumeRecordActivity_ViewBinding(ConsumeRecordActivity target, View source) {
        this.target = target;

        // Throws if the id is absent from source or the found view does not match the requested
        // class.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ConsumeRecordActivity target = this.target;
        // Nulling target before clearing the fields makes any repeated unbind fail here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
        target.refreshLayout = null;
    }
}

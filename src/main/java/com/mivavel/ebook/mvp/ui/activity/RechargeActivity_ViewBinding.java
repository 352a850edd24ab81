/*
 * Assigns RechargeActivity's four view fields from views found by id in the source view: the list,
 * the instructions text and its container, and the first-recharge tip. unbind sets them back to
 * null. Each lookup throws if its view is missing or has the wrong type, so the source layout must
 * contain all four ids.
 */
package com.mivavel.ebook.mvp.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mivavel.ebook.R;

public class RechargeActivity_ViewBinding implements Unbinder {
  private RechargeActivity target;

  @UiThread
  public RechargeActivity_ViewBinding(RechargeActivity target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.tvInstructions = Utils.findRequiredViewAsType(source, R.id.tvInstructions, "field 'tvInstructions'", TextView.class);
    target.llInstructions = Utils.findRequiredViewAsType(source, R.id.llInstructions, "field 'llInstructions'", LinearLayout.class);
    target.tvFirstRechargeTip = Utils.findRequiredViewAsType(source, R.id.tvFirstRechargeTip, "field 'tvFirstRechargeTip'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RechargeActivity target = this.target;
    // Unbinding twice throws; target is cleared before the fields, so a repeated call stops here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.tvInstructions = null;
    target.llInstructions = null;
    target.tvFirstRechargeTip = null;
  }
}

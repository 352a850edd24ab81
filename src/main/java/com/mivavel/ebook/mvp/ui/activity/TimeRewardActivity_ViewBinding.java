/*
 * Binds the views of TimeRewardActivity's layout to the activity's fields and wires three click
 * handlers, then undoes all of it in unbind. The constructor looks up each required view by id in
 * source and assigns it to the activity. Views that carry a listener are also kept in private
 * fields so unbind can detach those listeners later. unbind may run only once, and a second call
 * throws.
 */
package com.mivavel.ebook.mvp.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mivavel.ebook.R;
import com.makeramen.roundedimageview.RoundedImageView;

public class TimeRewardActivity_ViewBinding implements Unbinder {
  private TimeRewardActivity target;

  /**
   * Kept so unbind can clear this view's click listener, and the same holds for ruleCloseView and
   * toolbarRightView.
   */
  private View getAllRewardView;

  private View ruleCloseView;

  private View toolbarRightView;

  @UiThread
  public TimeRewardActivity_ViewBinding(final TimeRewardActivity target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.userImg = Utils.findRequiredViewAsType(source, R.id.userImg, "field 'userImg'", RoundedImageView.class);
    target.readTime = Utils.findRequiredViewAsType(source, R.id.readTime, "field 'readTime'", TextView.class);
    // The description string names the field and the method in the error raised when the view is
    // absent from source.
    view = Utils.findRequiredView(source, R.id.getAllReward, "field 'getAllReward' and method 'getAllReward'");
    target.getAllReward = Utils.castView(view, R.id.getAllReward, "field 'getAllReward'", TextView.class);
    getAllRewardView = view;
    // DebouncingOnClickListener passes each click to doClick and filters out rapid repeat clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.getAllReward();
      }
    });
    target.ruleLayout = Utils.findRequiredViewAsType(source, R.id.ruleLayout, "field 'ruleLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.ruleClose, "field 'ruleClose' and method 'onCloseClick'");
    target.ruleClose = Utils.castView(view, R.id.ruleClose, "field 'ruleClose'", ImageView.class);
    ruleCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCloseClick();
      }
    });
    target.ruleContent = Utils.findRequiredViewAsType(source, R.id.ruleContent, "field 'ruleContent'", TextView.class);
    target.desc = Utils.findRequiredViewAsType(source, R.id.desc, "field 'desc'", TextView.class);
    target.cardView = Utils.findRequiredViewAsType(source, R.id.cardView, "field 'cardView'", CardView.class);
    // toolbarRightImage only gets a listener, because the activity holds no field for it.
    view = Utils.findRequiredView(source, R.id.toolbarRightImage, "method 'onRuleClick'");
    toolbarRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRuleClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TimeRewardActivity target = this.target;
    // Because target is set to null right after this check, any later call to unbind hits this
    // throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.userImg = null;
    target.readTime = null;
    target.getAllReward = null;
    target.ruleLayout = null;
    target.ruleClose = null;
    target.ruleContent = null;
    target.desc = null;
    target.cardView = null;

    // The listeners are removed so the views no longer point to the activity through the anonymous
    // listeners.
    getAllRewardView.setOnClickListener(null);
    getAllRewardView = null;
    ruleCloseView.setOnClickListener(null);
    ruleCloseView = null;
    toolbarRightView.setOnClickListener(null);
    toolbarRightView = null;
  }
}

/*
 * Binds FeedBackActivity's two text fields and submit button from the inflated layout, and undoes
 * that binding on unbind. The constructor fills the fields and attaches a debounced click listener
 * that calls doSubmit. unbind nulls the fields, detaches that listener, and can run only once per
 * instance.
 */
package com.mivavel.ebook.mvp.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mivavel.ebook.R;

public class FeedBackActivity_ViewBinding implements Unbinder {
  private FeedBackActivity target;

  /**
   * Kept so unbind can remove the click listener from the same view it was set on.
   */
  private View submitView;

  @UiThread
  public FeedBackActivity_ViewBinding(FeedBackActivity target, View source) {
    this.target = target;

    View view;
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", EditText.class);
    target.connectText = Utils.findRequiredViewAsType(source, R.id.connectText, "field 'connectText'", EditText.class);
    view = Utils.findRequiredView(source, R.id.submit, "method 'doSubmit'");
    submitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.doSubmit();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedBackActivity target = this.target;
    // The first unbind cleared the target, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.content = null;
    target.connectText = null;

    submitView.setOnClickListener(null);
    submitView = null;
  }
}

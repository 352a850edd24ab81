/*
 * Binds three fields of a SettingActivity and wires five clickable views to its handler methods.
 * It keeps a reference to each clicked view so unbind can detach the listeners. Views that back
 * both a field and a handler are found once with findRequiredView and then cast, so one instance
 * serves both. Every listener is a DebouncingOnClickListener, which ignores further clicks until a
 * posted reset has run on the main thread, limiting double taps. unbind nulls the fields, removes
 * all five listeners and forgets the views; a second call throws.
 */
package com.mivavel.ebook.mvp.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mivavel.ebook.R;

public class SettingActivity_ViewBinding implements Unbinder {
  private SettingActivity target;

  /**
   * Views kept only so unbind can clear their listeners.
   */
  private View clearCacheView;
  private View logOutView;
  private View aboutUsView;
  private View likeSoftwareView;
  private View checkUpdateView;

  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target, View source) {
    this.target = target;

    target.cacheText = Utils.findRequiredViewAsType(source, R.id.cacheText, "field 'cacheText'", TextView.class);
    View rlClearCacheView = Utils.findRequiredView(source, R.id.rlClearCache, "field 'rlClearCache' and method 'clearCache'");
    // castView throws if the found view is not a RelativeLayout.
    target.rlClearCache = Utils.castView(rlClearCacheView, R.id.rlClearCache, "field 'rlClearCache'", RelativeLayout.class);
    clearCacheView = rlClearCacheView;
    rlClearCacheView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Uses the constructor parameter captured by the listener, not the field that unbind
        // clears.
        target.clearCache();
      }
    });
    View logOutView = Utils.findRequiredView(source, R.id.logOut, "field 'logOut' and method 'clickLogout'");
    target.logOut = Utils.castView(logOutView, R.id.logOut, "field 'logOut'", Button.class);
    this.logOutView = logOutView;
    logOutView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickLogout();
      }
    });
    View aboutUsView = Utils.findRequiredView(source, R.id.rlAboutUs, "method 'clickAboutUs'");
    this.aboutUsView = aboutUsView;
    aboutUsView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickAboutUs();
      }
    });
    View likeSoftwareView = Utils.findRequiredView(source, R.id.rlLikeSoftware, "method 'clickLikeSoftware'");
    this.likeSoftwareView = likeSoftwareView;
    likeSoftwareView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickLikeSoftware();
      }
    });
    View checkUpdateView = Utils.findRequiredView(source, R.id.rlCheckUpdate, "method 'checkUpdate'");
    this.checkUpdateView = checkUpdateView;
    checkUpdateView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.checkUpdate();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cacheText = null;
    target.rlClearCache = null;
    target.logOut = null;

    // Removing the listeners drops the anonymous classes that hold the activity, so the views stop
    // referencing it.
    clearCacheView.setOnClickListener(null);
    clearCacheView = null;
    logOutView.setOnClickListener(null);
    logOutView = null;
    aboutUsView.setOnClickListener(null);
    aboutUsView = null;
    likeSoftwareView.setOnClickListener(null);
    likeSoftwareView = null;
    checkUpdateView.setOnClickListener(null);
    checkUpdateView = null;
  }
}

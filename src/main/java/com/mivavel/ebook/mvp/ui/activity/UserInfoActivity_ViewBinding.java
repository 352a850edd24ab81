/*
 * Connects UserInfoActivity's avatar, nickname, gender and slogan views to its fields. It also
 * sends clicks on the avatar and on the three row layouts to the matching activity methods. Each
 * view with a listener is kept in a field so unbind can remove that listener. unbind clears the
 * fields and throws if it is called a second time.
 */
package com.mivavel.ebook.mvp.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mivavel.ebook.R;
import com.makeramen.roundedimageview.RoundedImageView;

public class UserInfoActivity_ViewBinding implements Unbinder {
  private UserInfoActivity target;

  private View userAvatarView;

  private View genderView;

  private View nickNameView;

  private View signatureView;

  @UiThread
  public UserInfoActivity_ViewBinding(final UserInfoActivity target, View source) {
    this.target = target;

    View view;
    // The avatar is both a bound field and a click target, so a single lookup serves both.
    view = Utils.findRequiredView(source, R.id.userAvatar, "field 'userAvatar' and method 'clickUserAvatar'");
    target.userAvatar = Utils.castView(view, R.id.userAvatar, "field 'userAvatar'", RoundedImageView.class);
    userAvatarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickUserAvatar();
      }
    });
    target.nickName = Utils.findRequiredViewAsType(source, R.id.nickName, "field 'nickName'", TextView.class);
    target.tvGender = Utils.findRequiredViewAsType(source, R.id.tv_gender, "field 'tvGender'", TextView.class);
    target.tvSlogan = Utils.findRequiredViewAsType(source, R.id.tv_slogan, "field 'tvSlogan'", TextView.class);
    // The gender, nickname and signature rows get only listeners, because the activity has no
    // fields for them.
    view = Utils.findRequiredView(source, R.id.rlGender, "method 'clickGender'");
    genderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickGender();
      }
    });
    view = Utils.findRequiredView(source, R.id.rlNickName, "method 'clickNickName'");
    nickNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickNickName();
      }
    });
    view = Utils.findRequiredView(source, R.id.rlSignature, "method 'clickSignature'");
    signatureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickSignature();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UserInfoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the rest of the work makes a repeat call fail at the check above.
    this.target = null;

    target.userAvatar = null;
    target.nickName = null;
    target.tvGender = null;
    target.tvSlogan = null;

    // The listeners are detached so these views stop pointing to the activity.
    userAvatarView.setOnClickListener(null);
    userAvatarView = null;
    genderView.setOnClickListener(null);
    genderView = null;
    nickNameView.setOnClickListener(null);
    nickNameView = null;
    signatureView.setOnClickListener(null);
    signatureView = null;
  }
}

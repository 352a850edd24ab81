/*
 * Shows and edits the signed-in user's profile: avatar, nickname, gender and slogan. initData uses
 * the token that initView reads from preferences, so initView must run first; initData then
 * creates the presenter and asks it to load the profile, which comes back through showUser. Edits
 * from the gender picker and from EditUserDialog (through onConfirm) update the text views at once
 * and send submitUserInfo with the token. Tapping the avatar opens the gallery, asking for storage
 * permission first when needed, and onActivityResult uses the request code to send the image to
 * cropping and then to avatar upload.
 */
package com.mivavel.ebook.mvp.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.mivavel.ebook.R;
import com.mivavel.ebook.navigation.Constants;
import com.mivavel.ebook.navigation.PrefsHelper;
import com.mivavel.ebook.base.BaseActivity;
import com.mivavel.ebook.contract.UserView;
import com.mivavel.ebook.presenter.UserPresenter;
import com.mivavel.ebook.mvp.model.entity.InfoBean;
import com.mivavel.ebook.mvp.model.entity.UserData;
import com.mivavel.ebook.mvp.ui.view.EditUserDialog;
import com.makeramen.roundedimageview.RoundedImageView;

public class UserInfoActivity extends BaseActivity implements UserView,
    EditUserDialog.OnEditConfirmListener {

  /**
   * Built in initView, with index 0 as the man label and index 1 as the women label, which matches
   * the index that the gender dialog passes in.
   */
  private String[] genderOptions;

  @BindView(R.id.userAvatar)
  RoundedImageView userAvatar;
  @BindView(R.id.nickName)
  TextView nickName;
  @BindView(R.id.tv_gender)
  TextView tvGender;
  @BindView(R.id.tv_slogan)
  TextView tvSlogan;

  private String gender; // 1男 2女
  private AlertDialog genderDialog;

  private String userToken;
  private UserPresenter userPresenter;

  /**
   * Maps dialog index 0 to code "1" and any other index to "2", then submits it with type "2" and
   * an empty nickname and slogan before showing the label. For example, which 1 sends "2" and
   * shows genderOptions[1].
   */
  private void setGender(int which) {
    gender = which == 0 ? "1" : "2";
    userPresenter.submitUserInfo(this, userToken, "2", "", gender, "");
    tvGender.setText(genderOptions[which]);
  }

  @Override
  public int getLayoutId(@Nullable Bundle savedInstanceState) {
    return R.layout.activity_user_info;
  }

  @Override
  public void showUser(UserData data) {
    // Skips UI updates when the presenter answers after the activity has begun finishing.
    if (isFinishing()) {
      return;
    }
    InfoBean infoBean = data.getInfo();
    if (infoBean != null) {
      Glide.with(this).load(infoBean.getAvatar()).into(userAvatar);
      String sex = infoBean.getSex();
      // An empty sex leaves the current gender text unchanged, and any value other than "1" shows
      // the women label.
      if (!TextUtils.isEmpty(sex)) {
        tvGender.setText(TextUtils.equals(sex, "1") ? R.string.str_gender_man : R.string.str_gender_women);
      }
      nickName.setText(infoBean.getNickname());
      tvSlogan.setText(infoBean.getSologan());
    }
  }

  @Override
  public void initData(@Nullable Bundle savedInstanceState) {
    userPresenter = new UserPresenter(this);
    // userToken is the empty default from initView when no token is stored.
    userPresenter.loadUserInfo(userToken);
  }

  @Override
  public void initView(@Nullable Bundle state) {
    toolbarTitle.setText(getString(R.string.str_edit_profile));
    genderOptions = new String[]{getString(R.string.str_gender_man), getString(R.string.str_gender_women)};
    userToken = PrefsHelper.getString(getBaseContext(), "user_token", "");
  }

  @OnClick(R.id.rlGender)
  public void clickGender() {
    // The dialog is built and sized only on the first tap, and later taps show the same instance
    // again.
    if (null == genderDialog) {
      genderDialog = new AlertDialog.Builder(this)
          .setItems(genderOptions, (dialogInterface, i) -> setGender(i))
          .create();
      // The dialog is shown before its window attributes are read and changed. Its width is set to
      // 95% of the display width, so a 1080 px display gives (int)(1080 * 0.95) = 1026.
      genderDialog.show();
      Window dialogWindow = genderDialog.getWindow();
      Display d = getWindowManager().getDefaultDisplay();
      WindowManager.LayoutParams p = dialogWindow.getAttributes();
      p.width = (int) (d.getWidth() * 0.95);
      p.gravity = Gravity.CENTER;
      dialogWindow.setAttributes(p);
    } else {
      genderDialog.show();
    }
  }

  @Override
  public void onConfirm(String type, String content) {
    // Type "1" comes from the nickname dialog. Every other type, here "3" from the signature
    // dialog, is handled as a slogan edit and sends the content as both the content and the last
    // argument.
    if (type.equals("1")) {
      nickName.setText(content);
      userPresenter.submitUserInfo(this, userToken, type, content, "", "");
    } else {
      tvSlogan.setText(content);
      userPresenter.submitUserInfo(this, userToken, type, content, "", content);
    }
  }

  @OnClick(R.id.rlNickName)
  public void clickNickName() {
    EditUserDialog dialog = new EditUserDialog(this, "1", nickName.getText().toString());
    dialog.setListener(this);
    dialog.show();
  }

  @OnClick(R.id.rlSignature)
  public void clickSignature() {
    EditUserDialog dialog = new EditUserDialog(this, "3", tvSlogan.getText().toString());
    dialog.setListener(this);
    dialog.show();
  }

  @OnClick(R.id.userAvatar)
  public void clickUserAvatar() {
    initStateViews();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    switch (requestCode) {
      // 1001 crops the image at Constants.imageUri, 1002 uploads the avatar after cropping, and
      // 1003 crops the picked gallery image. Any result other than RESULT_OK, and any unknown
      // code, does nothing.
      case 1001:
        if (resultCode == Activity.RESULT_OK) {
          Constants.startCrop(this, Constants.imageUri);
        }
        break;
      case 1002:
        if (resultCode == Activity.RESULT_OK) {
          userPresenter.uploadAvatar(this, userToken, userAvatar);
        }
        break;
      case 1003:
        if (resultCode == Activity.RESULT_OK) {
          Uri selectedImage = data.getData();
          // A result that carries no Uri is ignored.
          if (selectedImage != null) {
            Constants.startCrop(this, selectedImage);
          }
        }
        break;
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                         int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // an interrupted permission request delivers empty results
    if (grantResults.length == 0) {
      return;
    }
    // Only the first grant result is checked. Code 1004 opens the camera, and code 1005, the one
    // initStateViews requests, opens the gallery; a denial does nothing.
    if (requestCode == 1004
        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
      Constants.openCamera(this);
    } else if (requestCode == 1005
        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
      Constants.openGallery(this);
    }
  }

  public void initStateViews() {
    // Below Android M, or once the storage permission is held, the gallery opens at once.
    // Otherwise the user's answer arrives in onRequestPermissionsResult with code 1005.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
        && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        != PackageManager.PERMISSION_GRANTED) {
      ActivityCompat.requestPermissions(this,
          new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
          1005);
    } else {
      Constants.openGallery(this);
    }
  }
}

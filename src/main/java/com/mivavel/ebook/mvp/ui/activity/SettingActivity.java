/*
 * Settings screen that shows the cache size, clears the cache on a background task, opens the
 * about page or the market listing, starts an update check, and logs out. Logging out removes the
 * stored user token and uid. The logout button is hidden when no token is stored at view setup.
 * Cache clearing disables its row until the task reports back, which keeps a second task from
 * being started meanwhile.
 */
package com.mivavel.ebook.mvp.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.mivavel.ebook.R;
import com.mivavel.ebook.navigation.CacheManager;
import com.mivavel.ebook.navigation.Navigator;
import com.mivavel.ebook.navigation.PreferenceKeys;
import com.mivavel.ebook.navigation.PrefsHelper;
import com.mivavel.ebook.base.BaseActivity;
import com.mivavel.ebook.util.AppUpdateChecker;
import com.mivavel.ebook.mvp.ui.view.LoadingDialog;

public class SettingActivity extends BaseActivity {

  @BindView(R.id.cacheText)
  TextView cacheText;
  @BindView(R.id.rlClearCache)
  RelativeLayout rlClearCache;
  @BindView(R.id.logOut)
  Button logOut;
  /**
   * Built on the first logout click and reused after that.
   */
  private AlertDialog logoutDialog;
  private ClearCacheTask cacheTask;
  private LoadingDialog loadingDialog;

  private void logout() {
    if (loadingDialog == null) {
      loadingDialog = new LoadingDialog(this);
    }
    loadingDialog.showLoading();
    // Writes null for both keys; initView treats an empty token as logged out.
    PrefsHelper.putString((Context) this, "user_token", (String) null);
    PrefsHelper.putString((Context) this, PreferenceKeys.userUid, (String) null);
    // The loading dialog stays up for 1300 ms before the screen closes; the Handler posts to the
    // looper of the creating thread, here the UI thread.
    new Handler().postDelayed(() -> {
      loadingDialog.hideLoading();
      finish();
    }, 1300);
  }

  @Override
  public int getLayoutId(@Nullable Bundle savedInstanceState) {
    return R.layout.activity_setting;
  }

  @Override
  public void initData(@Nullable Bundle savedInstanceState) {
    String cacheSize = CacheManager.getCacheSize(getApplicationContext());
    cacheText.setText(cacheSize);
  }

  @Override
  public void initView(@Nullable Bundle savedInstanceState) {
    toolbarTitle.setText(R.string.str_setting);
    String token = PrefsHelper.getString(this, "user_token", "");
    if (TextUtils.isEmpty(token)) {
      // INVISIBLE hides the button but keeps its space in the layout.
      logOut.setVisibility(View.INVISIBLE);
    }
  }

  @OnClick(R.id.rlAboutUs)
  public void clickAboutUs() {
    Navigator.openAbout((Context) this);
  }

  @OnClick(R.id.rlLikeSoftware)
  public void clickLikeSoftware() {
    AppUpdateChecker.getInstance().openMarket(this);
  }

  @OnClick(R.id.rlCheckUpdate)
  public void checkUpdate() {
    // Skips the call while a check is running, so repeated taps do not start parallel checks.
    if (!AppUpdateChecker.getInstance().isChecking()) {
      AppUpdateChecker.getInstance().checkUpdate(this, true);
    }
  }

  @OnClick(R.id.rlClearCache)
  public void clearCache() {
    rlClearCache.setClickable(false);
    cacheTask = new ClearCacheTask();
    cacheTask.execute();
  }

  @OnClick(R.id.logOut)
  public void clickLogout() {
    if (logoutDialog == null) {
      logoutDialog = new AlertDialog.Builder(this)
          .setTitle(R.string.str_login_out)
          .setMessage(R.string.str_login_out_notice)
          .setPositiveButton(R.string.str_cancel, null)
          .setNegativeButton(R.string.str_login_out_confirm, (dialog, which) -> logout()).create();
      logoutDialog.show();
      Window window = logoutDialog.getWindow();
      Display display = getWindowManager().getDefaultDisplay();
      WindowManager.LayoutParams layoutParams = window.getAttributes();
      // The dialog takes 95% of the display width, e.g. 1080 px gives 1026 px; the size is set
      // after show() and is kept when the dialog is shown again.
      layoutParams.width = (int) (display.getWidth() * 0.95);
      layoutParams.gravity = Gravity.CENTER;
      window.setAttributes(layoutParams);
    } else {
      logoutDialog.show();
    }
  }

  public class ClearCacheTask extends AsyncTask<Integer, Integer, String> {

    @Override
    protected String doInBackground(Integer... integers) {
      // Runs on a background thread; the String result is always null and unused.
      CacheManager.clearCache(SettingActivity.this.getApplicationContext());
      return null;
    }

    @Override
    protected void onPostExecute(String s) {
      super.onPostExecute(s);
      // When the activity is finishing, the views are left alone and the row stays unclickable.
      if (isFinishing()) {
        return;
      }
      cacheText.setText(CacheManager.getCacheSize(SettingActivity.this.getApplicationContext()));
      rlClearCache.setClickable(true);
    }

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
    }
  }
}

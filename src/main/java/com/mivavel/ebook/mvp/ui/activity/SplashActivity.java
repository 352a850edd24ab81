/*
 * Entry screen that either waits 1300 ms and opens MainActivity, or forwards a "deepLink" extra as
 * an ACTION_VIEW intent. When it is the task root, a deep link opens above a fresh MainActivity.
 * When another activity already sits below it in the task, only the link is opened. Every branch
 * except the delayed wait finishes the splash at once, and onDestroy cancels that wait.
 */
package com.mivavel.ebook.mvp.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.mivavel.ebook.R;
import com.gyf.immersionbar.ImmersionBar;

public class SplashActivity extends AppCompatActivity {
  /**
   * Created on the UI thread, so jumpRunnable runs there.
   */
  private Handler handler = new Handler();
  private Runnable jumpRunnable = new Runnable() {
    @Override
    public void run() {
      navigateToMain();
    }
  };

  /**
   * Back presses are ignored while the splash is shown.
   */
  @Override
  public void onBackPressed() {

  }

  @Override
  protected void onDestroy() {
    // Without this, the jump could start MainActivity after the splash was destroyed.
    handler.removeCallbacks(jumpRunnable);
    super.onDestroy();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ImmersionBar.with(this)
        .fitsSystemWindows(true)
        .statusBarColor(R.color.white)
        .statusBarDarkFont(false)
        .keyboardEnable(true)
        .init();
    setContentView(R.layout.activity_splash);
    Bundle extras = getIntent().getExtras();
    if (isTaskRoot()) {
      if (extras == null || TextUtils.isEmpty(extras.getString("deepLink"))) {
        // Stay on the splash screen until the delayed jump to the main screen
        handler.postDelayed(jumpRunnable, 1300);
        return;
      } else {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(extras.getString("deepLink")));
        Intent intentWithBackStack = new Intent(this, MainActivity.class);
        try {
          // The array order puts MainActivity below the link's target, so backing out of the link
          // returns to the main screen.
          startActivities(new Intent[]{intentWithBackStack, intent});
        } catch (ActivityNotFoundException e) {
          // No installed app can open this deep link: only the main screen opens.
          startActivity(intentWithBackStack);
        }
      }
      finish();
    } else {
      // The app is already running: only forward the deep link
      if (extras != null && !TextUtils.isEmpty(extras.getString("deepLink"))) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(extras.getString("deepLink")));
        try {
          startActivity(intent);
        } catch (ActivityNotFoundException e) {
          // No installed app can open this deep link.
        }
      }
      finish();
    }
  }

  private void navigateToMain() {
    Intent intent = new Intent(getBaseContext(), MainActivity.class);
    startActivity(intent);
    overridePendingTransition(R.anim.alpha_show, R.anim.alpha_hide);
    finish();
  }
}

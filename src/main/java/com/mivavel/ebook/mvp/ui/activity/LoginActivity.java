/*
 * Signs a user in with Facebook or Google, then with the app's own account. A button click records
 * which provider is in use and starts its flow, and onActivityResult routes the returned result to
 * that provider. On success, the provider's id or token goes to the presenter, which answers
 * through showLogin twice. The first answer carries an sns user whose uid and password drive a
 * second login, and the second carries a token that is stored before the screen closes;
 * needSnsUser tracks which answer is expected.
 */
package com.mivavel.ebook.mvp.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.mivavel.ebook.R;
import com.mivavel.ebook.base.BaseActivity;
import com.mivavel.ebook.contract.LoginView;
import com.mivavel.ebook.app.presenter.LoginPresenter;
import com.mivavel.ebook.navigation.AnalyticsReporter;
import com.mivavel.ebook.navigation.EventTracker;
import com.mivavel.ebook.navigation.FacebookManager;
import com.mivavel.ebook.navigation.GoogleSignInManager;
import com.mivavel.ebook.navigation.Navigator;
import com.mivavel.ebook.navigation.PreferenceKeys;
import com.mivavel.ebook.navigation.PrefsHelper;
import com.mivavel.ebook.mvp.model.entity.LoginData;
import com.mivavel.ebook.mvp.ui.view.CommonToast;
import com.mivavel.ebook.mvp.ui.view.LoadingDialog;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;

public class LoginActivity extends BaseActivity implements LoginView {
    /**
     * Only activity results with this request code are parsed as Google sign-in results, and only
     * when loginType is 1.
     */
    private static final int RC_SIGN_IN = 9001;

    @BindView(R.id.loginText)
    TextView loginText;//登录事项
    private LoginPresenter loginPresenter;
    private LoadingDialog loadingDialog;
    private String snsUid;
    /**
     * True while the first answer, carrying the sns user, is expected. Each login button sets it
     * back to true, so a new attempt restarts at the first step.
     */
    private boolean needSnsUser = true;
    /**
     * Set by the button click and read in onActivityResult to pick which provider receives the
     * result.
     */
    private int loginType;//0:fb,1:google

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_login;
    }

    @Override
    public void showLogin(LoginData result) {
        if (result != null) {
            // First step: the uid is remembered for storage after the second step. The uid and
            // password, plus any stored Firebase token (empty string if none), go to
            // loginWithPassword. If sns_user is null, needSnsUser stays true and nothing else
            // happens.
            if (needSnsUser) {
                LoginData.SnsUserBean user = result.getSns_user();
                if (user != null) {
                    needSnsUser = false;
                    snsUid = user.getUid();
                    String firebaseToken = PrefsHelper.getString(getBaseContext(), PreferenceKeys.FIREBASE_TOKEN, "");
                    loginPresenter.loginWithPassword(user.getUid(), user.getPassword(), firebaseToken);
                }
            } else {
                // Second step: a non-null token means success. The remembered uid and the token
                // are saved to preferences, login analytics fire and the activity finishes. A null
                // token leaves the screen open with no message.
                LoginData.TokenBean token = result.getToken();
                if (token != null) {
                    String userToken = token.getToken();
                    PrefsHelper.putString(getBaseContext(), PreferenceKeys.USER_UID, snsUid);
                    EventTracker.trackLoginSuccess();
                    AnalyticsReporter.trackLogin();
                    PrefsHelper.putString(getBaseContext(), "user_token", userToken);
                    CommonToast.getInstance(getBaseContext()).show(R.string.str_login_success);
                    BookReaderActivity.sFirstResume = true;
                    finish();
                }
            }
        }
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        loginPresenter = new LoginPresenter(this);
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        toolbarTitle.setText(R.string.str_login);
        loadingDialog = new LoadingDialog(this);
        // Both clickable ranges sit at fixed character offsets in the description string, so they
        // must change if that text changes. End offsets are exclusive: the first link covers
        // characters 11 to 14 and the second 16 to 19.
        SpannableString loginTextSpan = new SpannableString(getString(R.string.str_login_description));
        loginTextSpan.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Navigator.openAgreement(LoginActivity.this, AgreementActivity.TERMS_FROM);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.color_blue));
                ds.setUnderlineText(true);
            }
        }, 11, 15, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        loginTextSpan.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Navigator.openAgreement(LoginActivity.this, AgreementActivity.PRIVACY_FROM);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.color_blue));
                ds.setUnderlineText(true);
            }
        }, 16, 20, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        loginText.setText(loginTextSpan);
        // LinkMovementMethod makes the ClickableSpans react to taps, and the transparent highlight
        // hides the pressed-link color.
        loginText.setMovementMethod(LinkMovementMethod.getInstance());
        loginText.setHighlightColor(Color.TRANSPARENT);
        EventTracker.trackRecallLogin();
    }

    @OnClick(R.id.facebookLogin)
    public void facebookLogin() {
        loginType = 0;
        needSnsUser = true;
        // Logs out before logging in, so each attempt starts from a signed-out state.
        FacebookManager.getInstance(this).logOut();
        FacebookManager.getInstance(this).login(facebookCallback);
        FacebookManager.getInstance(this).login(this);
        EventTracker.trackLogin("facebook");
    }

    @OnClick(R.id.googleLogin)
    public void googleLogin(View v) {
        loginType = 1;
        needSnsUser = true;
        // Signs out of Google before signIn, for the same reason.
        GoogleSignInManager.getInstance(this).signOut(this);
        GoogleSignInManager.getInstance(this).signIn(this);
        EventTracker.trackLogin("google");
    }

    @Override
    public void hideLoading() {
        loadingDialog.dismiss();
    }

    @Override
    public void showLoading() {
        loadingDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Facebook results go to its callback manager whatever the request code. Google results
        // are read only for RC_SIGN_IN.
        if (loginType == 0) {
            FacebookManager.getInstance(this).getCallbackManager().onActivityResult(requestCode, resultCode, data);
        } else if (loginType == 1) {
            if (requestCode == RC_SIGN_IN) {
                GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);//获取登陆的结果
                if (result != null) {
                    handleGoogleSignInResult(result);
                }
            }
        }
    }

    /**
     * A successful result with an account sends its id to the presenter under the "goo" provider.
     * A failed result or a missing account shows the login error toast.
     */
    private void handleGoogleSignInResult(GoogleSignInResult result) {
        if (result.isSuccess()) {
            GoogleSignInAccount acct = result.getSignInAccount();
            if (acct != null) {
                String openId = acct.getId();
                loginPresenter.loginWithProvider("goo", openId);
                return;
            }
        }
        CommonToast.getInstance(getBaseContext()).show(R.string.str_login_error);
    }

    /**
     * Cancel and error only show toasts. Success passes the token to the presenter under "fb",
     * which leads to showLogin.
     */
    private FacebookManager.LoginCallback facebookCallback = new FacebookManager.LoginCallback() {
        @Override
        public void onCancel() {
            CommonToast.getInstance(getBaseContext()).show(R.string.str_login_cancel);
        }

        @Override
        public void onError(String error) {
            CommonToast.getInstance(getBaseContext()).show(R.string.str_login_error);
        }

        @Override
        public void onSuccess(String token) {
            loginPresenter.loginWithProvider("fb", token);
        }
    };
}

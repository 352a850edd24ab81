/*
 * Feedback form: checks that the description and contact fields are both filled in, then posts
 * them with feedback type 0 and the stored account name through BookApi. A loading dialog covers
 * the request. Any server response shows the thank-you toast and closes the screen, while a
 * network failure leaves the form open so the user can resend.
 */
package com.mivavel.ebook.mvp.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.mivavel.ebook.R;
import com.mivavel.ebook.base.BaseActivity;
import com.mivavel.ebook.util.UserSettings;
import com.mivavel.ebook.api.client.RetrofitClient;
import com.mivavel.ebook.api.BookApi;
import com.mivavel.ebook.mvp.model.entity.BaseResponse;
import com.mivavel.ebook.mvp.ui.view.CommonToast;
import com.mivavel.ebook.mvp.ui.view.LoadingDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FeedBackActivity extends BaseActivity {

    @BindView(R.id.content)
    EditText content;

    @BindView(R.id.connectText)
    EditText connectText;

    private String feedbackContent;
    private String contactInfo;
    /**
     * Always 0 on this screen; it is sent as the first argument of the request.
     */
    private int feedbackType = 0;
    private LoadingDialog feedbackLoadingDialog;

    /**
     * The description is checked before the contact field, so only one missing-field toast appears
     * per tap.
     */
    @OnClick(R.id.submit)
    public void doSubmit() {
        feedbackContent = content.getText().toString();
        if (TextUtils.isEmpty(feedbackContent)) {
            CommonToast.getInstance(this).show(R.string.str_not_null_desc);
            return;
        }

        contactInfo = connectText.getText().toString();
        if (TextUtils.isEmpty(contactInfo)) {
            CommonToast.getInstance(this).show(R.string.str_not_null_connect);
            return;
        }

        // Created on the first submit and reused after that.
        if (feedbackLoadingDialog == null) {
            feedbackLoadingDialog = new LoadingDialog(this);
        }

        feedbackLoadingDialog.showLoading();

        String account = UserSettings.getInstance().getAccount();
        // Retrofit's enqueue runs the call in the background and on Android delivers the callbacks
        // on the main thread.
        RetrofitClient.getInstance().createService(BookApi.class)
                .submitFeedback(feedbackType, feedbackContent, contactInfo, account)
                .enqueue(new Callback<BaseResponse>() {
                    @Override
                    public void onFailure(Call<BaseResponse> call, Throwable t) {
                        // The screen stays open, so the user can submit the same text again.
                        feedbackLoadingDialog.hideLoading();
                        CommonToast.getInstance(getBaseContext()).show(R.string.str_network_error);
                    }

                    @Override
                    public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                        feedbackLoadingDialog.hideLoading();
                        CommonToast.getInstance(getBaseContext()).show(R.string.str_feed_back_success);
                        finish();
                    }
                });
    }

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_feedback;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {

    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        toolbarTitle.setText(R.string.str_feedback_title);

    }
}

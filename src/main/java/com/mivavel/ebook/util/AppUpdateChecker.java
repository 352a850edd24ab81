/*
 * Asks the server whether a newer app version exists and, when one is flagged, shows a
 * non-cancelable dialog whose confirm button opens the store listing. checkUpdate skips automatic
 * checks once DateUtils reports a prompt today, records the time of every answered check, and
 * hands the result to showUpdateDialog. Manual checks also get a toast when no update is needed.
 * The checking flag is true only while a request is in flight and is read through isChecking.
 */
package com.mivavel.ebook.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.mivavel.ebook.R;
import com.mivavel.ebook.navigation.DateUtils;
import com.mivavel.ebook.navigation.PrefsHelper;
import com.mivavel.ebook.api.client.RetrofitClient;
import com.mivavel.ebook.api.BookApi;
import com.mivavel.ebook.mvp.model.entity.BaseResponse;
import com.mivavel.ebook.mvp.model.entity.VersionBean;
import com.mivavel.ebook.mvp.ui.view.CommonToast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AppUpdateChecker {
    private static AppUpdateChecker instance;

    private boolean checking;

    public static AppUpdateChecker getInstance() {
        if (instance == null) {
            instance = new AppUpdateChecker();
        }
        return instance;
    }

    public void openMarket(Context context) {
        try {
            // The market scheme is handled by an installed store app; without one the exception is
            // swallowed and nothing opens.
            Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // Needed because the context may be an application context rather than an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {

        }
    }

    public void checkUpdate(Context context, boolean isManualExcitation) {
        if (context == null) {
            return;
        }
        // Manual checks bypass this limit; automatic ones stop once DateUtils reports a prompt
        // today.
        if (!isManualExcitation && DateUtils.isShownToday(context)) {
            return;
        }
        checking = true;
        BookApi bookApi = RetrofitClient.getInstance().createService(BookApi.class);
        bookApi.checkVersion("").enqueue(new Callback<BaseResponse<VersionBean>>() {
            @Override
            public void onResponse(Call<BaseResponse<VersionBean>> call, Response<BaseResponse<VersionBean>> response) {
                checking = false;
                BaseResponse<VersionBean> baseResponse = response.body();
                // Stored on every response, even one with an empty body, while failures store
                // nothing.
                PrefsHelper.putLong(context, "last_show_time", System.currentTimeMillis());
                if (baseResponse != null && baseResponse.getData() != null) {
                    VersionBean versionBean = baseResponse.getData();
                    showUpdateDialog(context, versionBean, isManualExcitation);
                }
            }

            @Override
            public void onFailure(Call<BaseResponse<VersionBean>> call, Throwable t) {
                checking = false;
            }
        });
    }

    private void showUpdateDialog(Context context, VersionBean versionBean, boolean isManualExcitation) {
        int needUpdate = versionBean.getNeed_update();
        // Only need_update equal to 1 triggers the dialog; any other value counts as up to date.
        if (needUpdate == 1) {
            // A finishing Activity can no longer host a dialog, so the prompt is dropped.
            if (context instanceof Activity && ((Activity) context).isFinishing()) {
                return;
            }
            AlertDialog updateDialog = new AlertDialog.Builder(context)
                    .setTitle(R.string.str_update_tip)
                    .setMessage(versionBean.getUpdate_msg())
                    .setNegativeButton(R.string.str_cancel, null)
                    .setPositiveButton(R.string.str_go_update, (dialog, which) -> openMarket(context))
                    .create();
            // Back presses and outside taps cannot dismiss it, so only the two buttons close it.
            updateDialog.setCancelable(false);
            updateDialog.setCanceledOnTouchOutside(false);
            updateDialog.show();
        } else if (isManualExcitation) {
            CommonToast.getInstance(context).show(R.string.str_no_update);
        }
    }

    public boolean isChecking() {
        return checking;
    }
}

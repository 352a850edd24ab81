/*
 * Screen that shows the app name followed by the installed versionName, read from the package
 * manager.
 */
package com.mivavel.ebook.mvp.ui.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.mivavel.ebook.R;
import com.mivavel.ebook.base.BaseActivity;

/**
 * The app's name and version.
 */
public class AboutActivity extends BaseActivity {

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_about;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        toolbarTitle.setText(R.string.label_about_us);
        TextView versionText = findViewById(R.id.versionText);
        try {
            // Reads this app's own package with no flags, so only basic fields such as versionName
            // are filled.
            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            versionText.setText(getString(R.string.app_name) + " " + versionName);
        } catch (PackageManager.NameNotFoundException e) {
            versionText.setText(R.string.app_name);
        }
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
    }
}

/*
 * Supplies a shared lifecycle for the app's activities. onCreate applies the immersive status bar
 * setup, then asks the subclass for a layout; only with a nonzero id does it inflate it, bind
 * ButterKnife views, wire the shared toolbar and the loading/error views, and call initView
 * followed by initData. The loading spinner is driven through the BaseView methods, while the
 * error methods are empty hooks a subclass can override. The ButterKnife binding made in onCreate
 * is released in onDestroy.
 */
package com.mivavel.ebook.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.mivavel.ebook.R;
import com.mivavel.ebook.mvp.ui.view.ErrorEmptyView;
import com.gyf.immersionbar.ImmersionBar;

public abstract class BaseActivity extends AppCompatActivity implements BaseView {
    public Toolbar toolbar;
    public RelativeLayout toolbarBackLayout;
    public ImageView toolbarBackImage;
    public TextView toolbarTitle;
    public EditText toolbarSearch;
    public RelativeLayout toolbarRightLayout;
    public ImageView toolbarRightImage;
    private Unbinder unbinder;

    /**
     * Gates the spinner: it starts true and hideLoading clears it, so after the first hide, later
     * showLoading calls leave the spinner gone.
     */
    public boolean loadingVisible = true;
    public ProgressBar loadingView;
    public ErrorEmptyView errorEmptyView;

    /**
     * Both views are looked up by id in the content view, and either is null when the layout lacks
     * it, which the loading methods check for.
     */
    private void initStateViews() {
        loadingView = (ProgressBar) findViewById(R.id.loadingView);
        errorEmptyView = (ErrorEmptyView) findViewById(R.id.errorEmptyView);
    }

    @Override
    public void hideError() {
    }

    @Override
    public void hideLoading() {
        if (loadingVisible && loadingView != null) {
            loadingVisible = false;
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showLoading() {
        if (loadingVisible && loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showError() {
    }

    public abstract int getLayoutId(@Nullable Bundle savedInstanceState);

    public abstract void initView(@Nullable Bundle savedInstanceState);

    public abstract void initData(@Nullable Bundle savedInstanceState);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true, 0.2f)
                .keyboardEnable(true)
                .init();

        // A subclass returning 0 skips inflation, binding and every init call, leaving the
        // unbinder null so onDestroy skips it.
        int layoutResID = getLayoutId(savedInstanceState);
        if (layoutResID != 0) {
            // Content must be set before binding and before the toolbar and state views are looked
            // up, because all of them are searched in this layout.
            setContentView(layoutResID);
            unbinder = ButterKnife.bind(this);
            initToolbar();
            initStateViews();
            initView(savedInstanceState);
            initData(savedInstanceState);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    protected void initToolbar() {
        // Screens whose layout has no toolbar keep every toolbar field null and get no action bar
        // setup.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar == null) {
            return;
        }
        toolbarBackLayout = (RelativeLayout) findViewById(R.id.toolbarBackLayout);
        toolbarBackImage = (ImageView) findViewById(R.id.toolbarBackImage);
        toolbarTitle = (TextView) findViewById(R.id.toolBarTitle);
        toolbarSearch = (EditText) findViewById(R.id.toolBarSearch);
        toolbarRightLayout = (RelativeLayout) findViewById(R.id.toolbarRightLayout);
        toolbarRightImage = (ImageView) findViewById(R.id.toolbarRightImage);
        TextView rightText = (TextView) findViewById(R.id.toolbarRightText);

        toolbar.setTitle("");

        // The action bar's own title and home button are turned off so the toolbar shows only the
        // custom views found above.
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        toolbarBackLayout.setOnClickListener(v -> onBackClick());
    }

    protected void onBackClick() {
        finish();
    }
}

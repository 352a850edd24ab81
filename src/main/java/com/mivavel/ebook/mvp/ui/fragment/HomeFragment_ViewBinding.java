/*
 * Connects HomeFragment's annotated fields and its search click to views in the inflated layout,
 * and removes those links in unbind. The constructor looks up each view by id and fails if one is
 * missing or has the wrong type. The toolbar's right layout gets a debounced listener that calls
 * clickSearchView.
 */
package com.mivavel.ebook.mvp.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.androidkun.xtablayout.XTabLayout;
import com.mivavel.ebook.R;

public class HomeFragment_ViewBinding implements Unbinder {
    private HomeFragment target;

    /**
     * Kept so that unbind can detach the click listener installed on it.
     */
    private View searchView;

    @UiThread
    public HomeFragment_ViewBinding(final HomeFragment target, View source) {
        this.target = target;

        View view;
        target.rlTabLayoutRoot = Utils.findRequiredViewAsType(source, R.id.rlTabLayoutRoot, "field 'rlTabLayoutRoot'", LinearLayout.class);
        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", XTabLayout.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
        view = Utils.findRequiredView(source, R.id.toolbarRightLayout, "method 'clickSearchView'");
        searchView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickSearchView();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        HomeFragment target = this.target;
        // unbind may run only once; a second call throws because target was already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields stops the fragment from holding its views after unbind.
        target.rlTabLayoutRoot = null;
        target.tabLayout = null;
        target.viewPager = null;

        searchView.setOnClickListener(null);
        searchView = null;
    }
}

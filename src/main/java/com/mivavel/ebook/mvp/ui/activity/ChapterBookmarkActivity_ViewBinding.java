/*
 * Looks up the view pager and tab layout by id in the source view and stores them in the
 * activity's fields, then clears those fields when unbind is called; it holds only the activity
 * reference.
 */
package com.mivavel.ebook.mvp.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.androidkun.xtablayout.XTabLayout;
import com.mivavel.ebook.R;

public class ChapterBookmarkActivity_ViewBinding implements Unbinder {
    private ChapterBookmarkActivity target;

    @UiThread
    public ChapterBookmarkActivity_ViewBinding(ChapterBookmarkActivity target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing from source or the view is not of the requested
        // class.
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", XTabLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ChapterBookmarkActivity target = this.target;
        // Only one unbind is allowed; target is nulled first, so a second call reaches this throw.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.viewPager = null;
        target.tabLayout = null;
    }
}

/*
 * Butter Knife binding for RecommendFragment. The constructor looks up each required view in the
 * inflated layout, stores it in the fragment's field, and attaches a debounced click on
 * toolbarRightLayout that calls clickSearchView. unbind reverses all of this: it nulls every bound
 * field and removes the click listener. A second call to unbind throws.
 */
package com.mivavel.ebook.mvp.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mivavel.ebook.R;
import com.mivavel.ebook.mvp.ui.view.ErrorEmptyView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class RecommendFragment_ViewBinding implements Unbinder {
  private RecommendFragment target;

  /**
   * Kept so unbind can detach the click listener from the same view.
   */
  private View viewToolbarRightLayout;

  @UiThread
  public RecommendFragment_ViewBinding(final RecommendFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the ID is absent or the view has the wrong type. The
    // description string names the field in that error.
    target.toolbarBackLayout = Utils.findRequiredViewAsType(source, R.id.toolbarBackLayout, "field 'toolbarBackLayout'", RelativeLayout.class);
    target.toolBarTitle = Utils.findRequiredViewAsType(source, R.id.toolBarTitle, "field 'toolBarTitle'", TextView.class);
    target.toolbarRightImage = Utils.findRequiredViewAsType(source, R.id.toolbarRightImage, "field 'toolbarRightImage'", ImageView.class);
    target.errorEmptyView = Utils.findRequiredViewAsType(source, R.id.errorEmptyView, "field 'errorEmptyView'", ErrorEmptyView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.toolbarRightLayout, "method 'clickSearchView'");
    viewToolbarRightLayout = view;
    // DebouncingOnClickListener drops rapid repeated clicks, so one tap opens search only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickSearchView();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RecommendFragment target = this.target;
    // The target field also serves as the bound flag: non-null means the bindings are live.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarBackLayout = null;
    target.toolBarTitle = null;
    target.toolbarRightImage = null;
    target.errorEmptyView = null;
    target.recyclerView = null;
    target.refreshLayout = null;

    // Removing the listener releases the anonymous listener, which holds a reference to the
    // fragment.
    viewToolbarRightLayout.setOnClickListener(null);
    viewToolbarRightLayout = null;
  }
}
